/*
 * Turns the device flashlight on and off from a single icon and keeps the screen on while the page
 * is shown. If the saved preference says the light was on, it is switched on again at start. The
 * icon and isOpen change only after Utils.changeFlashLight reports success. Closing through finish
 * switches the light off and releases the camera object that Utils holds. A bottom banner loads
 * unless the preference time check says otherwise, and onDestroy destroys it.
 */
package com.ixleto.nightlight;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixleto.nightlight.utils.SPUtil;
import com.ixleto.nightlight.utils.StatusBarUtils;
import com.ixleto.nightlight.utils.Utils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class SdtActivity extends AppCompatActivity {

    ImageView backIv, sdtIv;

    /**
     * Holds the state from the last successful switch; finish reads it to decide whether to turn
     * the light off.
     */
    boolean isOpen = false;//是否是打开手电筒了。默认false

    private UnifiedBannerView banner = null;

    /**
     * Consecutive load failures; onNoAD reloads while it is 3 or less, and onADReceive resets it.
     */
    private int noAdCount = 0;
    private long startTime = 0L;
    private RelativeLayout mContainer;
    float density;
    int screenWidth, screenWidthDp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (null != getSupportActionBar())
            getSupportActionBar().hide();
        //保持屏幕常亮//
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_sdt);
        StatusBarUtils.setWindowStatusBarColor(SdtActivity.this, R.color.my_blue);

        SPUtil sp = new SPUtil(this, "night_light");

        mContainer = findViewById(R.id.my_bottom_ad_container);
        mContainer.setVisibility(View.GONE);

        backIv = findViewById(R.id.sdt_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭并释放camera资源//
                finish();
            }
        });
        sdtIv = findViewById(R.id.sdt_iv);
        //如果上一次是打开的，则初始化的时候要打开。//
        // As on a tap, the icon and isOpen follow only a switch that succeeded.
        if (sp.isSdtOpen() && Utils.changeFlashLight(getApplicationContext(), true)) {
            sdtIv.setImageResource(R.drawable.open);
            isOpen = true;
        }

        sdtIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows isOpen, not the hardware. A failed switch leaves isOpen and
                // the icon unchanged, so the next tap tries the same direction again.
                if (!isOpen) {
                    //代表手电筒需要是打开，否则提示失败咯//
                    if (!Utils.changeFlashLight(getApplicationContext(), true)) {
                        Utils.popShortShow(SdtActivity.this, "闪光灯打开失败了哦！");
                        return;
                    }
                    sdtIv.setImageResource(R.drawable.open);
                    isOpen = true;
                } else {
                    //代表手电筒需要是关闭，否则提示失败咯//
                    if (!Utils.changeFlashLight(getApplicationContext(), false)) {
                        Utils.popShortShow(SdtActivity.this, "闪光灯关闭失败了哦！");
                        return;
                    }
                    sdtIv.setImageResource(R.drawable.close);
                    isOpen = false;
                }
            }
        });

        // The banner loads only when Utils.isDuringSpecificTime returns false for the
        // sdt_bottom_banner key; the SDK is initialised first.
        if (!Utils.isDuringSpecificTime(sp, "sdt_bottom_banner")) {
            Utils.initGdtSdk(this, sp);
            showBannerAd();
        }
    }

    /**
     * The light's cleanup lives in finish() rather than onDestroy. It runs when the page is closed
     * through finish(), which both the back icon and the default back handling call.
     */
    @Override
    public void finish() {
        super.finish();
        // The light is switched off before the release, so the off call runs while Utils still
        // holds the camera object. setNull then clears that reference once it has been released.
        if (isOpen)
            Utils.changeFlashLight(getApplicationContext(), false);
        if (Utils.getCameraObj() != null) {
            Utils.getCameraObj().release();
            Utils.setNull();
        }
    }

    /**
     * The banner is released here, after the view hierarchy is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.destroy();
        }
    }

    private void showBannerAd() {
        // The container is shown before any ad arrives, so its space is taken even if every load
        // fails; onADClosed hides it again.
        mContainer.setVisibility(View.VISIBLE);
        String bannerPosId = "YOUR_GDT_BANNER_POS_ID";
        banner = new UnifiedBannerView(this, bannerPosId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                noAdCount = 0;
            }

            @Override
            public void onNoAD(AdError adError) {
                noAdCount ++;
                // Failures 1 to 3 each trigger a reload; the fourth stops loading until
                // onADReceive resets the count.
                if (noAdCount <= 3)
                    banner.loadAD();
            }

            @Override
            public void onADClosed() {
                mContainer.setBackgroundColor(getResources().getColor(R.color.trans));
                mContainer.setVisibility(View.GONE);
            }

            @Override
            public void onADExposure() {
                mContainer.setBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }
        });

        banner.loadAD();
        mContainer.addView(banner, getUnifiedBannerLayoutParams());
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        // The display is queried on each call: a 720-pixel-wide screen gives a 720 by 113 banner,
        // since 720 / 6.4 = 112.5 rounds up to 113.
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

}
