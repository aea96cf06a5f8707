/*
 * Label paired with an integer value.
 */
package com.rentelin.toothdiary.view.widget.dialog;

public class OptionItem {
	public String text;
	public int value;

	public OptionItem(String text, int value) {
		this.text = text;
		this.value = value;
	}
}
