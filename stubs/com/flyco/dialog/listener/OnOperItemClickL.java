package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Replacement of FlycoDialog 1.3.2 (not served): item click listener of the list dialog.
 */
public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
