/*
 * Drives SdtActivity under Robolectric against a camera service that reports a flash. It checks
 * the camera's torch state and the torch image after each tap. A second launch, after the stored
 * "auto open" preference is set, must come up lit. The test then checks that the back control
 * finishes the screen and turns the torch off.
 */
package com.ixleto.nightlight;

import static com.ixleto.nightlight.TestKit.imageRes;
import static com.ixleto.nightlight.TestKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashlightScreenTest {
    @Test
    public void tapTogglesTheTorchAndLeavingTurnsItOff() throws Exception {
        // The tests read the torch state back from this shadowed service, using camera id "0".
        CameraManager cameras = TestKit.cameraWithFlash();

        SdtActivity flashlight = Robolectric.buildActivity(SdtActivity.class).setup().get();
        View torch = flashlight.findViewById(R.id.sdt_iv);
        // A fresh launch starts dark, because the "auto open" preference defaults to false.
        assertEquals(R.drawable.close, imageRes(torch));
        tap(torch);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.open, imageRes(torch));
        tap(torch);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.close, imageRes(torch));

        // With "auto open" on, the screen opens lit; its back control finishes and turns it off.
        TestKit.store().setSdtOpen(true);
        // The first activity is still alive here, so this second launch is a separate instance
        // that reads the stored preference while it is created.
        flashlight = Robolectric.buildActivity(SdtActivity.class).setup().get();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.open, imageRes(flashlight.findViewById(R.id.sdt_iv)));
        flashlight.findViewById(R.id.sdt_back_iv).performClick();
        assertTrue(flashlight.isFinishing());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
