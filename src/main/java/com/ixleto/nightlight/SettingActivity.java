/*
 * Builds a settings screen from flags kept in the SPUtil store named "night_light". The plain
 * toggles read their flag and, on click, flip the stored value and the toggle image together. The
 * countdown and background-change toggles open a picker instead: one stores a target time and
 * label text and then starts a hidden chronometer through initJsq, the other stores an index into
 * six intervals. initJsq runs during creation, after a countdown is set, and on every resume; it
 * clears an expired target and restarts the tick countdown. onBackPressed compares the stored
 * interval with the value read at creation and records whether it changed.
 */
package com.ixleto.nightlight;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ixleto.nightlight.utils.AlertDialog;
import com.ixleto.nightlight.utils.MyChronometer;
import com.ixleto.nightlight.utils.SPUtil;
import com.ixleto.nightlight.utils.StatusBarUtils;
import com.ixleto.nightlight.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SettingActivity extends AppCompatActivity {
    /**
     * Preference wrapper for the "night_light" store; the toggle handlers read their current state
     * from here, not from the toggle images.
     */
    public SPUtil spUtil = null;
    private ImageView mBackIV;
    private ImageView mToggleDjs;
    private TextView djsShowTv;
    private ImageView mToggleSdtNewPage;
    private ImageView mToggleSdtAuto;
    private ImageView mToggleBrightnessSetting;
    private ImageView mToggleBgChange;
    private TextView bgChangeShowTv;
    /**
     * A new picker is built on every open, either from the toggle or from the row, and it replaces
     * this reference.
     */
    OptionsPickerView<String> mOptionsPickerView;
    /**
     * Hidden countdown view; initJsq looks it up again on each call and replaces its tick
     * listener.
     */
    MyChronometer chronometerTv;
    TextView testTv;
    /**
     * Seconds left in the countdown. initJsq sets it to the remaining difference plus one, each
     * tick decrements it, and the cancel dialog sets it to zero.
     */
    int timeDiffInt = 0;

    private RelativeLayout mGeXingHuaRL;

    /**
     * Interval index read once in onCreate; onBackPressed compares it with the stored value to
     * tell whether it changed on this screen.
     */
    private int bgChangeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView. The support action bar,
        // when present, is hidden as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_setting);
        // 更改状态栏背景颜色
        StatusBarUtils.setWindowStatusBarColor(this, R.color.my_blue);

        testTv = findViewById(R.id.test_tv);
        testTv.setVisibility(View.GONE);

        spUtil = new SPUtil(this, "night_light");

        mBackIV = findViewById(R.id.back);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView userClauseTV = findViewById(R.id.clause_btn);
        userClauseTV.setLinksClickable(true);
        userClauseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores the click when Utils.isFastDoubleClick() reports true; the privacy,
                // feedback and picker handlers below use the same guard.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(SettingActivity.this, UserClauseActivity.class);
                startActivity(intent);
            }
        });



        TextView priviTV = findViewById(R.id.privacy_btn);
        priviTV.setLinksClickable(true);
        priviTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Intent intent;
                // Utils.isUseNewPolicy() decides which of two policy screens this single row
                // opens.
                if (Utils.isUseNewPolicy()) {
                    intent = new Intent(SettingActivity.this, PolicyActivity.class);
                } else {
                    intent = new Intent(SettingActivity.this, PrivacyActivity.class);
                }
                startActivity(intent);
            }
        });

        TextView dianTv = findViewById(R.id.dian);

        TextView feedbackTV = findViewById(R.id.feedback_btn);
        feedbackTV.setLinksClickable(true);

        feedbackTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        TextView picLocationTv = findViewById(R.id.tv_pic_location_bottom);
        // With no stored local picture path, the row only shows a notice and gets no click
        // listener. Otherwise it shows the path, and a tap opens a dialog that repeats it.
        if (spUtil.getLocalPicPath().isEmpty()) {
            picLocationTv.setText("当前背景非本地图片");
        } else {
            picLocationTv.setText(spUtil.getLocalPicPath());
            RelativeLayout picLocationRl = findViewById(R.id.rl_pic_location);
            picLocationRl.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    new AlertDialog(SettingActivity.this).builder().setPrivacyAndUserClauseShow(false).setNewFormat()
                            .setTitle("温馨提示")
                            .setMsg("当前背景为本地图片：\n" + spUtil.getLocalPicPath())
                            .setPositiveButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                }
            });
        }

        mToggleBrightnessSetting = findViewById(R.id.iv_toggle_brightness_setting);
        // The image starts from the stored flag. The click handler reads the flag again rather
        // than the image, then writes the flipped value and the matching image together.
        if (!spUtil.isBrightnessSettingOpen()) {
            mToggleBrightnessSetting.setBackgroundResource(R.drawable.toggle_off);
        } else {
            mToggleBrightnessSetting.setBackgroundResource(R.drawable.toggle_on);
        }
        mToggleBrightnessSetting.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (!spUtil.isBrightnessSettingOpen()) {
                    mToggleBrightnessSetting.setBackgroundResource(R.drawable.toggle_on);
                    spUtil.setBrightnessSettingOpen(true);
                } else {
                    mToggleBrightnessSetting.setBackgroundResource(R.drawable.toggle_off);
                    spUtil.setBrightnessSettingOpen(false);
                }
            }
        });

        mToggleSdtNewPage = findViewById(R.id.iv_toggle_new_page_sdt);
        if (!spUtil.isSdtNewPage()) {
            mToggleSdtNewPage.setBackgroundResource(R.drawable.toggle_off);
        } else {
            mToggleSdtNewPage.setBackgroundResource(R.drawable.toggle_on);
        }
        mToggleSdtNewPage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // While spUtil.isMainSdtInOpen() is true, this setting cannot change: a toast asks
                // the user to turn the light off first, and both the flag and the image stay as
                // they are.
                if (spUtil.isMainSdtInOpen()) {
                    Utils.popShortShow(SettingActivity.this, "温馨提示：改变设置前，请先关闭闪光灯哦！");
                    return;
                }
                if (!spUtil.isSdtNewPage()) {
                    mToggleSdtNewPage.setBackgroundResource(R.drawable.toggle_on);
                    spUtil.setSdtNewPage(true);
                } else {
                    mToggleSdtNewPage.setBackgroundResource(R.drawable.toggle_off);
                    spUtil.setSdtNewPage(false);
                }
            }
        });

        RelativeLayout settingKSKQstateRL = findViewById(R.id.setting_kskq_rl);
        settingKSKQstateRL.setVisibility(View.GONE);

        mToggleSdtAuto = findViewById(R.id.iv_toggle_sdt_auto_open);

        if (!spUtil.isSdtOpen()) {
            mToggleSdtAuto.setBackgroundResource(R.drawable.toggle_off);
        } else {
            mToggleSdtAuto.setBackgroundResource(R.drawable.toggle_on);
        }
        mToggleSdtAuto.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (!spUtil.isSdtOpen()) {
                    mToggleSdtAuto.setBackgroundResource(R.drawable.toggle_on);
                    spUtil.setSdtOpen(true);
                } else {
                    mToggleSdtAuto.setBackgroundResource(R.drawable.toggle_off);
                    spUtil.setSdtOpen(false);
                }
            }
        });

        // initJsq runs before the label is filled, so a target time that has already passed is
        // cleared first and getDjsShow returns the reset text "无".
        initJsq();
        djsShowTv = findViewById(R.id.tv_djs_show);
        djsShowTv.setText(spUtil.getDjsShow());

        mToggleDjs = findViewById(R.id.iv_toggle_djs);
        RelativeLayout settingDjSSettingRL = findViewById(R.id.setting_djs_rl);
        if (!spUtil.isDjsOpen()) {
            mToggleDjs.setBackgroundResource(R.drawable.toggle_off);
        } else {
            mToggleDjs.setBackgroundResource(R.drawable.toggle_on);
        }

        mToggleDjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When off, a tap opens a duration picker. When on, a tap asks for confirmation to
                // cancel the running countdown instead.
                if (!spUtil.isDjsOpen()) {
                    // 时间选择器
                    Calendar calendar = Calendar.getInstance();
                    // Only the hour, minute and second of this calendar matter, because setType
                    // shows just those three columns; they are preset to the last stored duration.
                    calendar.set(2019, 8, 8, spUtil.getHour(), spUtil.getMinute(), spUtil.getSecond());
                    TimePickerView pvTime = new TimePickerBuilder(SettingActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            if (Utils.isFastDoubleClick()) {
                                return ;
                            }
                            int hour = date.getHours();
                            int minute = date.getMinutes();
                            int seconds = date.getSeconds();
                            // A zero duration is ignored: nothing is stored and the toggle stays
                            // off.
                            if (hour == 0 && minute == 0 && seconds == 0) {
                                return;
                            }
                            Calendar curDate = Calendar.getInstance();
                            spUtil.setHour(hour);
                            spUtil.setMinute(minute);
                            spUtil.setSecond(seconds);
                            mToggleDjs.setBackgroundResource(R.drawable.toggle_on);

                            Utils.curTimeAdd(curDate, 0);
                            // Converts the duration to milliseconds; for example, 1 h 30 min 0 s
                            // gives (3600 + 1800 + 0) * 1000 = 5,400,000. Date.getHours is 0–23,
                            // so the largest value, 86,399,000, fits in an int. The returned
                            // string becomes both the stored target and the label text.
                            String targetTimeStr = Utils.curTimeAdd(curDate,
                                    (hour * 3600 + minute * 60 + seconds) * 1000);
                            spUtil.setTargetTimeStr(targetTimeStr);
                            spUtil.setDjsShow("关闭时间点：" + targetTimeStr);
                            djsShowTv.setText(spUtil.getDjsShow());
                            // The open flag must be written before initJsq, which only counts when
                            // isDjsOpen() is true and a target string is stored.
                            spUtil.setDjsOpen(true);
                            initJsq();

                            Utils.popShortShow(SettingActivity.this, "设置成功！");
                        }
                    })
                            .setType(new boolean[]{false, false, false, true, true,
                                    true})
                            .setDate(calendar)
                            .setTitleText("时长设置")
                            .isCyclic(true)
                            .addOnCancelClickListener(new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                }
                            })
                            .build();
                    pvTime.show();
                } else {
                    // Confirming clears the flag, target and label, zeroes the counter and stops
                    // the chronometer. The negative button leaves everything as it was.
                    new android.support.v7.app.AlertDialog.Builder(SettingActivity.this)
                            .setTitle("删除提示")
                            .setMessage("确定取消本次预约吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mToggleDjs.setBackgroundResource(R.drawable.toggle_off);

                                    spUtil.setDjsOpen(false);
                                    spUtil.setTargetTimeStr("");
                                    spUtil.setDjsShow("无");
                                    djsShowTv.setText(spUtil.getDjsShow());
                                    timeDiffInt = 0;
                                    chronometerTv.setBase(SystemClock.elapsedRealtime());
                                    chronometerTv.stop();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
            }
        });

        // Six interval labels. A stored interval is an index into this list, always taken modulo 6
        // before lookup; for example, index 2 shows "1 分钟".
        final ArrayList list = new ArrayList();
        list.add("10 秒");
        list.add("30 秒");
        list.add("1 分钟");
        list.add("2 分钟");
        list.add("5 分钟");
        list.add("10 分钟");

        bgChangeTime = spUtil.getBgChangeTime();
        bgChangeShowTv = findViewById(R.id.tv_bg_change_time);
        mToggleBgChange = findViewById(R.id.iv_toggle_bg_change);
        if (!spUtil.isBgChangeOpen()) {
            bgChangeShowTv.setText("背景图切换的时间间隔：无");
            mToggleBgChange.setBackgroundResource(R.drawable.toggle_off);
        } else {
            bgChangeShowTv.setText("背景图切换的时间间隔：" + list.get(spUtil.getBgChangeTime() % 6));
            mToggleBgChange.setBackgroundResource(R.drawable.toggle_on);
        }

        mToggleBgChange.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Rotation is only switched on inside onOptionsSelect, so closing the picker
                // without choosing leaves the flag off.
                if(!spUtil.isBgChangeOpen()) {
                    mOptionsPickerView = new OptionsPickerBuilder(SettingActivity.this, new OnOptionsSelectListener() {
                        @Override public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String tx = (String) list.get(options1 % 6);
                            bgChangeShowTv.setText("背景图切换的时间间隔：" + tx);

                            // Stores the raw picker index, 0–5 for this list, which onBackPressed
                            // later compares with bgChangeTime.
                            spUtil.setBgChangeTime(options1);
                            spUtil.setBgChangeOpen(true);
                            mToggleBgChange.setBackgroundResource(R.drawable.toggle_on);
                        }
                    }).build();
                    mOptionsPickerView.setPicker(list);
                    mOptionsPickerView.setTitleText("时长选择");
                    // Preselects the last stored interval, reduced modulo 6 so the index stays
                    // within the list.
                    mOptionsPickerView.setSelectOptions(spUtil.getBgChangeTime() % 6);
                    mOptionsPickerView.show();
                } else {
                    new android.support.v7.app.AlertDialog.Builder(SettingActivity.this)
                            .setTitle("删除提示")
                            .setMessage("确定取消背景图片轮播吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    spUtil.setBgChangeOpen(false);
                                    bgChangeShowTv.setText("背景图切换的时间间隔：" + "无");
                                    mToggleBgChange.setBackgroundResource(R.drawable.toggle_off);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
            }
        });

        RelativeLayout bgChangeRL = findViewById(R.id.setting_bg_change_rl);
        // While rotation is on, the row reopens the picker so the interval can change without
        // switching off first. While it is off, a tap does nothing.
        bgChangeRL.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if(spUtil.isBgChangeOpen()) {
                    mOptionsPickerView = new OptionsPickerBuilder(SettingActivity.this, new OnOptionsSelectListener() {
                        @Override public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String tx = (String) list.get(options1 % 6);
                            bgChangeShowTv.setText("背景图切换的时间间隔：" + tx);

                            spUtil.setBgChangeTime(options1);
                            spUtil.setBgChangeOpen(true);
                            mToggleBgChange.setBackgroundResource(R.drawable.toggle_on);
                        }
                    }).build();
                    mOptionsPickerView.setPicker(list);
                    mOptionsPickerView.setTitleText("时长选择");
                    mOptionsPickerView.setSelectOptions(spUtil.getBgChangeTime() % 6);
                    mOptionsPickerView.show();
                }
            }
        });

        mGeXingHuaRL = findViewById(R.id.setting_gexinghua);
        mGeXingHuaRL.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                Intent intent = new Intent(SettingActivity.this, GeXingHuaActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override public void onBackPressed() {
        // The change flag is true only if rotation is on and the stored index differs from the one
        // read in onCreate. For example, opening with 1 and picking 4 gives true, while picking 1
        // again or turning rotation off gives false. The back icon calls finish() directly and
        // skips this method.
        if (spUtil.isBgChangeOpen() && spUtil.getBgChangeTime() != bgChangeTime) {
            spUtil.setBgChangeTimeChange(true);
        } else {
            spUtil.setBgChangeTimeChange(false);
        }
        super.onBackPressed();
    }

    @Override public void onResume() {
        super.onResume();
        initJsq();
        // initJsq clears a countdown whose target passed while the screen was away, so the text
        // and the toggle are shown again from storage.
        djsShowTv.setText(spUtil.getDjsShow());
        mToggleDjs.setBackgroundResource(spUtil.isDjsOpen() ? R.drawable.toggle_on : R.drawable.toggle_off);
    }

    private void initJsq() {
        chronometerTv = findViewById(R.id.dsj_setting_my_chronometer);
        // Kept hidden; the view is used only for its tick callbacks.
        chronometerTv.setVisibility(View.GONE);

        Date curDate = new Date();
        if (spUtil.isDjsOpen()) {
            // Open but with no stored target: returns without starting anything.
            if (spUtil.getTargetTimeStr().isEmpty()) {
                return;
            }
            Date date = Utils.strToDate(spUtil.getTargetTimeStr());
            // When the target is reached or passed, the flag, label text and target are reset in
            // storage only; onCreate and onResume then read them back into the views.
            if (curDate.getTime() >= date.getTime()) {
                spUtil.setDjsOpen(false);
                spUtil.setDjsShow("无");
                spUtil.setTargetTimeStr("");
            } else {
                // Remaining seconds plus one, because each tick shows the value and then
                // decrements it. A difference of 5 gives 6, so the ticks show 6 down to 1 and the
                // seventh ends the countdown.
                timeDiffInt = Utils.getTimeDiffSecond(curDate, date) + 1;
                chronometerTv.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {
                    @Override public void onChronometerTick(MyChronometer chronometer) {
                        if (timeDiffInt > 0) {
                            // The post-decrement passes the current value to formatTime and lowers
                            // the counter afterwards.
                            chronometer.setText(Utils.formatTime(timeDiffInt--, true));
                        } else {
                            // At zero, the tick stops the chronometer and resets both storage and
                            // the visible label and toggle, because the screen is already showing.
                            chronometer.stop();
                            chronometer.setText("end");
                            spUtil.setDjsOpen(false);
                            spUtil.setDjsShow("无");
                            djsShowTv.setText(spUtil.getDjsShow());
                            mToggleDjs.setBackgroundResource(R.drawable.toggle_off);
                            spUtil.setTargetTimeStr("");
                        }
                    }
                });
                // The base is reset to now before start, but the displayed text comes from the
                // tick listener, which overwrites it on each tick.
                chronometerTv.setBase(SystemClock.elapsedRealtime());
                chronometerTv.start();
            }
        }
    }
}
