/*
 * Callback invoked on dismissal, with one object argument.
 */
package com.minovel.interfaces;

public interface OnDismissListener {
	void onDismiss(Object object);
}
