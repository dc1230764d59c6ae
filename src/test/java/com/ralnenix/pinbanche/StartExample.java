package com.ralnenix.pinbanche;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: launches MainActivity and sends one call as the Dart side, from -Dcall (method) and -Dargs (JSON),
 * then prints the reply or the activity the call opened. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        DartSide.grant(DartSide.PLUGIN_PERMISSIONS);
        DartSide dart = new DartSide();
        String args = System.getProperty("args", "");
        DartSide.Reply reply = dart.call(System.getProperty("call", "getCacheSize"), args.isEmpty() ? null : toDart(new JsonParser().parse(args)));
        Intent opened = shadowOf(dart.activity).getNextStartedActivity();
        if (opened != null) System.out.println("opened: " + opened + " extras: " + opened.getExtras());
        if (reply.notImplemented) System.out.println("reply: not implemented");
        else if (reply.errorCode != null) System.out.println("reply: error " + reply.errorCode + ": " + reply.errorMessage);
        else if (reply.done) System.out.println("reply: " + reply.value);
        else System.out.println("reply: none yet");
    }

    /** JSON to what Dart's codec delivers: whole numbers as Integer, others as Double, objects as HashMap. */
    private static Object toDart(JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), toDart(e.getValue())));
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(toDart(e)));
            return list;
        }
        if (json.isJsonNull()) return null;
        if (json.getAsJsonPrimitive().isBoolean()) return json.getAsBoolean();
        if (json.getAsJsonPrimitive().isNumber()) {
            String number = json.getAsString();
            return number.matches("-?\\d+") ? (Object) Integer.valueOf(number) : (Object) Double.valueOf(number);
        }
        return json.getAsString();
    }
}
