/*
 * Flutter application class that installs MultiDex right after the base context attaches, before
 * other startup code runs.
 */
package com.ralnenix.pinbanche;

import android.content.Context;

import androidx.multidex.MultiDex;

import io.flutter.app.FlutterApplication;

public class PinBanCheApplication extends FlutterApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
