/*
 * Reads a whole InputStream as text, line by line, using the platform default charset. Any
 * exception is rethrown unchecked, so callers need no throws clause.
 */
package jalvero.sdk.lib.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件转字符串工具类
 */

public class StringChangeUtils {

    public static String readToString(InputStream inputStream) {
        try{
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer result = new StringBuffer();
            String line = "";
            // readLine strips line terminators and they are not added back, so "a\nb" becomes
            // "ab".
            while((line = br.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        }catch(Throwable ex){
            throw sneakyThrow(ex);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception propagates unchanged,
        // checked ones included.
        throw (T) thrown;
    }
}
