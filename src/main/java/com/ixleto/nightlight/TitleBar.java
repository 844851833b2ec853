package com.ixleto.nightlight;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixleto.nightlight.utils.StatusBarUtils;

/**
 * The start every plain sub-screen shares: no window title, no action bar, the layout (which
 * includes title_bar), a my_blue status bar, the title text and a back control that finishes.
 */
public final class TitleBar {
    private TitleBar() {
    }

    public static void setUp(final AppCompatActivity activity, int layoutId, String title) {
        // This must run before setContentView, because Android rejects window features requested
        // after content has been added.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
        activity.setContentView(layoutId);
        StatusBarUtils.setWindowStatusBarColor(activity, R.color.my_blue);

        ((TextView) activity.findViewById(R.id.title)).setText(title);
        activity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }
}
