/*
 * Keeps a short newest-first history of logged-in accounts in the userInfo table. saveUser first
 * deletes every row with the same user_id, then inserts a fresh row stamped with the current time,
 * so a re-saved account moves to the front. getAllUsers reads rows in descending indent_id order
 * and trims the sixth entry. Each method opens the shared helper's database and closes it when
 * done. The database, cursor and list live in instance fields, so calls on one UserDao reuse and
 * overwrite them.
 */
package jalvero.sdk.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.utils.GYLogUtils;
import jalvero.sdk.lib.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;
    private ContentValues values;
    /**
     * getAllUsers clears and refills this same object and returns it, so a list from an earlier
     * call changes on the next call.
     */
    private List<UserInfo> userList = new ArrayList<>();
    private Cursor cursor = null;
    UserInfo currentUser;

    public UserDao(Context context) {
        dbHelper=IndentSqliteOpenHelper.getInstance(context);
    }

    public void saveUser(UserInfo userInfo) {
        // This read can itself delete the sixth-newest account before the duplicate check runs.
        userList = getAllUsers();
        if (userList != null && userList.size() > 0) {
            for (int i = 0; i < userList.size(); i++) {
                // deleteUser removes every row with that id, so later matches in the loop only
                // issue deletes that remove nothing.
                if (userList.get(i).getUser_id() == userInfo.getUser_id()) {
                    deleteUser(userList.get(i).getUser_id());
                }
            }
        }

        database = dbHelper.getWritableDatabase();
        values = new ContentValues();
        values.put("user_id", userInfo.getUser_id());
        values.put("username", userInfo.getUsername());
        values.put("usertoken", userInfo.getUser_token());
        values.put("usertype", userInfo.getUser_type());
        values.put("logintype", userInfo.getLogin_type());
        values.put("nickname", userInfo.getNickname());
        values.put("isrealname", userInfo.getIs_real_name());
        values.put("isbindmobile", userInfo.getIs_bind_mobile());
        values.put("mobile", userInfo.getMobile());
        values.put("time", TimeUtils.now());
        // AUTOINCREMENT gives the new row an indent_id above all earlier ones, so it comes first
        // in the descending queries.
        database.insert("userInfo", null, values);
    }

    public List<UserInfo> getAllUsers() {

        userList.clear();
        database = dbHelper.getWritableDatabase();

        try {
            // 查询 user_id 不为 0 的记录，按 indent_id 降序排列
            cursor = database.query("userInfo", null,"user_id != ?",new String[]{"0"}, null, null, "indent_id desc");
            //遍历所有值
            while (cursor.moveToNext()) {
                currentUser = new UserInfo();
                currentUser.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                currentUser.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                currentUser.setUser_token(cursor.getString(cursor.getColumnIndex("usertoken")));
                currentUser.setUser_type(cursor.getInt(cursor.getColumnIndex("usertype")));
                currentUser.setLogin_type(cursor.getInt(cursor.getColumnIndex("logintype")));
                currentUser.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                currentUser.setIs_real_name(cursor.getInt(cursor.getColumnIndex("isrealname")));
                currentUser.setIs_bind_mobile(cursor.getInt(cursor.getColumnIndex("isbindmobile")));
                currentUser.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                currentUser.setTime(cursor.getString(cursor.getColumnIndex("time")));
                currentUser.setIndent_id(cursor.getInt(cursor.getColumnIndex("indent_id")));
                userList.add(currentUser);
            }
            // Example: with seven rows, index 5 is the sixth newest and its rows are deleted, but
            // it stays in the returned list of seven; the next call then finds six rows and
            // deletes the former seventh, so the table shrinks by one row per call down to five.
            if (userList.size()>=6){
                deleteUser(userList.get(5).getUser_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
            GYLogUtils.verbose("userDao------" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                //使用完成后
                database.close();
            }
        }
        return userList;
    }

    /**
     * Returns the newest row whose usertype is 2, or null if there is none or the query fails.
     */
    public UserInfo getUserTypeTwo() {
        database = dbHelper.getWritableDatabase();
        UserInfo user = null;
        try {
            cursor=database.query("userInfo", null,"user_id != ?",new String[]{"0"}, null, null, "indent_id desc");
            while (cursor.moveToNext()) {
                // 第 4 列为 usertype
                if (cursor.getInt(4) == 2) {
                    user = new UserInfo();
                    user.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                    user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                    user.setUser_token(cursor.getString(cursor.getColumnIndex("usertoken")));
                    user.setUser_type(cursor.getInt(cursor.getColumnIndex("usertype")));
                    user.setLogin_type(cursor.getInt(cursor.getColumnIndex("logintype")));
                    user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                    user.setIs_real_name(cursor.getInt(cursor.getColumnIndex("isrealname")));
                    user.setIs_bind_mobile(cursor.getInt(cursor.getColumnIndex("isbindmobile")));
                    user.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                    user.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    user.setIndent_id(cursor.getInt(cursor.getColumnIndex("indent_id")));
                    // Returning from inside try still runs the finally block, so the cursor and
                    // database are closed on this path too.
                    return user;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                //使用完成后
                database.close();
            }
        }
        return null;
    }

    /**
     * Deletes every row with this user_id; an id with no rows changes nothing.
     */
    public void deleteUser(int userId) {
        database = dbHelper.getWritableDatabase();
        try {
            //需要删除的表，删除的行，有？占位
            database.delete("userInfo", "user_id=?", new String[]{userId + ""});
        } catch (Exception e) {
            GYLogUtils.verbose("userdao--------" + e.toString());
            e.printStackTrace();
        } finally {
            if (database != null) {
                //使用完成后
                database.close();
            }

        }
    }
}
