/*
 * Keeps one stored switch for personalised ads and mirrors it in a toggle image. onCreate paints
 * the toggle from the value stored under "night_light". Each tap inverts that value, writes it
 * back, repaints, and then passes the new state to the ad SDK. In this screen the SDK is told only
 * on a tap, never when the screen opens.
 */
package com.ixleto.nightlight;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ixleto.nightlight.utils.SPUtil;
import com.qq.e.comm.managers.setting.GlobalSetting;

/**
 * 个性化推荐: one toggle for personalised ads. Like SettingActivity's toggles it mirrors the
 * stored value; each change is also handed to the ad SDK (0 = personalised, 1 = not).
 */
public class GeXingHuaActivity extends AppCompatActivity {
    private SPUtil spUtil;
    private ImageView mTogglePersonalized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBar.setUp(this, R.layout.activity_ge_xing_hua, "个性化推荐");

        // The store name must match the one the rest of the app reads, or the toggle would track a
        // separate set of values.
        spUtil = new SPUtil(this, "night_light");
        mTogglePersonalized = findViewById(R.id.iv_toggle_personalized);
        mTogglePersonalized.setBackgroundResource(
                spUtil.isPersonalizedAd() ? R.drawable.toggle_on : R.drawable.toggle_off);
        mTogglePersonalized.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state comes from the store, not from the image, so the two cannot drift
                // apart even if the view is recreated.
                boolean on = !spUtil.isPersonalizedAd();
                spUtil.setPersonalizedAd(on);
                mTogglePersonalized.setBackgroundResource(on ? R.drawable.toggle_on : R.drawable.toggle_off);
                // The store is written before the SDK call, so the saved value already holds the
                // new state when the SDK is told.
                GlobalSetting.setPersonalizedState(on ? 0 : 1);
            }
        });
    }
}
