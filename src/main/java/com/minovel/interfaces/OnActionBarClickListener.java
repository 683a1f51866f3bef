/*
 * Receives back-button and menu-button clicks.
 */
package com.minovel.interfaces;

public interface OnActionBarClickListener {
	void BackButtonClick();
	void MenuButtonClick();
}
