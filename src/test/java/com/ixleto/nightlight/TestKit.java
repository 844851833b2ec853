/*
 * Static helpers shared by the screen tests. They register a fake back camera with a flash and
 * open the app's store, and they tap views: each tap first clears the double-click guard in Utils,
 * then drains the main looper so posted work has run before the test checks it. The last two
 * helpers report which resource id a view's drawable was loaded from.
 */
package com.ixleto.nightlight;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixleto.nightlight.utils.SPUtil;
import com.ixleto.nightlight.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Field;

/** What the screen tests share. */
final class TestKit {
    private TestKit() {
    }

    /** A back camera with a flash, as a phone has; returns the manager that holds its torch. */
    static CameraManager cameraWithFlash() {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Both keys are set, so a lookup for a back-facing camera with a flash finds this one.
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", back);
        return cameras;
    }

    static SPUtil store() {
        // Each call makes a new SPUtil over the same store name, so it sees what the app wrote.
        return new SPUtil(RuntimeEnvironment.getApplication(), "night_light");
    }

    /** Taps come faster here than a person's: clears Utils' fast-double-click guard. */
    static void allowTap() throws Exception {
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, hence the null receiver; zero makes the next isFastDoubleClick see
        // a huge gap and accept the tap.
        last.setLong(null, 0L);
    }

    static void tap(View view) throws Exception {
        // Without this, a second tap within the guard window would be ignored and the test would
        // see no change.
        allowTap();
        view.performClick();
        // Runs the handlers and dialog work the click posted, so assertions see the finished
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int imageRes(View imageView) {
        // Throws ClassCastException unless the view is an ImageView.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    static int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
