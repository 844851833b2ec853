/*
 * Shows the user agreement string in the shared text layout, under a titled bar with a back
 * control.
 */
package com.ixleto.nightlight;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** 用户协议: the user agreement text under a title bar. */
public class UserClauseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBar.setUp(this, R.layout.activity_text, "用户协议");
        ((TextView) findViewById(R.id.text_content)).setText(R.string.user_clause_text);
    }
}
