/*
 * Reads and writes string values in the FlutterSharedPreferences file, so Java and Dart see the
 * same stored entries.
 */
package gov.anzong.lunzi.util;

import android.content.Context;

/**
 * SharedPreferences工具类，与Flutter的shared_preferences共用同一个文件（其键带有"flutter."前缀）
 */
public class AnzongSPUtils {
    public static final String FILE_NAME = "FlutterSharedPreferences";

    public static void put(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after it returns the new value.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
