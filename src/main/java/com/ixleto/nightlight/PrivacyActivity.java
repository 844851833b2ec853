package com.ixleto.nightlight;

/**
 * The privacy screen SettingActivity opens when Utils.isUseNewPolicy() is false; it shows the
 * same policy as PolicyActivity.
 */
public class PrivacyActivity extends PolicyActivity {
}
