/*
 * Shows a splash layout with the app's version name, then after DELAY_TIME milliseconds starts
 * HomeActivity and finishes itself. If the screen is left first, onDestroy drops the pending
 * start. initData writes to tv_version, so it depends on initView having looked that view up.
 */
package com.minovel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.minovel.bvf.R;

import java.io.File;

public class LogoActivity extends BaseActionBarActivity {
	
	/**
	 * Splash delay in milliseconds: 5000 keeps the logo up for five seconds before HomeActivity
	 * opens.
	 */
	public long DELAY_TIME = 5000;
	private TextView tv_version;
	private PackageManager packageManager;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.actvity_logo);
		super.onCreate(savedInstanceState);

		initDriverInfo();
		createLog();
	}

	private void createLog() {
		try {
			File logfile = new File(
					Environment.getExternalStorageDirectory() + File.separator + "etoplogs.txt");
			logfile.exists();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early cancels the delayed start of HomeActivity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		tv_version = (TextView) findViewById(R.id.tv_version);
	}

	@Override
	protected void initData() {

		tv_version.setText("V" + getAppVersionName(context));

		// Posted on mHandler so that onDestroy can cancel it; finish() then takes the splash off
		// the back stack once HomeActivity starts.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(context, HomeActivity.class));
				finish();
			}
		}, DELAY_TIME);

	}

	/**
	 * Caches the PackageManager on first use and returns versionName. If the package lookup
	 * throws, it returns null, and the label reads "Vnull".
	 */
	public String getAppVersionName(Context context) {
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo != null ? packageInfo.versionName : null;
	}

	private void initDriverInfo() {
	}
}
