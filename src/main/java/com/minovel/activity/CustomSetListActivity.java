/*
 * Shows a device's custom heating schedule as a sectioned list of time and temperature entries,
 * and opens a detail screen for the tapped entry. The static startActivity stores the MAC, slave
 * id and custom type in static fields, which initData, setAdapter and the receiver read later, so
 * it must run before the activity is created. initData takes the program string from the
 * HeatDevice, and setAdapter splits it into hex times and temperatures and builds or refreshes the
 * adapter. The list is parsed again when the detail screen returns data or when a matching
 * data-change broadcast arrives.
 */
package com.minovel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.minovel.adapter.SectionedAdapter;
import com.minovel.bvf.R;
import com.minovel.interfaces.OnActionBarClickListener;
import com.minovel.library.config.Config;
import com.minovel.library.device.DeviceManager;
import com.minovel.library.device.HeatDevice;
import com.minovel.util.SharedPreUtil;
import com.minovel.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class CustomSetListActivity extends BaseActionBarActivity implements
		OnActionBarClickListener {

	private PinnedHeaderListView headerListView;

	private HeatDevice mDevice;

	private SectionedAdapter adapter;
	private boolean REQUESTIOK = false;
	private String mProgramData;
	protected static String mDeviceMac;

	protected static String mSlaveid;

	protected static String mCustype;

	private CusDataBroadCastReceiver cusDataBroadCastReceiver;

	/**
	 * The intent carries no extras, so the values travel only through the static fields, and a
	 * second call overwrites them for any instance already open.
	 */
	public static void startActivity(Context context, String deviceid,
			String slaveid, String custype) {

		Intent intent = new Intent();

		mDeviceMac = deviceid;
		mSlaveid = slaveid;

		mCustype = custype;
		intent.setClass(context, CustomSetListActivity.class);
		context.startActivity(intent);
	}

	private List<byte[]> currentByteList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_custom_set);
		super.onCreate(savedInstanceState);
		cusDataBroadCastReceiver = new CusDataBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Config.BROADCAST_SMARTDEVICE_DATA_CHANGE);
		// From Android 13 a receiver registered at runtime must say whether it is exported, and
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(cusDataBroadCastReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(cusDataBroadCastReceiver, filter);
		}
	}

	@Override
	protected void initView() {
		headerListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		headerListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	protected void initData() {
		setTitles(R.string.custom);
		setBackBtnVisible();
		setActionBarClickListener(this);
		// The device is looked up by the MAC and slave id set in startActivity and cast to
		// HeatDevice. Because the receiver calls initData again, the device is fetched afresh on
		// each data change.
		mDevice = (HeatDevice) DeviceManager.getDevice(mDeviceMac, mSlaveid);
		mProgramData = mDevice.getProgramData();
		// the first 4 characters are not part of the program data
		mProgramData = mProgramData.substring(4,
				mProgramData.length());

		Log.e("programData", ":" + mProgramData);
		setAdapter(mProgramData);
		SharedPreUtil.getStringValue(context, mDeviceMac
				+ "cus", "nofound");
	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate; unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(cusDataBroadCastReceiver);
		super.onDestroy();
	}

	/**
	 * Parses hex program data into time labels and integer temperatures. Both parts must have an
	 * even length, since they are consumed two characters at a time; a one-character remainder
	 * makes substring throw.
	 */
	public void setAdapter(String programData) {
		String tempstr = null;
		String timestr = null;
		ArrayList<Integer> temps = new ArrayList<Integer>();
		ArrayList<String> times = new ArrayList<String>();
		// For 0506, two thirds of the string are times of four characters each and one third are
		// temperatures of two characters each, so both lists get the same count. For example, 18
		// characters give 12 for three times and 6 for three temperatures.
		if (mCustype.equals("0506")) {
			timestr = programData.substring(0, programData.length() / 3 * 2);
			tempstr = programData.substring(programData.length() / 3 * 2,
					programData.length());
		} else if (mCustype.equals("0204")) {
			timestr = programData.substring(0, programData.length() / 2);
			tempstr = programData.substring(programData.length() / 2,
					programData.length());
		}
		Log.e("timestr", ":" + timestr);
		Log.e("tempstr", ":" + tempstr);
		if (mCustype.equals("0506")) {
			// Each step reads a hex hour and then a hex minute; for example, "0A1E" gives 10 and
			// 30, shown as "10:30".
			while (timestr.length() > 0) {
				int hour = Integer
						.parseInt(timestr.substring(0, 2), 16);
				timestr = timestr.substring(2, timestr.length());
				int minuter = Integer.parseInt(timestr.substring(0, 2), 16);
				timestr = timestr.substring(2, timestr.length());
				Log.e("timeminute", ":" + ((hour * 60) + minuter));
				String hourstr = "";
				String minuterstr = "";
				if (hour < 10) {
					hourstr = "0" + hour;
				} else {
					hourstr = hour + "";
				}
				if (minuter < 10) {
					minuterstr = "0" + minuter;
				} else {
					minuterstr = minuter + "";
				}
				times.add(hourstr + ":" + minuterstr);
			}
		} else if (mCustype.equals("0204")) {
			while (timestr.length() > 0) {
				// For example, "22" is 34, and 34 times 15 is 510 minutes, which is 8 hours 30 and
				// gives the label "08:30".
				String timestrleast2 = timestr.substring(0, 2);
				timestr = timestr.substring(2, timestr.length());
				// each unit is 15 minutes
				int time = Integer.parseInt(timestrleast2,
						16) * 15;
				String hourstr = "";
				String minuterstr = "";
				if (time / 60 < 10) {
					hourstr = "0" + time / 60;
				} else {
					hourstr = time / 60 + "";
				}
				if (time % 60 < 10) {
					minuterstr = "0" + time % 60;
				} else {
					minuterstr = time % 60 + "";
				}
				String timeend = hourstr + ":" + minuterstr;
				Log.e("time", ":" + timeend);
				times.add(timeend);
			}
		}
		// Each temperature is the whole number in one hex byte with no scaling; for example, "2D"
		// becomes 45.
		while (tempstr.length() > 0) {
			String tempstrleast2 = tempstr.substring(0, 2);
			tempstr = tempstr.substring(2, tempstr.length());
			Log.e("temptotal", ":" + tempstrleast2);
			int temp = Integer.parseInt(tempstrleast2, 16);
			temps.add(temp);
			Log.e("temp", ":" + temp);
		}
		// The adapter and its click listener are created only once. Later calls, from
		// onActivityResult or the receiver, only swap the lists and notify the list view.
		if (adapter == null) {
			Log.e("adapter", "setadapter");
			adapter = new SectionedAdapter(context, temps, times, mCustype);
			headerListView.setAdapter(adapter);
			headerListView
					.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

						@Override
						public void onSectionClick(AdapterView<?> adapterView,
								View view, int section, long id) {
						}

						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int section, int position, long id) {
							// The detail screen gets the section and position of the tapped row,
							// and it is started for a result that onActivityResult handles.
							Intent intent = new Intent(context,
									CustomSetDetailActivity.class);
							// INTENT_SLAVEID and INTENT_MAC are both "intent_mac", so the second put replaces
							// the slave id and only the device MAC is delivered.
							intent.putExtra(INTENT_SLAVEID, mSlaveid);
							intent.putExtra(INTENT_MAC, mDeviceMac);
							intent.putExtra(INTENT_CUSTYPE, mCustype);
							intent.putExtra(INTENT_SECTION, section);
							intent.putExtra(INTENT_POS, position);
							startActivityForResult(intent, 0);
						}
					});
		} else {
			adapter.setList(temps, times);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the list as it is. The returned string goes to setAdapter
		// without the four-character cut that initData makes.
		if (resultCode == RESULT_OK) {
			mProgramData = data.getStringExtra("RESULTPGDATA");
			Log.e("onActivityResult", "RESULT_OK");
			if (mProgramData != null) {
				Log.e("onActivityResult", "mProgramData");
				setAdapter(mProgramData);
			}
		}
	}

	protected static void startActivity(
			PinnedHeaderListView.OnItemClickListener onItemClickListener,
			String deviceTypeId, String catalogBeanId, int section, int position) {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void BackButtonClick() {
		finish();
	}

	@Override
	public void MenuButtonClick() {
	}

	/**
	 * Acts only on data-change broadcasts that match on three points: the MAC equals mDeviceMac,
	 * the slave code equals the slave id with dashes removed, and the data type is "03". A match
	 * makes initData reload and parse the schedule again.
	 */
	class CusDataBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Config.BROADCAST_SMARTDEVICE_DATA_CHANGE.equals(intent.getAction())) {
				String mac = intent.getStringExtra(Config.SMARTDEVICE_MAC);
				String slaveCode = intent.getStringExtra("slaveCode");
				String type = intent.getStringExtra("datatype");
				if (mac != null && slaveCode != null && mSlaveid != null
						&& mac.equals(mDeviceMac)
						&& slaveCode.equals(mSlaveid.replace("-", ""))
						&& "03".equals(type)) {
					Log.e("CustomSetListActivity",
							"CusDataBroadCastReceiver:datachange");
					initData();
				}
			}
		}
	}
}
