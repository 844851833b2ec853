// Stand-in for the picker library's (com.bigkoo.pickerview) shared picker dialog, built on Android's own widgets.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * The dialog both pickers share, built in code: a title, a row of NumberPicker columns, and the
 * buttons "取消" (cancel) and "确定" (confirm). Either button closes the dialog after its action.
 */
abstract class BasePickerView {
    final Context context;
    String titleText;

    BasePickerView(Context context) {
        this.context = context;
    }

    /** Adds this picker's columns to the row, through addColumn. Runs on every show(). */
    abstract void addColumns(LinearLayout row);

    /** Runs when "确定" is tapped; confirmButton is that button. */
    abstract void onConfirm(View confirmButton);

    /** Runs when "取消" is tapped; cancelButton is that button. */
    abstract void onCancel(View cancelButton);

    NumberPicker addColumn(LinearLayout row, int min, int max, int value, boolean cyclic) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        content.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout columns = new LinearLayout(context);
        addColumns(columns);
        content.addView(columns, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout buttons = new LinearLayout(context);
        addButton(buttons, dialog, "取消", false);
        addButton(buttons, dialog, "确定", true);
        content.addView(buttons, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(content);
        dialog.show();
    }

    private void addButton(LinearLayout row, final Dialog dialog, String text, final boolean confirm) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirm) {
                    onConfirm(v);
                } else {
                    onCancel(v);
                }
                dialog.dismiss();
            }
        });
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
