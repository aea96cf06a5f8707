/*
 * Callback with no arguments and no result.
 */
package com.rentelin.toothdiary.view.widget.dialog;

public interface Callback {
	void call();
}
