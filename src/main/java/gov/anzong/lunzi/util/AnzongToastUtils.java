/*
 * Keeps the application context in a static field that the constructor sets. Until one instance
 * has been created, showLong does nothing.
 */
package gov.anzong.lunzi.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类；构造时保存应用的Context，之后静态方法都用它
 */
public class AnzongToastUtils {
    private static Context sContext;

    public AnzongToastUtils(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showLong(String message) {
        if (sContext != null) {
            Toast.makeText(sContext, message, Toast.LENGTH_LONG).show();
        }
    }
}
