/*
 * Runs a full-screen night-light screen whose background is picked by one code stored through
 * SPUtil: 1 to 7 select a solid colour through the seven colour buttons, 101 to 143 select one of
 * the bundled bg drawables, and 201 shows a picture file whose path is stored beside it. onCreate
 * restores that code, onClick and onActivityResult change it, and a Timer started from onResume
 * posts runnableUi to the main thread at a chosen interval to step the code through its range. The
 * bgIsWhite flag is set wherever the background changes, and updateNzIcon reads it to choose the
 * dark or the white icon set. The screen also drives a window-brightness slider, a countdown that
 * closes the screen when it ends, the flashlight toggle, and a banner plus an interstitial ad.
 */
package com.ixleto.nightlight;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.ixleto.nightlight.cpu.activity.MainActivity;
import com.ixleto.nightlight.utils.AlertDialog;
import com.ixleto.nightlight.utils.MyChronometer;
import com.ixleto.nightlight.utils.SPUtil;
import com.ixleto.nightlight.utils.StatusBarUtils;
import com.ixleto.nightlight.utils.Utils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for the seven colour buttons and its own interstitial and
 * video listener, so every ad callback below lands in this one object. Of those callbacks only
 * onRenderSuccess does any work.
 */
public class AppMainActivity extends AppCompatActivity implements OnClickListener, UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    /**
     * Time in milliseconds within which a second back press must follow the first one for the
     * screen to close.
     */
    private static final int TIME_INTERVAL = 2000;
    ImageView blueIv;
    private MyChronometer chronometerTv;
    private UnifiedInterstitialAD cpAd;
    ImageView dark_redIv;
    ImageView darkorchidIv;
    /**
     * Declared with screenWidth and screenWidthDp but given no value anywhere in this class.
     */
    float density;
    SeekBar exposure_bar;
    ImageView greenIv;
    private ImageView kandianIv;
    ImageView lavenderIv;
    RelativeLayout colorRelativeLayout;
    /**
     * Cached in onCreate so that the many setBackgroundDrawable calls can look up drawables
     * without calling getResources each time.
     */
    Resources resources;
    /**
     * The window's own attribute object, kept so the brightness listener can change
     * screenBrightness and hand the same object back to setAttributes.
     */
    WindowManager.LayoutParams lp;
    /**
     * Wall-clock time of the last back press that only showed the toast; it starts at 0, so the
     * first press never closes the screen.
     */
    private long mBackPressed;
    private RelativeLayout mContainer;
    private ImageView nzIv;
    int screenWidth;
    int screenWidthDp;
    private ImageView sdtIv;
    private ImageView settingIv;
    /**
     * Wrapper over the "night_light" preference store; it holds every setting this screen reads,
     * including the background code, brightness, countdown target and flashlight state.
     */
    SPUtil spUtil;
    private ImageView tpIv;
    ImageView whiteIv;
    ImageView yellowIv;
    /**
     * Mirror of the background-change setting, refreshed on each onResume before the Timer is
     * started or stopped.
     */
    boolean isBgChange = false;
    /**
     * Seconds still left in the countdown; initJsq sets it and each chronometer tick decrements
     * it.
     */
    int timeDiffInt = 0;
    /**
     * True while the background counts as light, so dark icons are drawn on it; false selects the
     * white icon set in updateNzIcon and in the flashlight toggle.
     */
    boolean bgIsWhite = true;
    /**
     * True after a tap on the background has hidden all controls; a second tap clears it and shows
     * them again.
     */
    boolean iconDisappeared = false;
    /**
     * One Timer serves the whole screen; finish cancels it and sets it to null, so it is never
     * scheduled again after that.
     */
    Timer timer = new Timer();
    /**
     * The task currently scheduled on timer; startBgTask replaces it, and onResume cancels it when
     * the cycle is switched off or its interval changes.
     */
    TimerTask timerTask = null;
    /**
     * Guards onResume from scheduling a second task while one is still repeating.
     */
    boolean timerInScheduling = false;
    /**
     * Created at the end of onCreate and set to null in finish, so ticks that fire after finish
     * find no handler and post nothing.
     */
    private Handler uiHandler = null;
    /**
     * Steps the stored background code one place within its current range and applies the new
     * background; it always runs on the main thread because it reaches this class only through
     * uiHandler.post.
     */
    Runnable runnableUi = new Runnable() {
        public void run() {
            // A code above 200 means a picked picture file, which cannot take part in the cycle,
            // so it is reset to white (7) and its path cleared. For example, 201 becomes 7 here,
            // and the colour branch below then moves it on to 1.
            if (spUtil.getCurLightCount() > 200) {
                spUtil.setCurLightCount(7);
                spUtil.setLocalPicPath("");
            }
            int curLightCount = spUtil.getCurLightCount();
            int nextCount;
            // Colour range: codes below 10 advance by one and wrap after 7, so 6 becomes 7 and 7
            // becomes 1; a stored 0 also becomes 1.
            if (curLightCount < 10) {
                nextCount = curLightCount + 1;
                if (nextCount <= 7) {
                    spUtil.setCurLightCount(nextCount);
                } else {
                    spUtil.setCurLightCount(1);
                }
                // Read back after the write, so the branch below always acts on the value now
                // stored.
                curLightCount = spUtil.getCurLightCount();
                // Each code is applied by simulating a tap on its colour button, which runs this
                // activity's onClick; that sets the colour, the status bar, bgIsWhite and the icon
                // tints, and writes the same code again.
                if (curLightCount == 1) {
                    findViewById(R.id.dark_red).callOnClick();
                } else if (curLightCount == 2) {
                    findViewById(R.id.green).callOnClick();
                } else if (curLightCount == 3) {
                    findViewById(R.id.lavender).callOnClick();
                } else if (curLightCount == 4) {
                    findViewById(R.id.darkorchid).callOnClick();
                } else if (curLightCount == 5) {
                    findViewById(R.id.blue).callOnClick();
                } else if (curLightCount == 6) {
                    findViewById(R.id.yellow).callOnClick();
                } else if (curLightCount == 7) {
                    findViewById(R.id.white).callOnClick();
                }
            } else {
                // Picture range: codes 10 and above advance by one and wrap from 143 back to 101,
                // so 142 goes to 143 and 143 goes to 101.
                nextCount = curLightCount + 1;
                if (nextCount <= 143) {
                    spUtil.setCurLightCount(nextCount);
                } else {
                    spUtil.setCurLightCount(101);
                }
                // Preset to white as on launch; only the cases that show a dark background clear
                // it. Icon tints are not refreshed in this branch; they follow bgIsWhite the next
                // time updateNzIcon runs, for example on resume.
                bgIsWhite = true;
                // Code 100 + N shows drawable bgN with a my_blue status bar and hides the colour
                // buttons, which act only on the solid-colour backgrounds. A code that matches no
                // case has been stored, but the background stays as it was.
                switch (spUtil.getCurLightCount()) {
                    case 101:
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg1));
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                    case 102:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg2));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                    case 103:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg3));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 104:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg4));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                    case 105:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg5));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                    case 106:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg6));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                    case 107:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg7));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                    case 108:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg8));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 109:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg9));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                    case 110:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg10));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 111:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg11));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 112:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg12));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 113:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg13));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 114:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg14));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 115:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg15));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 116:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg16));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 117:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg17));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 118:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg18));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                    case 119:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg19));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 120:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg20));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 121:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg21));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 122:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg22));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 123:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg23));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 124:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg24));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 125:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg25));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 126:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg26));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 127:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg27));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 128:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg28));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 129:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg29));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 130:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg30));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 131:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg31));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 132:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg32));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 133:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg33));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 134:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg34));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 135:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg35));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 136:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg36));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 137:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg37));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 138:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg38));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 139:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg39));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 140:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg40));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 141:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg41));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        break;
                    case 142:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg42));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                    case 143:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg43));
                        StatusBarUtils.setWindowStatusBarColor(AppMainActivity.this, R.color.my_blue);
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Banner view built in showBannerAd; it stays null when the banner is skipped in onCreate,
     * which is why onDestroy checks it before destroying it.
     */
    private UnifiedBannerView banner = null;
    /**
     * Counts consecutive banner load failures; onADReceive resets it to 0.
     */
    private int noAdCount = 0;
    /**
     * Filled with the display size in pixels by showBannerAd and read again by
     * getUnifiedBannerLayoutParams.
     */
    Point screenSize = new Point();
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;

    /**
     * Sets up the window, finds the views and wires their listeners, restores brightness and
     * background from storage, then loads the ads. The order matters, because later steps read
     * fields that earlier ones fill.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, because after that the window
        // rejects feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Keeps the display lit while this screen is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main_main);
        // Must be created before any spUtil read, including the ones inside initJsq and inside the
        // listeners registered below.
        spUtil = new SPUtil(this, "night_light");
        // The install date is written only when the store reports that it still needs saving.
        if (spUtil.isNeedSaveInstallDate()) {
            Utils.saveInstallData(spUtil);
        }
        mContainer = findViewById(R.id.banner_container_main);
        // Hidden until the banner reports an ad; onADReceive makes it visible.
        mContainer.setVisibility(View.GONE);
        colorRelativeLayout = findViewById(R.id.colorRelativeLayout);
        resources = getResources();
        exposure_bar = findViewById(R.id.exposure_bar);
        settingIv = findViewById(R.id.setting_iv);
        sdtIv = findViewById(R.id.sdt_iv_main);
        kandianIv = findViewById(R.id.kandian_iv);
        // INVISIBLE rather than GONE keeps the bottom container's space in the layout while it is
        // not drawn.
        findViewById(R.id.bottom_container).setVisibility(View.INVISIBLE);
        // Tapping the background toggles between hiding every control and showing them again;
        // Utils.isFastDoubleClick drops taps that come too soon after the previous one.
        colorRelativeLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (!Utils.isFastDoubleClick()) {
                    if (!iconDisappeared) {
                        setBubbleShow(false);
                        tpIv.setVisibility(View.GONE);
                        settingIv.setVisibility(View.GONE);
                        sdtIv.setVisibility(View.GONE);
                        kandianIv.setVisibility(View.GONE);
                        nzIv.setVisibility(View.GONE);
                        chronometerTv.setVisibility(View.GONE);
                        exposure_bar.setVisibility(View.GONE);
                        iconDisappeared = true;
                    } else {
                        // The colour buttons come back only in colour mode (code below 10),
                        // because picture backgrounds keep them hidden.
                        if (spUtil.getCurLightCount() < 10) {
                            setBubbleShow(true);
                        }
                        // kandianIv is not made visible here, so it stays hidden after being set
                        // GONE in onCreate.
                        tpIv.setVisibility(View.VISIBLE);
                        settingIv.setVisibility(View.VISIBLE);
                        sdtIv.setVisibility(View.VISIBLE);
                        nzIv.setVisibility(View.VISIBLE);
                        // The countdown and the brightness slider reappear only if their settings
                        // are on; otherwise they stay hidden after the toggle.
                        if (spUtil.isDjsOpen()) {
                            chronometerTv.setVisibility(View.VISIBLE);
                        }
                        if (spUtil.isBrightnessSettingOpen()) {
                            exposure_bar.setVisibility(View.VISIBLE);
                        }
                        iconDisappeared = false;
                    }
                }
            }
        });
        whiteIv = findViewById(R.id.white);
        greenIv = findViewById(R.id.green);
        darkorchidIv = findViewById(R.id.darkorchid);
        dark_redIv = findViewById(R.id.dark_red);
        yellowIv = findViewById(R.id.yellow);
        blueIv = findViewById(R.id.blue);
        lavenderIv = findViewById(R.id.lavender);
        nzIv = findViewById(R.id.nz_iv);
        // Tapping this icon only shows a short toast; it changes no state.
        nzIv.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (!Utils.isFastDoubleClick()) {
                    Utils.popShortShow(AppMainActivity.this, "\u6e29\u99a8\u63d0\u793a\uff1a\u8bf7\u524d\u5f80\u8bbe\u7f6e\u6253\u5f00\u6216\u5173\u95ed\u5b9a\u65f6\u529f\u80fd\u3002");
                }
            }
        });
        tpIv = findViewById(R.id.tp_iv);
        // Opens PictureActivity with request code 77; onActivityResult applies the chosen
        // background when it returns RESULT_OK.
        tpIv.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (!Utils.isFastDoubleClick()) {
                    startActivityForResult(new Intent(AppMainActivity.this, PictureActivity.class), 77);
                }
            }
        });
        // Must come after nzIv and tpIv are found, because initJsq ends in updateNzIcon, which
        // sets images on both of them.
        initJsq();
        // All seven colour buttons share this activity's onClick, which tells them apart by view
        // id.
        findViewById(R.id.white).setOnClickListener(this);
        findViewById(R.id.green).setOnClickListener(this);
        findViewById(R.id.darkorchid).setOnClickListener(this);
        findViewById(R.id.dark_red).setOnClickListener(this);
        findViewById(R.id.yellow).setOnClickListener(this);
        findViewById(R.id.blue).setOnClickListener(this);
        findViewById(R.id.lavender).setOnClickListener(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
        // The flashlight icon has three outcomes. If isSdtNewPage is set it opens SdtActivity;
        // otherwise it toggles the flashlight in place and stores the new state.
        sdtIv.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (!Utils.isFastDoubleClick()) {
                    if (spUtil.isSdtNewPage()) {
                        startActivity(new Intent(AppMainActivity.this, SdtActivity.class));
                    } else if (spUtil.isMainSdtInOpen()) {
                        // On success the icon is swapped to its off image in the tint that
                        // bgIsWhite selects; on failure a toast appears and the stored state stays
                        // on.
                        if (Utils.changeFlashLight(getApplicationContext(), false)) {
                            if (bgIsWhite) {
                                sdtIv.setImageResource(R.drawable.sdt_lan_noguang);
                            } else {
                                sdtIv.setImageResource(R.drawable.sdt_bai_noguang);
                            }
                            spUtil.setMainSdtInOpen(false);
                            // Returning here skips the failure toast below.
                            return;
                        }
                        Utils.popShortShow(AppMainActivity.this, "\u95ea\u5149\u706f\u5173\u95ed\u5931\u8d25\u4e86\u54e6\uff01");
                    } else if (Utils.changeFlashLight(getApplicationContext(), true)) {
                        if (bgIsWhite) {
                            sdtIv.setImageResource(R.drawable.sdt_lan_guang);
                        } else {
                            sdtIv.setImageResource(R.drawable.sdt_bai_guang);
                        }
                        spUtil.setMainSdtInOpen(true);
                    } else {
                        Utils.popShortShow(AppMainActivity.this, "\u95ea\u5149\u706f\u6253\u5f00\u5931\u8d25\u4e86\u54e6\uff01");
                    }
                }
            }
        });
        settingIv.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (!Utils.isFastDoubleClick()) {
                    startActivity(new Intent(AppMainActivity.this, SettingActivity.class));
                }
            }
        });
        // Opens the MainActivity from the cpu.activity package, but the icon is set GONE a few
        // lines below and the background toggle never makes it visible.
        kandianIv.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(AppMainActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
        kandianIv.setVisibility(View.GONE);
        // Applies the stored brightness to this window only. Screen brightness here is a 0 to 1
        // float, and the slider shows it scaled by its max: with a max of 100, a stored 0.5
        // becomes progress 50.
        lp = getWindow().getAttributes();
        lp.screenBrightness = spUtil.getBrightness();
        getWindow().setAttributes(lp);
        int max = exposure_bar.getMax();
        exposure_bar.setProgress((int) (spUtil.getBrightness() * max));
        // The listener is attached after the initial setProgress, so restoring the stored value
        // does not trigger a write back to storage.
        exposure_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Progress is divided by 100, so progress 30 gives brightness 0.3; each change is
            // applied to the window at once and saved for the next launch.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float f = progress / 100.0f;
                lp.screenBrightness = f;
                getWindow().setAttributes(lp);
                spUtil.setBrightness(f);
            }
        });
        if (!spUtil.isBrightnessSettingOpen()) {
            exposure_bar.setVisibility(View.GONE);
        }
        // Restores the background from the stored code. Codes 1 to 6 have no case here and are
        // applied further down by simulated taps; code 7, or any other code without a case, keeps
        // the layout's own background with bgIsWhite still true.
        bgIsWhite = true;
        // Cases 101 to 143 follow the same scheme as runnableUi: drawable bgN for code 100 + N, a
        // my_blue status bar, and the colour buttons hidden.
        switch (spUtil.getCurLightCount()) {
            case 101:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg1));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                bgIsWhite = false;
                break;
            case 102:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg2));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                bgIsWhite = false;
                break;
            case 103:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg3));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 104:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg4));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                bgIsWhite = false;
                break;
            case 105:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg5));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                bgIsWhite = false;
                break;
            case 106:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg6));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                bgIsWhite = false;
                break;
            case 107:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg7));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                bgIsWhite = false;
                break;
            case 108:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg8));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 109:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg9));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                bgIsWhite = false;
                break;
            case 110:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg10));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 111:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg11));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 112:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg12));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 113:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg13));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 114:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg14));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 115:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg15));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 116:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg16));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 117:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg17));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 118:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg18));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                bgIsWhite = false;
                break;
            case 119:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg19));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 120:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg20));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 121:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg21));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 122:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg22));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 123:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg23));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 124:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg24));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 125:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg25));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 126:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg26));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 127:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg27));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 128:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg28));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 129:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg29));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 130:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg30));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 131:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg31));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 132:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg32));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 133:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg33));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 134:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg34));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 135:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg35));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 136:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg36));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 137:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg37));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 138:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg38));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 139:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg39));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 140:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg40));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 141:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg41));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                break;
            case 142:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg42));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                bgIsWhite = false;
                break;
            case 143:
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg43));
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                setBubbleShow(false);
                bgIsWhite = false;
                break;
            // A picture file background is stored as code 201 together with its path. It is
            // checked first, because the file may have been removed since it was picked.
            case 201:
                String localPicPath = spUtil.getLocalPicPath();
                // If the file is missing, the screen falls back to white (code 7), clears the
                // stored path, shows the colour buttons again and explains the change in a
                // one-button dialog whose button only closes it.
                if (!new File(localPicPath).exists()) {
                    StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                    colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.white));
                    spUtil.setCurLightCount(7);
                    spUtil.setLocalPicPath("");
                    bgIsWhite = true;
                    setBubbleShow(true);
                    new AlertDialog(this).builder().setPrivacyAndUserClauseShow(false).setNewFormat().setTitle("\u6e29\u99a8\u63d0\u793a").setMsg("\u7531\u4e8e\u539f\u80cc\u666f\u56fe\u7247\u5df2\u88ab\u5220\u9664\uff0c\u6240\u4ee5\u5c06\u80cc\u666f\u8bbe\u7f6e\u4e3a\u9ed8\u8ba4\uff0c\u8bf7\u77e5\u6653\u3002\n").setPositiveButton("\u6211\u77e5\u9053\u4e86", new OnClickListener() {
                        public void onClick(View view) {
                        }
                    }).show();
                    break;
                } else {
                    StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                    // The file is decoded at full size into a bitmap drawable that fills the
                    // background.
                    colorRelativeLayout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(localPicPath)));
                    setBubbleShow(false);
                    bgIsWhite = false;
                    break;
                }
        }
        // Colour codes 1 to 6 are restored by simulating a tap on the matching button, so onClick
        // sets the colour, the status bar, bgIsWhite and the icon tints.
        if (spUtil.getCurLightCount() == 1) {
            findViewById(R.id.dark_red).callOnClick();
        } else if (spUtil.getCurLightCount() == 2) {
            findViewById(R.id.green).callOnClick();
        } else if (spUtil.getCurLightCount() == 3) {
            findViewById(R.id.lavender).callOnClick();
        } else if (spUtil.getCurLightCount() == 4) {
            findViewById(R.id.darkorchid).callOnClick();
        } else if (spUtil.getCurLightCount() == 5) {
            findViewById(R.id.blue).callOnClick();
        } else if (spUtil.getCurLightCount() == 6) {
            findViewById(R.id.yellow).callOnClick();
        }

        // The stored path is kept only while the code is in the picture-file range; any other code
        // clears it, so a stale path cannot be reused later.
        if (spUtil.getCurLightCount() < 200) {
            spUtil.setLocalPicPath("");
        }

        // Ads are skipped while the UI is driven by the monkey test tool. The banner is also
        // skipped whenever Utils.isDuringSpecificTime reports true for the "main_bottom_banner"
        // key, and the interstitial loads only when Utils.isShowCp says so.
        if (!ActivityManager.isUserAMonkey()) {
            if (!Utils.isDuringSpecificTime(spUtil, "main_bottom_banner")) {
                Utils.initGdtSdk(this, spUtil);
                showBannerAd();
            }
            if (Utils.isShowCp(spUtil)) {
                Utils.initGdtSdk(this, spUtil);
                loadCpAd();
            }
        }
        // Created last, on the main thread, so the runnableUi tasks posted to it run on the UI
        // thread; the Timer that posts them is started only later, in onResume.
        uiHandler = new Handler();
    }

    /**
     * Runs on every return to this screen, for example from SettingActivity, and re-reads the
     * settings that may have changed there.
     */
    public void onResume() {
        super.onResume();
        if (!spUtil.isBrightnessSettingOpen()) {
            exposure_bar.setVisibility(View.GONE);
        } else {
            exposure_bar.setVisibility(View.VISIBLE);
        }
        // Re-evaluates the countdown, so a target set or cleared elsewhere takes effect now, and
        // refreshes the icons.
        initJsq();
        isBgChange = spUtil.isBgChangeOpen();
        // Three cases. Not yet scheduled: start the cycle. Already scheduled and the interval
        // setting has changed: cancel the task, reschedule it and clear the change flag. Cycle
        // switched off: cancel the task and drop any pending posts.
        if (isBgChange) {
            if (!timerInScheduling) {
                startBgTask(true);
            } else if (spUtil.isBgChangeTimeChange()) {
                // Only the task is cancelled; the Timer itself is kept and the new task is
                // scheduled on it.
                if (timerTask != null)
                    timerTask.cancel();
                startBgTask(false);
                spUtil.setBgChangeTimeChange(false);
            }
        } else {
            if (timerTask != null)
                timerTask.cancel();
            if (uiHandler != null) {
                // Removes a runnableUi that a tick posted but the main thread has not yet run, so
                // the background does not change once more after the cycle is turned off.
                uiHandler.removeCallbacks(runnableUi);
            }
            timerInScheduling = false;
        }

    }

    /**
     * Picks the interval from the stored setting taken modulo 6, then schedules a repeating task
     * on the shared Timer. For example, a setting of 3 gives 120000 ms and a setting of 7 gives 7
     * % 6 = 1, which is 30 s; a negative setting gives a negative remainder, matches no case and
     * keeps the 10 s default.
     */
    private void startBgTask(boolean isFirst) {
        long spaceMs = 10 * 1000;//10秒
        switch (spUtil.getBgChangeTime() % 6) {
            case 0:
                spaceMs = 10 * 1000;//10秒
                break;
            case 1:
                spaceMs = 30 * 1000;//30秒
                break;
            case 2:
                spaceMs = 60 * 1000;//1分钟
                break;
            case 3:
                spaceMs = 2 * 60 * 1000;//2分钟
                break;
            case 4:
                spaceMs = 5 * 60 * 1000;//5分钟
                break;
            case 5:
                spaceMs = 10 * 60 * 1000;//10分钟
                break;
        }
        // The TimerTask runs on the Timer's own background thread. It starts a short thread that
        // only posts runnableUi, so all view changes happen on the main thread.
        timerTask = new TimerTask() {
            public void run() {
                new Thread() {
                    public void run() {
                        // Read once, so finish can't clear it between the check and the post.
                        Handler handler = uiHandler;
                        if (handler != null) {
                            handler.post(runnableUi);
                        }
                    }
                }.start();
            }
        };
        // first run after one interval, then repeat at the same interval
        timer.schedule(timerTask, spaceMs, spaceMs);
        // Set after scheduling so that later onResume calls take the reschedule or stop path
        // instead of starting a second task.
        timerInScheduling = true;
    }

    /**
     * Applies one of the seven solid colours: it sets the status bar colour, the background
     * drawable and the stored code 1 to 7, then bgIsWhite and the icon tints. The darkorchid
     * button has no case of its own and is handled by default, so any other view id given to this
     * method also selects darkorchid (code 4).
     */
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                StatusBarUtils.setWindowStatusBarColor(this, R.color.darkorchid);
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.darkorchid));
                // The codes written here (1 dark_red, 2 green, 3 lavender, 4 darkorchid, 5 blue, 6
                // yellow, 7 white) are the same mapping that runnableUi and onCreate use to
                // simulate taps.
                spUtil.setCurLightCount(4);
                bgIsWhite = false;
                break;
            case R.id.white:
                StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.white));
                spUtil.setCurLightCount(7);
                // White is the only colour that keeps the dark icon set.
                bgIsWhite = true;
                break;
            case R.id.yellow:
                StatusBarUtils.setWindowStatusBarColor(this, R.color.yellow);
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.yellow));
                spUtil.setCurLightCount(6);
                bgIsWhite = false;
                break;
            case R.id.lavender:
                StatusBarUtils.setWindowStatusBarColor(this, R.color.lavender);
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.lavender));
                spUtil.setCurLightCount(3);
                bgIsWhite = false;
                break;
            case R.id.green:
                StatusBarUtils.setWindowStatusBarColor(this, R.color.green);
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.green));
                spUtil.setCurLightCount(2);
                bgIsWhite = false;
                break;
            case R.id.dark_red:
                StatusBarUtils.setWindowStatusBarColor(this, R.color.dark_red);
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.dark_red));
                spUtil.setCurLightCount(1);
                bgIsWhite = false;
                break;
            case R.id.blue:
                StatusBarUtils.setWindowStatusBarColor(this, R.color.blue);
                colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.blue));
                spUtil.setCurLightCount(5);
                bgIsWhite = false;
                break;
        }
        // Called after every branch, so the icons always match the bgIsWhite value just set.
        updateNzIcon();
    }

    /**
     * A first press shows a toast and records the time; a second press within TIME_INTERVAL closes
     * the screen. For example, presses 1500 ms apart close it, while presses 2500 ms apart only
     * show the toast again and restart the window.
     */
    public void onBackPressed() {
        if (this.mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }
        Utils.popShortShow(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa" + getResources().getString(R.string.app_name));
        this.mBackPressed = System.currentTimeMillis();
    }

    /**
     * Sets up the countdown chronometer from the stored target time and updates the slider
     * visibility and the icons. It runs from both onCreate and onResume, so each call recomputes
     * the remaining time from the target rather than from the previous ticks.
     */
    private void initJsq() {
        Date curDate = new Date();
        this.chronometerTv = findViewById(R.id.dsj_show_my_chronometer);
        // An empty target string is treated like a disabled countdown, so the target is never
        // parsed in that case.
        if (spUtil.isDjsOpen() && !spUtil.getTargetTimeStr().isEmpty()) {
            Date targetDate = Utils.strToDate(spUtil.getTargetTimeStr());
            // A target already in the past turns the countdown off and clears its settings,
            // without finishing the screen.
            if (curDate.getTime() >= targetDate.getTime()) {
                spUtil.setDjsOpen(false);
                spUtil.setDjsShow("\u65e0");
                spUtil.setTargetTimeStr("");
            } else {
                this.timeDiffInt = Utils.getTimeDiffSecond(curDate, targetDate);
                // The tick shows the value before decrementing it. With a 60 s difference the
                // value starts at 61, successive ticks show 61, 60 and so on down to 1, and the
                // tick after that sees 0 and ends the countdown.
                this.timeDiffInt++;
                // Setting the listener again replaces the earlier one, so repeated onResume calls
                // do not stack listeners.
                this.chronometerTv.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {
                    public void onChronometerTick(MyChronometer chronometer) {
                        if (AppMainActivity.this.timeDiffInt > 0) {
                            chronometer.setText(Utils.formatTime(AppMainActivity.this.timeDiffInt--, true));
                            return;
                        }
                        // When the count is used up, the chronometer stops, shows "end", clears
                        // the countdown settings, shows a long toast and closes the screen.
                        chronometer.stop();
                        chronometer.setText("end");
                        AppMainActivity.this.spUtil.setDjsOpen(false);
                        AppMainActivity.this.spUtil.setDjsShow("\u65e0");
                        AppMainActivity.this.spUtil.setTargetTimeStr("");
                        Utils.popLongShow(AppMainActivity.this, "\u60a8\u8bbe\u7f6e\u7684\u5012\u8ba1\u65f6\u5df2\u5230\uff01" + AppMainActivity.this.getResources().getString(R.string.app_name) + "\u5df2\u5173\u95ed\u3002");
                        // finish also turns the flashlight off and stops the background cycle.
                        AppMainActivity.this.finish();
                    }
                });
                this.chronometerTv.setBase(SystemClock.elapsedRealtime());
                this.chronometerTv.start();
            }
        } else {
            // With no active countdown, the chronometer is stopped and reset; updateNzIcon below
            // hides it.
            this.chronometerTv.setBase(SystemClock.elapsedRealtime());
            this.chronometerTv.stop();
        }
        // The slider shows only when its setting is on and the controls have not been hidden by a
        // background tap.
        if (!spUtil.isBrightnessSettingOpen()) {
            exposure_bar.setVisibility(View.GONE);
        } else if (iconDisappeared) {
            exposure_bar.setVisibility(View.GONE);
        } else {
            exposure_bar.setVisibility(View.VISIBLE);
        }
        updateNzIcon();
    }

    /**
     * Chooses the icon images from two flags. bgIsWhite selects the white set (false) or the dark
     * set (true), and the countdown setting selects between the two nz images, shows or hides the
     * chronometer, and sets the chronometer's text colour. The flashlight icon also follows the
     * stored on or off state.
     */
    private void updateNzIcon() {
        if (spUtil.isDjsOpen()) {
            chronometerTv.setVisibility(View.VISIBLE);
            if (!bgIsWhite) {
                nzIv.setImageResource(R.drawable.nz_w_y);
                this.chronometerTv.setTextColor(Color.WHITE);
                tpIv.setImageResource(R.drawable.tp_w);
                settingIv.setImageResource(R.drawable.setting_w);
                if (spUtil.isMainSdtInOpen()) {
                    sdtIv.setImageResource(R.drawable.sdt_bai_guang);
                } else {
                    sdtIv.setImageResource(R.drawable.sdt_bai_noguang);
                }
                kandianIv.setImageResource(R.drawable.kandian_w);
            } else {
                nzIv.setImageResource(R.drawable.nz_new_y);
                this.chronometerTv.setTextColor(getResources().getColor(R.color.my_color));
                tpIv.setImageResource(R.drawable.tp_new);
                settingIv.setImageResource(R.drawable.setting);
                if (spUtil.isMainSdtInOpen()) {
                    sdtIv.setImageResource(R.drawable.sdt_lan_guang);
                } else {
                    sdtIv.setImageResource(R.drawable.sdt_lan_noguang);
                }
                kandianIv.setImageResource(R.drawable.kandian);
            }
            // Even with a countdown running, the chronometer stays hidden while the controls are
            // hidden by a background tap.
            if (iconDisappeared) {
                chronometerTv.setVisibility(View.GONE);
            } else {
                chronometerTv.setVisibility(View.VISIBLE);
            }
        } else {
            chronometerTv.setVisibility(View.GONE);
            if (!bgIsWhite) {
                nzIv.setImageResource(R.drawable.nz_w_n);
                tpIv.setImageResource(R.drawable.tp_w);
                settingIv.setImageResource(R.drawable.setting_w);
                if (spUtil.isMainSdtInOpen()) {
                    sdtIv.setImageResource(R.drawable.sdt_bai_guang);
                } else {
                    sdtIv.setImageResource(R.drawable.sdt_bai_noguang);
                }
                kandianIv.setImageResource(R.drawable.kandian_w);
            } else {
                nzIv.setImageResource(R.drawable.nz_new_n);
                tpIv.setImageResource(R.drawable.tp_new);
                settingIv.setImageResource(R.drawable.setting);
                if (spUtil.isMainSdtInOpen()) {
                    sdtIv.setImageResource(R.drawable.sdt_lan_guang);
                } else {
                    sdtIv.setImageResource(R.drawable.sdt_lan_noguang);
                }
                kandianIv.setImageResource(R.drawable.kandian);
            }
        }
    }

    /**
     * Applies the background chosen in PictureActivity. pic_position 0 means white (code 7) and a
     * position N from 1 to 43 means drawable bgN with code 100 + N; for example, position 12 shows
     * bg12 and stores 112. A position outside 0 to 43 matches no case, so the background and code
     * are left unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of the picture picker started with code 77.
        if (requestCode == 77 && resultCode == RESULT_OK) {
            // With no extras, nothing is changed and the icons are not refreshed.
            Bundle extras = data.getExtras();
            if (extras != null) {
                int pic_position = extras.getInt("pic_position", 0);
                // Preset to the light icon set; cases that show a dark picture set it back to
                // false, and the rest keep this value.
                bgIsWhite = true;
                switch (pic_position) {
                    case 0:
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.white));
                        spUtil.setCurLightCount(7);
                        bgIsWhite = true;
                        setBubbleShow(true);
                        break;
                    case 1:
                        // Uses the activity's getDrawable instead of the Resources lookup used by
                        // the other cases, and sets the same kind of background.
                        colorRelativeLayout.setBackground(getDrawable(R.drawable.bg1));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(101);
                        bgIsWhite = false;
                        setBubbleShow(false);
                        break;
                    case 2:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg2));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(102);
                        bgIsWhite = false;
                        setBubbleShow(false);
                        break;
                    case 3:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg3));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(103);
                        bgIsWhite = true;
                        setBubbleShow(false);
                        break;
                    case 4:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg4));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(104);
                        bgIsWhite = false;
                        setBubbleShow(false);
                        break;
                    case 5:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg5));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(105);
                        bgIsWhite = false;
                        setBubbleShow(false);
                        break;
                    case 6:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg6));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(106);
                        bgIsWhite = false;
                        setBubbleShow(false);
                        break;
                    case 7:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg7));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(107);
                        bgIsWhite = false;
                        setBubbleShow(false);
                        break;
                    case 8:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg8));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(108);
                        bgIsWhite = true;
                        setBubbleShow(false);
                        break;
                    case 9:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg9));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(109);
                        bgIsWhite = false;
                        setBubbleShow(false);
                        break;
                    case 10:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg10));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(110);
                        bgIsWhite = true;
                        setBubbleShow(false);
                        break;
                    case 11:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg11));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(111);
                        bgIsWhite = true;
                        setBubbleShow(false);
                        break;
                    case 12:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg12));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(112);
                        setBubbleShow(false);
                        break;
                    case 13:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg13));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(113);
                        setBubbleShow(false);
                        break;
                    case 14:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg14));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(114);
                        setBubbleShow(false);
                        break;
                    case 15:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg15));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(115);
                        setBubbleShow(false);
                        break;
                    case 16:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg16));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(116);
                        setBubbleShow(false);
                        break;
                    case 17:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg17));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(117);
                        setBubbleShow(false);
                        break;
                    case 18:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg18));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(118);
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                    case 19:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg19));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(119);
                        setBubbleShow(false);
                        break;
                    case 20:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg20));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(120);
                        setBubbleShow(false);
                        break;
                    case 21:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg21));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(121);
                        setBubbleShow(false);
                        break;
                    case 22:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg22));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(122);
                        setBubbleShow(false);
                        break;
                    case 23:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg23));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(123);
                        setBubbleShow(false);
                        break;
                    case 24:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg24));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(124);
                        setBubbleShow(false);
                        break;
                    case 25:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg25));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(125);
                        setBubbleShow(false);
                        break;
                    case 26:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg26));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(126);
                        setBubbleShow(false);
                        break;
                    case 27:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg27));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(127);
                        setBubbleShow(false);
                        break;
                    case 28:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg28));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(128);
                        setBubbleShow(false);
                        break;
                    case 29:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg29));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(129);
                        setBubbleShow(false);
                        break;
                    case 30:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg30));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(130);
                        setBubbleShow(false);
                        break;
                    case 31:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg31));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(131);
                        setBubbleShow(false);
                        break;
                    case 32:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg32));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(132);
                        setBubbleShow(false);
                        break;
                    case 33:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg33));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(133);
                        setBubbleShow(false);
                        break;
                    case 34:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg34));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(134);
                        setBubbleShow(false);
                        break;
                    case 35:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg35));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(135);
                        setBubbleShow(false);
                        break;
                    case 36:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg36));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(136);
                        setBubbleShow(false);
                        break;
                    case 37:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg37));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(137);
                        setBubbleShow(false);
                        break;
                    case 38:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg38));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(138);
                        setBubbleShow(false);
                        break;
                    case 39:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg39));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(139);
                        setBubbleShow(false);
                        break;
                    case 40:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg40));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(140);
                        setBubbleShow(false);
                        break;
                    case 41:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg41));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(141);
                        setBubbleShow(false);
                        break;
                    case 42:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg42));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(142);
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                    case 43:
                        colorRelativeLayout.setBackgroundDrawable(resources.getDrawable(R.drawable.bg43));
                        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                        spUtil.setCurLightCount(143);
                        setBubbleShow(false);
                        bgIsWhite = false;
                        break;
                }
                // A non-empty local_pic_path overrides whatever the switch applied: the file
                // becomes the background and the code becomes 201, with its path stored for the
                // next launch.
                String localPicPath = extras.getString("local_pic_path", "");
                if (!localPicPath.isEmpty()) {
                    colorRelativeLayout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(localPicPath)));
                    StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);
                    spUtil.setCurLightCount(201);
                    spUtil.setLocalPicPath(localPicPath);
                    setBubbleShow(false);
                    bgIsWhite = false;
                }
                // Clears any old path when the result was not a picture file, matching the rule
                // applied in onCreate.
                if (spUtil.getCurLightCount() < 200) {
                    spUtil.setLocalPicPath("");
                }
                // Called once at the end, so the icons match whichever background was applied
                // last.
                updateNzIcon();
            }
        }
    }

    /**
     * Shows or hides all seven colour buttons together; no caller changes them one at a time.
     */
    private void setBubbleShow(boolean isShow) {
        if (isShow) {
            whiteIv.setVisibility(View.VISIBLE);
            greenIv.setVisibility(View.VISIBLE);
            darkorchidIv.setVisibility(View.VISIBLE);
            dark_redIv.setVisibility(View.VISIBLE);
            yellowIv.setVisibility(View.VISIBLE);
            blueIv.setVisibility(View.VISIBLE);
            lavenderIv.setVisibility(View.VISIBLE);
        } else {
            whiteIv.setVisibility(View.GONE);
            greenIv.setVisibility(View.GONE);
            darkorchidIv.setVisibility(View.GONE);
            dark_redIv.setVisibility(View.GONE);
            yellowIv.setVisibility(View.GONE);
            blueIv.setVisibility(View.GONE);
            lavenderIv.setVisibility(View.GONE);
        }
    }

    /**
     * Builds and loads the bottom banner and sizes its container before adding the view.
     */
    private void showBannerAd() {
        // Each onNoAD increments noAdCount and, while it is 3 or less, calls loadAD again. So
        // after four straight failures, three reloads have been made and the fourth failure stops
        // them; a received ad resets the count.
        banner = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
            // retry loading up to three times when no ad is returned
            public void onNoAD(AdError error) {
                noAdCount++;
                if (noAdCount <= 3) {
                    banner.loadAD();
                }
            }

            public void onADReceive() {
                // The container, hidden since onCreate, becomes visible only once an ad has been
                // received.
                mContainer.setVisibility(View.VISIBLE);
                noAdCount = 0;
            }

            public void onADClicked() {

            }

            public void onADLeftApplication() {

            }

            // Closing the banner makes the container transparent and removes it from the layout;
            // an exposure gives it a white background behind the ad.
            public void onADClosed() {
                mContainer.setBackgroundColor(getResources().getColor(R.color.trans));
                mContainer.setVisibility(View.GONE);
            }

            public void onADExposure() {
                mContainer.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });
        banner.loadAD();

        // Must run before getUnifiedBannerLayoutParams, which reads screenSize. The height is the
        // width divided by 6.4; a 1080 px wide screen gives 168.75, rounded to 169 px, for both
        // the container and the banner.
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        mContainer.getLayoutParams().height = Math.round(screenSize.x / 6.4f);
        mContainer.addView(banner, getUnifiedBannerLayoutParams());
    }

    /**
     * Full screen width, with the same width / 6.4 height as the container; screenSize must
     * already be filled, or both sizes are 0.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * super.finish comes first; the cleanup after it turns off the flashlight if the stored state
     * says it is on, releases the camera object that Utils holds, and stops the background cycle.
     */
    public void finish() {
        super.finish();

        if (spUtil.isMainSdtInOpen()) {
            Utils.changeFlashLight(getApplicationContext(), false);
            spUtil.setMainSdtInOpen(false);
        }
        // Utils keeps one camera object for the flashlight; it is released and the shared
        // reference cleared so it does not stay held after this screen has gone.
        if (Utils.getCameraObj() != null) {
            Utils.getCameraObj().release();
            Utils.setNull();
        }
        if (timer != null) {
            timer.cancel();
            // Set to null so onDestroy's null check skips cancelling it a second time.
            timer = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacks(runnableUi);
            // Removes queued posts and drops the handler, so a thread already started by a tick
            // finds null and posts nothing.
            uiHandler = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * The banner and the interstitial are released only here, after the view hierarchy is torn
     * down. The cycle's Timer is cancelled here too, for a screen the system destroys without
     * finish (a rotation, say).
     */
    protected void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.destroy();
        }
        if (cpAd != null) {
            cpAd.destroy();
        }
        // timer is still set when the screen is destroyed without finish, and is null when finish
        // has already run.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Creates a fresh interstitial, sets its video options and then loads it; the ad is shown
     * later, from onRenderSuccess.
     */
    protected void loadCpAd() {
        cpAd = getIAD();
        setVideoOption();
        cpAd.loadAD();
    }

    //设置视频广告的播放参数
    private void setVideoOption() {
        // Video ads start muted when they play automatically.
        VideoOption option = new VideoOption.Builder()
            .setAutoPlayMuted(true)
            .setAutoPlayPolicy(1)
            .setDetailPageMuted(false) //视频详情页的初始声音状态
            .build();
        cpAd.setVideoOption(option);
    }

    /**
     * Closes and destroys any earlier interstitial before replacing it, so only one is held at a
     * time; this activity receives both its ad events and its video events.
     */
    private UnifiedInterstitialAD getIAD() {
        if (this.cpAd != null) {
            this.cpAd.close();
            this.cpAd.destroy();
        }
        this.cpAd = new UnifiedInterstitialAD(this, getCpPosId(), this);
        this.cpAd.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            public void onComplainSuccess() {

            }
        });
        this.cpAd.setMediaListener(this);
        return this.cpAd;
    }

    // 展示插屏全屏广告
    private void showAD() {
        // The ad is shown only while the loaded ad reports itself still valid.
        if (this.cpAd != null && this.cpAd.isValid()) {
            cpAd.show();
        }
    }

    /**
     * Shows the interstitial as soon as it has rendered, so it appears without any user action.
     */
    public void onRenderSuccess() {
        showAD();
    }

    /**
     * A render failure is ignored; the interstitial is not reloaded.
     */
    public void onRenderFail() {
    }

    public void onADReceive() {
    }

    /**
     * A failed interstitial load is ignored, unlike the banner, which retries.
     */
    public void onNoAD(AdError adError) {
    }

    public void onADOpened() {

    }

    public void onVideoCached() {

    }

    public void onADExposure() {

    }

    public void onADClicked() {

    }

    public void onADLeftApplication() {

    }

    /**
     * Closing the interstitial changes nothing on this screen.
     */
    public void onADClosed() {

    }

    public void onVideoInit() {

    }

    public void onVideoLoading() {

    }

    public void onVideoReady(long l) {

    }


    public void onVideoStart() {

    }


    public void onVideoPause() {

    }

    public void onVideoComplete() {

    }

    public void onVideoError(AdError adError) {

    }

    public void onVideoPageOpen() {

    }

    public void onVideoPageClose() {

    }

    /**
     * Returns a fixed position id string; no method shown in this class calls it.
     */
    private String getCsjBannerId() {
        return "YOUR_CSJ_BANNER_ID";
    }

    /**
     * Read by getIAD each time a new interstitial is created; it is protected, so a subclass can
     * return another id.
     */
    protected String getCpPosId() {
        return "YOUR_INTERSTITIAL_POS_ID";
    }
}
