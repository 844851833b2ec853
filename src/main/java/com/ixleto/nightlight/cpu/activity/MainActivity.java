package com.ixleto.nightlight.cpu.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixleto.nightlight.R;
import com.ixleto.nightlight.TitleBar;

/**
 * 看点 (content feed) screen, opened from AppMainActivity's hidden kandian icon. The feed comes
 * from an outside content service this build does not have, so this is a plain stand-in: the
 * title bar with "看点" and back, and nothing else.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBar.setUp(this, R.layout.activity_text, "看点");
    }
}
