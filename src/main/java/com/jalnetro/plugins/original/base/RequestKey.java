/*
 * Holds fixed integer request codes; the permission-setting code is passed when opening the
 * settings screen so its return can be matched.
 */
package com.jalnetro.plugins.original.base;

public class RequestKey {

    public static final int REQUEST_KEY_BROWSER = 4005;
    public static final int REQUEST_KEY_SELECT_ADDRESS = 4008;
    public static final int REQUEST_CODE_GO_PERMISSION_SETTING = 4013;
    public static final int REQUEST_KEY_FILE_CHOOSER = 4014;
    public static final int REQUEST_KEY_FILE_CHOOSER_FOR_ANDROID_5 = 4015;
}
