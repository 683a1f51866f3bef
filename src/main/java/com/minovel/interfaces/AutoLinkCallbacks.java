/*
 * Callbacks reporting link success, link failure, or a dialog with a string.
 */
package com.minovel.interfaces;

public interface AutoLinkCallbacks {
	void onLinkSuccess();
	void OnLinkFail();
	void onDialog(String pw);
}
