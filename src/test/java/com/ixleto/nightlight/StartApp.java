/*
 * Starts the app's launcher activity under Robolectric and prints what its screen then shows. It
 * prints the activity's class name and title, the stored light count, the light view's background
 * and the window brightness. It ends with the resource names of the visible views under the light
 * view, found by a depth-first walk.
 */
package com.ixleto.nightlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.ixleto.nightlight.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the launcher's part on Robolectric, the Android host here, and prints what the
 * screen shows. Not part of the test run; the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package filter keeps the query to this app's own entry activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first matching activity; the get(0) throws if the manifest declares no
        // launcher activity.
        ActivityInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        // Making the intent explicit hands the started activity the same intent a launcher would
        // send.
        launch.setClassName(info.packageName, info.name);
        // The full create, start, resume and visible lifecycle attaches the views to a window, so
        // backgrounds and visibility are as on a device.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch)
                .create().start().resume().visible().get();

        // Same store name as the tests use, so the count read is the one the activity keeps.
        SPUtil sp = new SPUtil(activity, "night_light");
        View light = activity.findViewById(R.id.colorRelativeLayout);
        System.out.println("screen: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        Drawable bg = light.getBackground();
        // The mask drops the alpha byte, so 0xFF00FF00 prints "colour #00FF00"; any other drawable
        // prints its class name.
        String look = bg instanceof ColorDrawable
                ? String.format("colour #%06X", ((ColorDrawable) bg).getColor() & 0xFFFFFF) : bg.getClass().getSimpleName();
        System.out.println("light: count " + sp.getCurLightCount() + ", " + look
                + ", brightness " + activity.getWindow().getAttributes().screenBrightness);
        StringBuilder controls = new StringBuilder();
        listVisible(light, controls);
        System.out.println("visible controls:" + controls);
    }

    /**
     * Pre-order walk: a view that is not VISIBLE hides its whole subtree, while a view without an
     * id is skipped but its children are still visited.
     */
    private static void listVisible(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            out.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listVisible(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
