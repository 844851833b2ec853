/*
 * Wraps a Dialog with a custom view and chained setters. builder() must be called first, because
 * it inflates the view, looks up the text views and buttons, and creates the Dialog. Every other
 * setter writes to those fields and would hit null before it. Each setter returns this, so calls
 * can be chained, and show() ends the chain. Each button handler runs the caller's listener first
 * and then dismisses the dialog.
 */
package com.ixleto.nightlight.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixleto.nightlight.R;

/**
 * Small custom dialog (layout view_alert_dialog) built by chaining:
 * {@code new AlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()}.
 * A button shows only once it is set; a click runs its listener, then dismisses the dialog.
 */
public class AlertDialog {
    private final Context context;
    /**
     * This field and the view fields below are null until builder() runs.
     */
    private Dialog dialog;
    private TextView titleTv;
    private TextView msgTv;
    private TextView privacyTv;
    private Button negBtn;
    private Button posBtn;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // The view is inflated with no parent, so its root layout params are dropped. The window
        // width set below decides the dialog's width instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        titleTv = view.findViewById(R.id.dialog_title);
        msgTv = view.findViewById(R.id.dialog_msg);
        privacyTv = view.findViewById(R.id.dialog_privacy);
        negBtn = view.findViewById(R.id.dialog_neg);
        posBtn = view.findViewById(R.id.dialog_pos);

        dialog = new Dialog(context);
        // Window features must be requested before setContentView, or Android rejects them.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 85% of the screen width.
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: on a 1080 px wide screen this gives (int) 918.0 = 918 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        window.setAttributes(lp);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgTv.setText(msg);
        return this;
    }

    /**
     * With false, neither the back key nor a touch outside closes the dialog, so only a button can
     * dismiss it.
     */
    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setPrivacyAndUserClauseShow(boolean show) {
        privacyTv.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public AlertDialog hidePrivacyAndUserClause() {
        return setPrivacyAndUserClauseShow(false);
    }

    /** Message aligned to the left instead of centred. */
    public AlertDialog setNewFormat() {
        msgTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        return this;
    }

    /**
     * This replaces the window's height with wrap-content, so the dialog is only as tall as its
     * content.
     */
    public AlertDialog setHeightWrapContent() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(posBtn, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negBtn, text, listener);
        return this;
    }

    /**
     * Buttons stay hidden in the layout until this runs for them.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it can still read or change the dialog's
                // views.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
