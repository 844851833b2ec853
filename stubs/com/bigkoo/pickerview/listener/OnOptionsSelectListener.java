// Stand-in for the picker library's (com.bigkoo.pickerview) options listener.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Called on confirm with the picked index per column (only one column here, so 2 and 3 are 0); v is the confirm button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
