/*
 * Sets the status bar of an activity's window to a colour resource.
 */
package com.ixleto.nightlight.utils;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /** Paints the window's status bar with the given colour resource. */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        Window window = activity.getWindow();
        // The window draws its own system bar background only with this flag set, and
        // setStatusBarColor has no effect without it. setStatusBarColor needs API 21 or later.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }
}
