/*
 * Shows the stored policy string in the shared text layout, under the title bar that
 * TitleBar.setUp builds.
 */
package com.ixleto.nightlight;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** 隐私政策: the privacy policy text under a title bar. */
public class PolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUp must run before findViewById, because it is the call that sets the content view
        // holding text_content.
        TitleBar.setUp(this, R.layout.activity_text, "隐私政策");
        ((TextView) findViewById(R.id.text_content)).setText(R.string.policy_text);
    }
}
