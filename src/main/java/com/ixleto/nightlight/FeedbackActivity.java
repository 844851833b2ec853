/*
 * Collects feedback text and hands it to the share chooser. onCreate builds the titled layout,
 * then the submit listener trims the input. Empty input leaves the user on this screen with a
 * prompt. Otherwise the text goes out as a plain-text ACTION_SEND.
 */
package com.ixleto.nightlight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.ixleto.nightlight.utils.Utils;

/**
 * 意见反馈: the text typed here is handed to whichever app the user picks from the system share
 * chooser; the app itself sends nothing anywhere.
 */
public class FeedbackActivity extends AppCompatActivity {
    private EditText mFeedbackEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBar.setUp(this, R.layout.activity_feedback, "意见反馈");

        mFeedbackEt = findViewById(R.id.feedback_et);
        findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input made only of spaces or line breaks counts as empty.
                String text = mFeedbackEt.getText().toString().trim();
                if (text.isEmpty()) {
                    Utils.popShortShow(FeedbackActivity.this, "请输入反馈内容");
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(send, "意见反馈"));
                // The screen finishes right after the chooser starts, so it does not stay on the
                // back stack once the text is handed over.
                finish();
            }
        });
    }
}
