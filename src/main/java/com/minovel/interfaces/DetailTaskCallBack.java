/*
 * Callback receiving a loaded result as a map of string keys to string values.
 */
package com.minovel.interfaces;

import java.util.HashMap;

public interface DetailTaskCallBack {
	void onloadsusccess(HashMap<String, String> map);
}
