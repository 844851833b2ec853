/*
 * Each getter returns a stored key or its fixed default, and each setter puts the value through
 * apply(). With apply(), the in-memory value changes at once and the disk write happens in the
 * background. Values are stored exactly as given, with no range checks. Several screens and the
 * tests open the same "night_light" store, so a value written through one instance is seen by
 * another.
 */
package com.ixleto.nightlight.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences store (the app uses "night_light"). Every setter
 * writes at once.
 */
public class SPUtil {
    private final SharedPreferences sp;

    public SPUtil(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app. Within one process, Android returns one shared
        // SharedPreferences object per name, so separate SPUtil instances with the same name stay
        // in step.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** 1..7 solid colours (7 = white), 101..143 built-in backgrounds, 201 a local picture. */
    public int getCurLightCount() { return sp.getInt("cur_light_count", 7); }
    /**
     * The setter does not check its argument, so a value outside the documented ranges is stored
     * as it is. The default of 7 means a fresh install starts on white.
     */
    public void setCurLightCount(int count) { sp.edit().putInt("cur_light_count", count).apply(); }

    /**
     * The empty default stands for no picture stored.
     */
    public String getLocalPicPath() { return sp.getString("local_pic_path", ""); }
    public void setLocalPicPath(String path) { sp.edit().putString("local_pic_path", path).apply(); }

    /** Window brightness, 0..1. */
    public float getBrightness() { return sp.getFloat("brightness", 0.5f); }
    /**
     * The value is not clamped, so anything outside 0..1 is stored as it is. Before the first
     * write the stored value reads as 0.5.
     */
    public void setBrightness(float brightness) { sp.edit().putFloat("brightness", brightness).apply(); }

    /**
     * Defaults to false, so the brightness bar is off until someone switches it on.
     */
    public boolean isBrightnessSettingOpen() { return sp.getBoolean("brightness_setting_open", false); }
    public void setBrightnessSettingOpen(boolean open) { sp.edit().putBoolean("brightness_setting_open", open).apply(); }

    /** Flashlight opens in its own screen. */
    public boolean isSdtNewPage() { return sp.getBoolean("sdt_new_page", false); }
    /**
     * The flashlight preferences below all default to false until they are written.
     */
    public void setSdtNewPage(boolean newPage) { sp.edit().putBoolean("sdt_new_page", newPage).apply(); }

    /** Flashlight screen opens lit. */
    public boolean isSdtOpen() { return sp.getBoolean("sdt_open", false); }
    public void setSdtOpen(boolean open) { sp.edit().putBoolean("sdt_open", open).apply(); }

    /** Torch switched on from the main screen. */
    public boolean isMainSdtInOpen() { return sp.getBoolean("main_sdt_in_open", false); }
    public void setMainSdtInOpen(boolean open) { sp.edit().putBoolean("main_sdt_in_open", open).apply(); }

    /** Countdown on. */
    public boolean isDjsOpen() { return sp.getBoolean("djs_open", false); }
    /**
     * Defaults to false, so the countdown is off until it is switched on.
     */
    public void setDjsOpen(boolean open) { sp.edit().putBoolean("djs_open", open).apply(); }

    /**
     * Defaults to false, so the background cycle is off until it is switched on.
     */
    public boolean isBgChangeOpen() { return sp.getBoolean("bg_change_open", false); }
    public void setBgChangeOpen(boolean open) { sp.edit().putBoolean("bg_change_open", open).apply(); }

    /** Index into the six cycling intervals. */
    public int getBgChangeTime() { return sp.getInt("bg_change_time", 0); }
    /**
     * MainScreenTest expects index 0 to 5 to give intervals of 10 s, 30 s, 60 s, 2 min, 5 min and
     * 10 min.
     */
    public void setBgChangeTime(int index) { sp.edit().putInt("bg_change_time", index).apply(); }

    /**
     * Defaults to false until it is set.
     */
    public boolean isBgChangeTimeChange() { return sp.getBoolean("bg_change_time_change", false); }
    public void setBgChangeTimeChange(boolean changed) { sp.edit().putBoolean("bg_change_time_change", changed).apply(); }

    /**
     * The empty default means no countdown target is stored. The countdown test expects the value
     * to be reset to empty when the countdown ends.
     */
    public String getTargetTimeStr() { return sp.getString("target_time_str", ""); }
    public void setTargetTimeStr(String target) { sp.edit().putString("target_time_str", target).apply(); }

    /**
     * The default "无" is also the value the countdown test expects after a countdown finishes.
     */
    public String getDjsShow() { return sp.getString("djs_show", "无"); }
    public void setDjsShow(String show) { sp.edit().putString("djs_show", show).apply(); }

    /**
     * Hour, minute and second each default to 0 until written.
     */
    public int getHour() { return sp.getInt("hour", 0); }
    public void setHour(int hour) { sp.edit().putInt("hour", hour).apply(); }

    public int getMinute() { return sp.getInt("minute", 0); }
    public void setMinute(int minute) { sp.edit().putInt("minute", minute).apply(); }

    public int getSecond() { return sp.getInt("second", 0); }
    public void setSecond(int second) { sp.edit().putInt("second", second).apply(); }

    /**
     * The install date parts each read 0 until stored. Use isNeedSaveInstallDate rather than
     * checking for 0.
     */
    public int getInstallYear() { return sp.getInt("install_year", 0); }
    public void setInstallYear(int year) { sp.edit().putInt("install_year", year).apply(); }

    public int getInstallMonth() { return sp.getInt("install_month", 0); }
    public void setInstallMonth(int month) { sp.edit().putInt("install_month", month).apply(); }

    public int getInstallDay() { return sp.getInt("install_day", 0); }
    public void setInstallDay(int day) { sp.edit().putInt("install_day", day).apply(); }

    /** True until an install date has been stored. */
    public boolean isNeedSaveInstallDate() {
        // This is true while any one of the three keys is missing. Example: a year and a month
        // stored without a day still returns true.
        return !(sp.contains("install_year") && sp.contains("install_month") && sp.contains("install_day"));
    }

    /**
     * The counters below all start at 0 and count from there.
     */
    public int getCount() { return sp.getInt("count", 0); }
    public void setCount(int count) { sp.edit().putInt("count", count).apply(); }

    public int getCpCount() { return sp.getInt("cp_count", 0); }
    public void setCpCount(int count) { sp.edit().putInt("cp_count", count).apply(); }

    public int getKandianCount() { return sp.getInt("kandian_count", 0); }
    public void setKandianCount(int count) { sp.edit().putInt("kandian_count", count).apply(); }

    public int getRsplashCount() { return sp.getInt("rsplash_count", 0); }
    public void setRsplashCount(int count) { sp.edit().putInt("rsplash_count", count).apply(); }

    public int getFeedListCount() { return sp.getInt("feed_list_count", 0); }
    public void setFeedListCount(int count) { sp.edit().putInt("feed_list_count", count).apply(); }

    public int getFeedDetailCount() { return sp.getInt("feed_detail_count", 0); }
    public void setFeedDetailCount(int count) { sp.edit().putInt("feed_detail_count", count).apply(); }

    /**
     * Defaults to false until it is written.
     */
    public boolean getGdtInit() { return sp.getBoolean("gdt_init", false); }
    public void setGdtInit(boolean init) { sp.edit().putBoolean("gdt_init", init).apply(); }

    /** Personalised ads allowed (the personalisation screen). */
    public boolean isPersonalizedAd() { return sp.getBoolean("personalized_ad", true); }
    /**
     * The default of true means personalised ads are allowed until the user switches them off.
     */
    public void setPersonalizedAd(boolean personalized) { sp.edit().putBoolean("personalized_ad", personalized).apply(); }
}
