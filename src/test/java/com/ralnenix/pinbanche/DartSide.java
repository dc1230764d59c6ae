package com.ralnenix.pinbanche;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as the app does and plays the Dart side of the "jalnetro_plugin" channel. */
public class DartSide {
    /**
     * The four permissions the plugin checks before running a job. Granting all of them lets calls
     * go straight through; leaving one out makes the plugin ask for it and then refuse.
     */
    public static final String[] PLUGIN_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * setup() takes the activity through create, start and resume, so the messenger and plugin
     * exist before any call.
     */
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Sends the call as Dart would, then lets the main looper run until a reply comes (or a short while passes). */
    public Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        activity.getMessenger().send("jalnetro_plugin", new MethodCall(method, arguments), reply);
        // Waits at most 3000 ms of real time. A call that never replies comes back with done still
        // false instead of hanging the test.
        idleUntil(() -> reply.done, 3000);
        return reply;
    }

    /**
     * Idles before checking, so a reply posted during the idle is seen at once. The loop runs at
     * least once even when the timeout is zero. The 10 ms sleep gives background threads time to
     * post work to the main looper.
     */
    public static void idleUntil(java.util.function.BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** What the Dart side receives. */
    public static class Reply implements MethodChannel.Result {
        /**
         * Every outcome sets done. A success with null therefore differs from no reply at all.
         * Error details are not kept.
         */
        public boolean done, notImplemented;
        public Object value;
        public String errorCode, errorMessage;

        @Override
        public void success(Object result) {
            done = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            done = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            done = true;
            notImplemented = true;
        }
    }
}
