// Stand-in for the picker library's (com.bigkoo.pickerview) time picker: a dialog of NumberPicker columns.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Columns, left to right, for each field the type turns on: year 1900..2100, month 1..12,
 * day 1..31, hour 0..23, minute 0..59, second 0..59.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
    // Calendar months start at 0, the month column at 1.
    private static final int[] SHOWN_OFFSET = {0, 1, 0, 0, 0, 0};

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date;
    private final boolean cyclic;
    private final View.OnClickListener cancelListener;
    private NumberPicker[] pickers;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date,
                          String titleText, boolean cyclic, View.OnClickListener cancelListener) {
        super(context);
        this.listener = listener;
        this.type = type;
        this.date = date;
        this.titleText = titleText;
        this.cyclic = cyclic;
        this.cancelListener = cancelListener;
    }

    @Override
    void addColumns(LinearLayout row) {
        pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (type[i]) {
                pickers[i] = addColumn(row, MIN[i], MAX[i], date.get(FIELDS[i]) + SHOWN_OFFSET[i], cyclic);
            }
        }
    }

    /** Hands the initial date with the picked fields set to the listener. */
    @Override
    void onConfirm(View confirmButton) {
        Calendar picked = (Calendar) date.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                picked.set(FIELDS[i], pickers[i].getValue() - SHOWN_OFFSET[i]);
            }
        }
        listener.onTimeSelect(picked.getTime(), confirmButton);
    }

    @Override
    void onCancel(View cancelButton) {
        if (cancelListener != null) {
            cancelListener.onClick(cancelButton);
        }
    }
}
