/*
 * Callback receiving an AdapterView selection: the view, its position and row id.
 */
package com.rentelin.toothdiary.view.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemSelectedListener {
	void onItemSelected(AdapterView<?> parent, View view, int position,
			long id);
}
