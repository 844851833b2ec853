package com.ixleto.nightlight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixleto.nightlight.utils.SPUtil;
import com.ixleto.nightlight.utils.Utils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** What the screen tests share. */
final class TestKit {
    private TestKit() {
    }

    static SPUtil store() {
        return new SPUtil(RuntimeEnvironment.getApplication(), "night_light");
    }

    /** Taps come faster here than a person's: clears Utils' fast-double-click guard. */
    static void allowTap() throws Exception {
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    static void tap(View view) throws Exception {
        allowTap();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int imageRes(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    static int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
