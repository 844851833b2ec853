// Stand-in for the picker library's (com.bigkoo.pickerview) time listener.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** Called on confirm with the picked time; v is the confirm button. */
    void onTimeSelect(Date date, View v);
}
