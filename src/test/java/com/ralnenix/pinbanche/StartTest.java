package com.ralnenix.pinbanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startedAppAnswersOnThePluginChannel() {
        DartSide.grant(DartSide.PLUGIN_PERMISSIONS);
        DartSide dart = new DartSide();

        DartSide.Reply unknown = dart.call("noSuchMethod", null);
        assertEquals("Method unknown", unknown.errorCode);

        DartSide.Reply size = dart.call("getCacheSize", null);
        assertTrue(String.valueOf(size.value), String.valueOf(size.value).matches("\\d+(\\.\\d+)?(B|KB|MB|GB)"));
    }
}
