/*
 * Stores and reads values in one private SharedPreferences file shared by every method here.
 * Simple values go through put and get, whose type is chosen from the runtime class of the value
 * or of the default; arbitrary objects are Java-serialized, Base64-encoded and stored as strings
 * by putObject and read back by getObject. All writes go through EditorCompat, which prefers
 * asynchronous apply and falls back to synchronous commit.
 */
package jalvero.sdk.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SPUtils {
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences("2144sdk_share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Other types are stored as their toString text and can be read back only as strings; a
        // null object fails with NullPointerException at that call.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SPUtils.EditorCompat.apply(editor);
    }

    public static void putObject(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences("2144sdk_share_data", Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws, the exception is swallowed and nothing is written.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objectVal);
            SPUtils.EditorCompat.apply(editor);
        } catch (Exception e) {
            ;
        } finally {
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }

    }

    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        T obj = null;
        SharedPreferences sp = context.getSharedPreferences("2144sdk_share_data", Context.MODE_PRIVATE);
        // The read and Base64 decode sit outside the try, so a non-string value under key or
        // malformed Base64 throws to the caller instead of returning null.
        if (sp.contains(key)) {
            String objectVal = sp.getString(key, null);
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;

            try {
                ois = new ObjectInputStream(bais);
                // The cast is unchecked, so a stored object of another class is only detected
                // where the caller uses it; a failed deserialization returns null.
                obj = (T) ois.readObject();
            } catch (Exception e) {
                ;
            } finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }

            return obj;
        } else {
            return null;
        }
    }

    public static Object get(Context context, String key, Object defaultObject) {
        if (context != null) {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("2144sdk_share_data", Context.MODE_PRIVATE);
            // The default's runtime type picks the getter: get(ctx, "n", 0) reads an int, and a
            // value stored under that key with another type makes the getter throw
            // ClassCastException. An unsupported default type or a null context returns null.
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            }

            if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            }

            if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            }

            if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            }

            if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
        }

        return null;
    }

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences("2144sdk_share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the file, including objects saved by putObject.
        editor.clear();
        SPUtils.EditorCompat.apply(editor);
    }

    private static class EditorCompat {
        /**
         * Looked up once by reflection when the class is first used; null when Editor has no apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        // 优先用 apply()，找不到或调用失败时退回 commit()
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                ;
            } catch (IllegalAccessException e) {
                ;
            } catch (InvocationTargetException e) {
                ;
            }

            // Reached when apply is unavailable or its invocation failed; commit writes
            // synchronously.
            editor.commit();
        }
    }

}
