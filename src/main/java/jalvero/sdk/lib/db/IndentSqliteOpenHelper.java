/*
 * Lazily created, process-wide helper for the database file transactionInfo.db at version 11,
 * which holds one userInfo table of saved accounts. getInstance is synchronized and builds the
 * helper from the application context. Any version change drops the table and recreates it empty.
 */
package jalvero.sdk.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IndentSqliteOpenHelper extends SQLiteOpenHelper {

    private static final int VERSION = 11;//当前数据库版本号
    private static final String DBNAME = "transactionInfo.db";//数据库名称
    private static SQLiteOpenHelper instance;

    public IndentSqliteOpenHelper(Context context, String name,
                                  SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public synchronized static SQLiteOpenHelper getInstance(Context context){
        if (instance == null){
            // The application context keeps the shared helper from holding on to the activity that
            // first asked for it.
            instance = new IndentSqliteOpenHelper(context.getApplicationContext(), DBNAME, null, VERSION);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column positions follow this order: indent_id 0, user_id 1, username 2, usertoken 3,
        // usertype 4. UserDao.getUserTypeTwo reads usertype by index 4, so reordering columns here
        // breaks it.
        db.execSQL("create table userInfo(indent_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INT ,username text," +
                "usertoken text, usertype INT,logintype INT,nickname text,isrealname text,isbindmobile text," +
                "mobile text,time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Any upgrade drops every saved account, and a failure during drop or create is
            // silently ignored.
            db.execSQL("DROP TABLE IF EXISTS userInfo");
            onCreate(db);
        } catch (Exception ex) {

        }
    }
}
