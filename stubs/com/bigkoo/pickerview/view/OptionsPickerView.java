// Stand-in for the picker library's (com.bigkoo.pickerview) options picker: a dialog with one NumberPicker column.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items;
    private int selectedOption;
    private NumberPicker picker;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    /** The items of the single column, shown by their toString(). */
    public void setPicker(List<T> optionsItems) {
        this.items = optionsItems;
    }

    public void setTitleText(String text) {
        this.titleText = text;
    }

    /** The index selected when the dialog opens. */
    public void setSelectOptions(int option1) {
        this.selectedOption = option1;
    }

    @Override
    void addColumns(LinearLayout row) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).toString();
        }
        picker = addColumn(row, 0, names.length - 1, selectedOption, false);
        picker.setDisplayedValues(names);
    }

    @Override
    void onConfirm(View confirmButton) {
        listener.onOptionsSelect(picker.getValue(), 0, 0, confirmButton);
    }

    @Override
    void onCancel(View cancelButton) {
    }
}
