/*
 * Callback for an alert item click, with an object and an int index.
 */
package com.minovel.interfaces;

public interface OnAlertItemClickListener {
	void onAlertItemClick(Object object,int which);
}
