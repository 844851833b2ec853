/*
 * Shows a 4-column grid of built-in background pictures and a button for picking a local image,
 * and hands the choice back to the caller as an OK result. A tap on a grid cell finishes with that
 * cell's position and an empty path. A picked image is turned into a file path and returned with
 * position -1. The local-pick button is gated on the storage read permission: it explains the need
 * in a dialog, makes the runtime request, and on grant clicks itself again so the picker opens. A
 * bottom banner ad is loaded unless a test monkey is running or the preference time check says
 * otherwise, with up to three reloads after failures.
 */
package com.ixleto.nightlight;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleto.nightlight.gridview_tool.NineGirdImageContainer;
import com.ixleto.nightlight.gridview_tool.NineGridBean;
import com.ixleto.nightlight.gridview_tool.NineGridView;
import com.ixleto.nightlight.utils.AlertDialog;
import com.ixleto.nightlight.utils.GlideImageLoader;
import com.ixleto.nightlight.utils.SPUtil;
import com.ixleto.nightlight.utils.StatusBarUtils;
import com.ixleto.nightlight.utils.UriToPathUtil;
import com.ixleto.nightlight.utils.Utils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择界面
 */
public class PictureActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, NineGridView.onItemClickListener {

    /**
     * Read-only grid filled in onCreate with the built-in list; the order of that list is the
     * position onNineGirdItemClick reports.
     */
    NineGridView mNineGridView;
    /**
     * 操作本地照片
     */
    Button mLocalPicBtn;
    /**
     * Consecutive banner load failures since the last success; onNoAD reloads while it is 3 or
     * less, and onADReceive resets it to 0.
     */
    private int noAdCount = 0;
    //存储空间权限
    boolean isStoragePermissionOk = false;
    private long startTime = 0L;
    private boolean mHasShowDownloadActive = false;
    private UnifiedBannerView banner = null;
    //底部广告容器
    RelativeLayout mContainer;
    float density;
    int screenWidth;
    int screenWidthDp;
    /**
     * Filled with the display size in pixels by showBannerAd, which must run before
     * getUnifiedBannerLayoutParams reads it; until then both coordinates are 0.
     */
    Point screenSize = new Point();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content; the support action
        // bar is hidden as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (null != getSupportActionBar())
            getSupportActionBar().hide();
        setContentView(R.layout.activity_picture);

        mContainer = findViewById(R.id.my_bottom_ad_container);
        // Stays hidden until onADReceive shows it, so no space is taken when ads are skipped or
        // never arrive.
        mContainer.setVisibility(View.GONE);
        ((TextView) (findViewById(R.id.title))).setText("背景选择");
        StatusBarUtils.setWindowStatusBarColor(PictureActivity.this, R.color.my_blue);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNineGridView = findViewById(R.id.ninegridview_pic);
        mNineGridView.setImageLoader(new GlideImageLoader());
        // Four columns, edit mode off and a cap of 50 items; the 44 built-in entries added below
        // stay under that cap.
        mNineGridView.setColumnCount(4);
        mNineGridView.setIsEditMode(false);
        mNineGridView.setSingleImageSize(150);
        mNineGridView.setSingleImageRatio(0.8f);
        mNineGridView.setMaxNum(50);
        mNineGridView.setSpcaeSize(4);
        mNineGridView.setRatioOfDeleteIcon(0.3f);
        mNineGridView.setIcAddMoreResId(R.drawable.ic_ngv_add_pic);
        mNineGridView.setOnItemClickListener(this);

        // Each entry is an android.resource URI built from this app's package name and a fixed
        // numeric path. The order of the adds, not the numbers, sets each entry's position, so
        // reordering them changes which position the caller receives.
        List<NineGridBean> list = new ArrayList<>();
        Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427371");
        list.add(new NineGridBean(uri));

        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427338");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427349");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427360");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427365");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427366");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427367");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427368");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427369");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427370");
        list.add(new NineGridBean(uri));

        // The entries from here on come after the first ten, so the first of them gets position
        // 10.
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427328");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427329");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427330");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427331");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427332");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427333");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427334");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427335");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427336");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427337");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427339");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427340");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427341");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427342");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427343");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427344");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427345");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427346");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427347");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427348");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427350");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427351");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427352");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427353");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427354");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427355");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427356");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427357");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427358");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427359");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427361");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427362");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427363");
        list.add(new NineGridBean(uri));
        uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131427364");
        list.add(new NineGridBean(uri));

        // The list is handed to the grid in one call, after it has been fully built.
        mNineGridView.addDataList(list);

        mLocalPicBtn = findViewById(R.id.local_pic_btn);
        mLocalPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once whenever Utils.isFastDoubleClick is true, so rapid repeat taps
                // do not run the rest of the handler twice.
                if (Utils.isFastDoubleClick())
                    return;

                // Without the read permission, a non-cancelable dialog explains the need, and its
                // confirm button starts the runtime request. This handler then returns below
                // because the flag is still false. onRequestPermissionsResult clicks this button
                // again once the grant arrives.
                if (!checkStoragePermission()) {
                    new AlertDialog(PictureActivity.this)
                            .builder()
                            .setPrivacyAndUserClauseShow(false)
                            .setNewFormat()
                            .setTitle("存储权限使用说明").setCancelable(false)
                            .setMsg("请允许使用“存储”权限，以便您能进一步使用本地照片作为夜灯背景。")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkAndRequestPermission();
                                }
                            })
                            .show();
                } else {
                    isStoragePermissionOk = true;
                }

                // This flag is the only gate on opening the picker; it is set true here or by a
                // granted permission result.
                if (!isStoragePermissionOk)
                    return;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i, 0x115);
            }
        });

        SPUtil sp = new SPUtil(this, "night_light");
        if (!ActivityManager.isUserAMonkey() && !Utils.isDuringSpecificTime(sp, "pic_bottom_banner")) {
            Utils.initGdtSdk(this, sp);
            showBannerAd();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Copies the checked state into the grid's edit mode.
        mNineGridView.setIsEditMode(isChecked);
    }

    @Override
    public void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
        // Reuses the intent that started this activity as the result. It adds the tapped index as
        // pic_position and an empty local_pic_path, which tells this choice apart from a local
        // file.
        Intent returnIntent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("pic_position", position);
        bundle.putString("local_pic_path", "");
        returnIntent.putExtras(bundle);

        // finish follows setResult at once so the caller receives this result.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onNineGirdAddMoreClick(int position) {
    }

    @Override
    public void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
    }

    /**
     * 拿到本地图片的路径，有了路径再用方法就方便了
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started with 0x115 is handled; a cancelled pick leaves this activity
        // open with no result set.
        if (requestCode == 0x115 && resultCode == RESULT_OK) {
            Uri selectImageUri = data.getData();
            //转换为path之后回传
            String imagePath = UriToPathUtil.getRealFilePath(PictureActivity.this, selectImageUri);
            if (imagePath == null) {
                Utils.popShortShow(this, "路径获取失败");
            } else {
                Intent returnIntent = getIntent();
                Bundle bundle = new Bundle();
                // -1 marks a local file and cannot clash with a grid position, since positions
                // start at 0.
                bundle.putInt("pic_position", -1);
                bundle.putString("local_pic_path", imagePath);
                returnIntent.putExtras(bundle);

                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    @TargetApi(23)
    private boolean checkStoragePermission() {
        // Only READ_EXTERNAL_STORAGE is checked; checkSelfPermission is an API 23 method, hence
        // the TargetApi annotation.
        return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false at the first DENIED entry; an empty array has nothing to reject and so counts
     * as all granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(23)
    private void checkAndRequestPermission() {
        // Collects only the permissions not yet held, so the system prompt asks for nothing the
        // app already has.
        List<String> lackedPermission = new ArrayList<>();

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么我们就什么都不做了。
        if (lackedPermission.size() == 0) {
            // Already granted: only the flag is set, and the picker is not opened from here.
            isStoragePermissionOk = true;
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            isStoragePermissionOk = false;
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // onRequestPermissionsResult matches request code 1024.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. On denial, a non-cancelable dialog explains the need,
        // and its storage line is added only while checkStoragePermission is still false.
        if (requestCode == 1024) {
            if (hasAllPermissionsGranted(grantResults)) {
                isStoragePermissionOk = true;
                // performClick runs the button handler again; it now passes the permission check
                // and opens the picker without another tap.
                mLocalPicBtn.performClick();
            } else {
                //未授权(授权成功不提示，只有未授权成功才提示)
                new AlertDialog(PictureActivity.this).builder().setCancelable(false)
                        .setHeightWrapContent().hidePrivacyAndUserClause()
                        .setTitle("温馨提示")
                        .setMsg("为了正常的使用本地功能，需征求您的允许，获得以下权限：\n" +
                                (!checkStoragePermission() ? "手机存储权限，用于将本地照片作为夜灯背景。\n" : "")
                        )
                        .setPositiveButton("允许", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 引导用户到设置中去进行设置
                                Utils.popLongShow(PictureActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开\"读写手机存储\"权限。");
                                // Opens this app's system detail page through a package: URI so
                                // the user can grant the permission by hand; coming back from it
                                // does not repeat the check.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + getPackageName());
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("仍然不允许", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        }
    }

    private void showBannerAd() {
        // The listener drives the container: it is shown when an ad is received, given a white
        // background on exposure, and reset to the trans color and hidden on close.
        banner = new UnifiedBannerView(this, "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                mContainer.setVisibility(View.VISIBLE);
                noAdCount = 0;
            }

            @Override
            public void onNoAD(AdError adError) {
                noAdCount ++;
                // Reloads while the failure count is 1, 2 or 3, so one run of failures allows the
                // first load plus three retries. The fourth failure stops loading until a success
                // resets the count.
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

        // The display size is read first because both the container height and
        // getUnifiedBannerLayoutParams are derived from its width.
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        //设置banner高度
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        // A 1080-pixel-wide display gives 1080 / 6.4 = 168.75, which rounds to 169 pixels.
        params.height = Math.round(screenSize.x/6.4f);//设置成宽的1/6.4
        // The banner matches the container: full screen width and the same rounded height.
        mContainer.addView(banner, getUnifiedBannerLayoutParams());
    }

    private String getCsjBannerId() {
        return "YOUR_CSJ_BANNER_ID";//BANNER aid
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // banner stays null when onCreate skipped the ads, hence the check.
        if (banner != null) {
            banner.destroy();
        }
    }
}
