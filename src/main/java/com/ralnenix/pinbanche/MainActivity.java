/*
 * Flutter host activity that registers the plugin under its class name through its registrar, once
 * the Flutter setup in super.onCreate has run.
 */
package com.ralnenix.pinbanche;

import android.os.Bundle;

import com.jalnetro.plugins.original.JalnetroPlugin;

import io.flutter.app.FlutterActivity;

public class MainActivity extends FlutterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the plugin as Flutter's generated registrant does.
        JalnetroPlugin.registerWith(registrarFor("com.jalnetro.plugins.original.JalnetroPlugin"));
    }
}
