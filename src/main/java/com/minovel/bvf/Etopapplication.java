/*
 * Android Application subclass that opens a private preferences file in onCreate, exposes it
 * through static putString and getString, tracks open activities so exit() can finish them
 * together, and stops ConnectService in onTerminate. The static preference helpers depend on
 * onCreate having already run, because only onCreate assigns the shared field they read.
 */
package com.minovel.bvf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import com.minovel.interfaces.CommValue;
import com.minovel.library.service.ConnectService;
import com.minovel.library.util.Log4j;

import java.util.LinkedList;
import java.util.List;

public class Etopapplication extends Application implements CommValue {

	private static final String FILE_PREFERENCE = "demo.data";
	private static Etopapplication instace;
	private static SharedPreferences mSharedPreferences;
	private List<Activity> mactivitylist = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		
		super.onCreate();
		// Assigned only here; putString and getString dereference it, so calling them before
		// onCreate throws a NullPointerException.
		mSharedPreferences = getSharedPreferences(FILE_PREFERENCE, MODE_PRIVATE);
		Log.e("etopapplication", "Application");
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
	}
	
	public void setWifiDormancy(Context context) {

		final int value;

		// Reads the current Wi-Fi sleep policy, falling back to WIFI_SLEEP_POLICY_DEFAULT when the
		// setting is absent.
		value = Settings.System.getInt(context.getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY,
				Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		Log4j.e("setWifiDormancy() returned: value");

		SharedPreferences prefs = context.getSharedPreferences(
				"wifi_sleep_policy", Context.MODE_PRIVATE);
		// Saves the prior policy in its own preferences file; commit writes synchronously before
		// the system setting is changed.
		prefs.edit().putInt("wifi_sleep_policy", value).commit();

		// Writes WIFI_SLEEP_POLICY_NEVER only when the stored value differs, skipping a redundant
		// system write.
		if (Settings.System.WIFI_SLEEP_POLICY_NEVER != value) {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.WIFI_SLEEP_POLICY,
					Settings.System.WIFI_SLEEP_POLICY_NEVER);
		}

	}
	
	public static void putString(String key,String value){
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString(key, value).commit();
	}
	
	public static String getString(String key){
		// A missing key yields an empty string, never null.
		return mSharedPreferences.getString(key, "");
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	public static Etopapplication getinstance(){
		
		if(instace==null){
			instace=new Etopapplication();
		}
		return instace;
	}
	
	public void addActivity(Activity activity){
		mactivitylist.add(activity);
	}
	
	public void removeActivity(Activity activity){
		// LinkedList.remove drops only the first matching entry, so an activity added twice needs
		// two removals.
		mactivitylist.remove(activity);
	}

	/**
	 * Calls finish on each non-null tracked activity but leaves the list itself unchanged.
	 */
	public void exit(){
		try {
			for (Activity activity : mactivitylist) {
				if(activity!=null){
					activity.finish();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
    	// Stops ConnectService when the process is told it is terminating.
    	stopService(new Intent(this, ConnectService.class));
	}
}
