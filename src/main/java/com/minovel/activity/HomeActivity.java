/*
 * Shows the saved smart devices in an expandable list, with top-level devices as groups and the
 * slave devices of host devices as children. On start it reads the stored devices from the local
 * database. For each one it creates and starts a device object through the factory and the
 * DeviceManager registry, then rebuilds the group and child lists that back the adapter.
 * Broadcasts about added, changed or deleted devices rebuild or redraw those same lists. A long
 * press records a group and child position and opens an action sheet for rename, delete or QR
 * sharing, and each action works on that recorded position.
 */
package com.minovel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.adapter.DeviceListAdapter;
import com.minovel.bvf.R;
import com.minovel.interfaces.OnActionBarClickListener;
import com.minovel.interfaces.OnAlertItemClickListener;
import com.minovel.interfaces.OnDismissListener;
import com.minovel.library.application.SdkApplication;
import com.minovel.library.config.Config;
import com.minovel.library.config.Constants;
import com.minovel.library.data.PacketManager;
import com.minovel.library.device.AbstractSmartDevice;
import com.minovel.library.device.DeviceManager;
import com.minovel.library.device.HeatDevice;
import com.minovel.library.device.MultiSmartDevice;
import com.minovel.library.device.SmartDevice;
import com.minovel.library.device.SmartDeviceFactory;
import com.minovel.library.service.ConnectService;
import com.minovel.library.util.Log4j;
import com.minovel.manager.DBDeviceManager;
import com.minovel.model.Listinfo;
import com.minovel.model.MyBitMap;
import com.minovel.util.FontManager;
import com.minovel.util.ToastUtil;
import com.minovel.widget.AlertView;
import com.minovel.widget.waveswiperefresh.WaveSwipeRefreshLayout;
import com.google.zxing.WriterException;
import com.mining.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面，显示所有已经加载的设备列表
 */
public class HomeActivity extends BaseActionBarActivity implements ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener, OnAlertItemClickListener, OnDismissListener, OnActionBarClickListener,
		WaveSwipeRefreshLayout.OnRefreshListener{

	/**
	 * Group rows. The adapter holds this exact list instance, so the code clears and refills it in
	 * place and never replaces it.
	 */
	private List<SmartDevice> mMyDeviceList;
	private DeviceListAdapter mAdapter;
	/**
	 * Child lists, one per group entry added by reMakeListView. The adapter also holds this exact
	 * instance.
	 */
	protected ArrayList<ArrayList<SmartDevice>> mChildpDataList;
	/**
	 * Set by onItemLongClick and read later by the rename, delete, share and dismiss handlers.
	 * mChildPosition is -1 when a group row was pressed.
	 */
	private int mGroupPosition, mChildPosition;
	private AlertView mAlertDelete, mAlertModify, mAlertAddSlaveDevice,
			mAlertWaitProgress, mAlertShowMore, mAlertShareQrCode;
	private SmartDeviceBroadCastReceiver mSmartDeviceAddedReceiver;
	private Listinfo listinfo;
	/**
	 * True when the long-pressed row is a group header. It selects both the list to index and the
	 * database key: the MAC alone for a group, or MAC plus slave id for a child.
	 */
	private boolean isGroupClick;
	private View lv_empty;
	private DBDeviceManager deviceManager;
	private ExpandableListView mlistView;
	private ImageView mShareQrIv;
	private ArrayList<String> deviceinfo;
	private EditText mModifyEdit;
	private InputMethodManager mInputMethodManager;
	/**
	 * Static, so it is shared by every instance. The first back press sets it, and a timer clears
	 * it after 2000 ms.
	 */
	private static Boolean isExit = false;
	private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Set by a pull-to-refresh and cleared by the delayed runnable, which only does its work while
	 * the flag is still set.
	 */
	private boolean onRefresh = false;
    private PowerManager powerManager = null;
	/**
	 * Bitmap cache keyed by path. add fills it and get reads it.
	 */
	private Map<String, MyBitMap> bitmaps = new HashMap<String, MyBitMap>();
    private Handler handler = new Handler();

	/**
	 * Creates the database manager on first use. initView calls this, and initData and
	 * reMakeListView then use the field directly.
	 */
	private DBDeviceManager getDeviceManage() {
		if (null == deviceManager) {
			deviceManager = new DBDeviceManager(this);
			Log.e("MainActivity", "getDeviceManage");
		}
		return deviceManager;
	}

	/**
	 * When the factory returns null for an unsupported type, nothing is registered or shown.
	 * Otherwise the device is registered under its MAC and slave id, started, and the whole list
	 * is rebuilt, so restoring n devices rebuilds the list n times.
	 */
	private void newInstanceSmartDevice(String mac, String devicetype,
			String validatecode) {
		SmartDevice device = SmartDeviceFactory.getSmartDeviceInstance(
				devicetype, HomeActivity.this);
		if (device == null) {
			return;
		}
		device.setDeviceEntity(devicetype, mac, validatecode);
		DeviceManager.putDevice(mac, device, device.getDeviceEntity()
				.getSlaveid());
		device.start();
		reMakeListView();
	}

	/**
	 * 重新生成设备列表对象
	 */
	private void reMakeListView() {
		// Cleared in place because the adapter is bound to these two list objects.
		mMyDeviceList.clear();
		mChildpDataList.clear();
		Map<String, SmartDevice> smartDevices = DeviceManager
				.getAllSmartDevices();
		Log.e("smartDevices.size", ":" + smartDevices.size());
		Iterator<String> smartDeviceObjects = smartDevices.keySet().iterator();
		String slaveid;
		while (smartDeviceObjects.hasNext()) {
			SmartDevice device = smartDevices.get(smartDeviceObjects.next());
			slaveid = device.getDeviceEntity().getSlaveid();
			Log.e("reMakeListView", "devicetype" + device.getDeviceType());
			if (device instanceof MultiSmartDevice) {// 包含子设备的设备，DeviceType不为0时加入列表
				// 获取从设备列表实体
				ArrayList<SmartDevice> slaveDevices = (ArrayList<SmartDevice>) ((MultiSmartDevice) device)
						.getSmartDevices();
				// The group row and the child list are added under separate conditions: a nonzero
				// type adds the row, and only HostType adds a child list.
				if (device.getDeviceType() != 0) {
					mMyDeviceList.add(device);
				}
				if (device.getDeviceType() == AbstractSmartDevice.DeviceType.HostType.getType()) {
					mChildpDataList.add(slaveDevices);
				}
				Log.e("slaveDeviceListsize","size:"+  slaveDevices.size());
			} else {
				// Among devices that are not multi devices, only a HeatDevice at the common
				// address is listed. It gets an empty child list so it has a child entry like host
				// groups.
				if (device instanceof HeatDevice && slaveid.equals(Constants.COMMON_DEVICE_ADDR)) {
					ArrayList<SmartDevice> smartDeviceDoesNotInstance = new ArrayList<SmartDevice>();
					mChildpDataList.add(smartDeviceDoesNotInstance);
					mMyDeviceList.add(device);
				}
			}
		}

		Log.e("reMakeListView", "mChildpDataList" + mChildpDataList.size());
		// Writes every listed slave to the database under the key MAC + slave id, for example "A1"
		// + "02" gives "A102". The rename, delete and detail lookups for children later use this
		// same concatenated key.
		for (int i = 0; i < mChildpDataList.size(); i++) {
			ArrayList<SmartDevice> slaveDeviceList = mChildpDataList.get(i);
			Log.e("reMakeListView", "slaveDeviceListsize"
					+ mChildpDataList.get(i).size());
			for (int j = 0; j < slaveDeviceList.size(); j++) {
				SmartDevice slaveDevice = slaveDeviceList.get(j);
				if (null != slaveDevice) {
					listinfo = new Listinfo(slaveDevice.getDeviceEntity()
							.getMac()
							+ slaveDevice.getDeviceEntity().getSlaveid(),
							slaveDevice.getDeviceType() + "", slaveDevice
									.getDeviceEntity().getValidatecode(),
							slaveDevice.getDeviceEntity().getSlaveid());
					deviceManager.insert(listinfo);
				}
			}
		}
		// Notifies the adapter only after both lists are fully rebuilt.
		mAdapter.notifyDataSetChanged();
		Log.e("reMakeListView", "mMyDeviceList" + mMyDeviceList.size());
	}

	@Override
	protected void onPause() {
        Log4j.e("onPause");
        super.onPause();
		// Releases the wake lock acquired in onResume, so the lock is held only while the screen
		// is in the foreground.
		wakeLock.release();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        super.onCreate(savedInstanceState);
        startService(new Intent(HomeActivity.this, ConnectService.class));
        SdkApplication.getInstance(getApplicationContext()).initSmartApp();
        SdkApplication.SDK_NO_USERS = true;
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness. It is acquired in onResume and
        // released in onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "HomePage Lock");
    }
    /**
     * Returns the cached bitmap for the url, or null when none was added.
     */
    public MyBitMap get(String url) {
        return bitmaps.get(url);
    }

    // 添加到缓存中
    public void add(String path, MyBitMap bitmap) {
        // put would replace an existing entry anyway, so the result is one entry per path either
        // way.
        if (bitmaps.containsKey(path)) {
            bitmaps.remove(path);
        }
        bitmaps.put(path, bitmap);
    }

    @Override
    protected void initData() {
        setTitles(R.string.app_name);
        setMenuAdd();
        setActionBarClickListener(this);

        // The null check registers the receiver only once, even though this method runs many
        // times. onDestroy unregisters it.
        if (mSmartDeviceAddedReceiver == null) {
            // 初始化广播
            mSmartDeviceAddedReceiver = new SmartDeviceBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Config.ACTION_ADD_DEVICE_AP_RESULT);
            filter.addAction(Config.ACTION_ADD_DEVICE_AP_FAIL);
            filter.addAction(Config.ACTION_ADD_DEVICE_AP_SUICCESS);
            filter.addAction(Config.ACTION_DEVICE_ADDED);
            filter.addAction(Config.BROADCAST_SMARTDEVIE_STATUS_CHANGE);
            filter.addAction(Config.BROADCAST_DETAIL_DELETE_DEVICE);
            filter.addAction(Config.BROADCAST_SMARTDEVICE_DATA_CHANGE);
            // From Android 13 a receiver registered at runtime must declare whether it is
            // exported. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mSmartDeviceAddedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mSmartDeviceAddedReceiver, filter);
            }
        }
        // These lists are cleared here and again inside every reMakeListView call.
        mMyDeviceList.clear();
        mChildpDataList.clear();
        //首次启动判断数据库是否为空
        deviceinfo = deviceManager.getDeviceinfo();
        if (null != deviceinfo) {
            Log.e("deviceinfo", ":" + deviceinfo.size());
            for (int i = 0; i < deviceinfo.size(); i++) {
                Listinfo getlistinfo = deviceManager.getListinfo(deviceinfo.get(i));
                if (!TextUtils.isEmpty(getlistinfo.mac)) {
                    newInstanceSmartDevice(getlistinfo.mac, getlistinfo.type, getlistinfo.vcode);
                    Log.e("initData", "vcode" + getlistinfo.vcode);
                }

            }
            // Both branches notify the adapter, so the empty view appears when nothing is stored.
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

	@Override
	protected void initView() {

		deviceManager = getDeviceManage();
		initWaveSwipeRefresh();
		Log4j.e("heigth:"+getWindowManager().getDefaultDisplay().getHeight());
		mlistView = (ExpandableListView) findViewById(R.id.listView);
		mlistView.setGroupIndicator(null);
        TextView tvimages = (TextView) findViewById(R.id.tv_image);
        FontManager.setTextViewFontType(
                getApplicationContext(), tvimages,
                FontManager.FontType.BOLD);
		// The empty view is added over the content and set as the list's empty view, so
		// ExpandableListView shows it whenever the adapter has no groups.
		lv_empty = getLayoutInflater().inflate(R.layout.empty_view, null);
		lv_empty.findViewById(R.id.iv_empty).setOnClickListener(this);
		findViewById(R.id.home_add).setOnClickListener(this);
		addContentView(lv_empty, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mlistView.setEmptyView(lv_empty);
		mlistView.setOnGroupClickListener(this);
		mlistView.setOnChildClickListener(this);
		mlistView.setOnItemLongClickListener(this);
		// Created once here, and every later change mutates these same objects.
		mChildpDataList = new ArrayList<ArrayList<SmartDevice>>();
		mMyDeviceList = new ArrayList<SmartDevice>();
		mAdapter = new DeviceListAdapter(context, mMyDeviceList,
				mChildpDataList, deviceManager);
		mlistView.setAdapter(mAdapter);

	}


	private void initWaveSwipeRefresh(){

		mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) findViewById(R.id.main_swipe);
		mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
		mWaveSwipeRefreshLayout.setOnRefreshListener(this);
		// The wave color has alpha 200 out of 255, so it is slightly translucent.
		mWaveSwipeRefreshLayout.setWaveColor(Color.argb(200, 74, 200, 237));

	}


	@Override
	public void onClick(View v) {
		// The header add button and the empty-view image both open the add-device screen.
		int viewId = v.getId();
		switch (viewId) {
		case R.id.home_add:
			startActivity(new Intent(context, AddDeviceActivity.class));
			break;
		case R.id.iv_empty:
			startActivity(new Intent(context, AddDeviceActivity.class));
			break;
		default:
			break;
		}
	}

	private void showMoreInfo() {
		// Positions in more_array map to actions in onAlertItemClick: 0 renames, 1 deletes, 2
		// shares.
		mAlertShowMore = new AlertView(getString(R.string.more_operation), null, getString(R.string.cancel), null, getResources().getStringArray(R.array.more_array), this, AlertView.Style.ActionSheet, this);
		mAlertShowMore.show();
	}

	private void shareDevice(){
		// If QR encoding throws, qrBitmap stays null and the image view is given null.
		Bitmap qrBitmap = null;
		mAlertShareQrCode = new AlertView(getString(R.string.qr_code), null, null, null, null, this,
				AlertView.Style.Alert, this);
		LayoutInflater inflaterDl = LayoutInflater.from(this);
		ViewGroup group = (ViewGroup) inflaterDl.inflate(R.layout.alertview_form, null);
		mShareQrIv = (ImageView) group.findViewById(R.id.alert_qr_image);
		mShareQrIv.setVisibility(View.VISIBLE);
		// The record is looked up by the MAC of the device at the recorded group position.
		Listinfo listinfo = deviceManager.getListinfo(mMyDeviceList
				.get(mGroupPosition).getDeviceEntity().getMac());
		try {
		 // Encodes "mac,type,vcode" as one comma-separated string into a 600-pixel QR code.
		 qrBitmap = EncodingHandler.createQRCode(listinfo.mac+","+listinfo.type+","+listinfo.vcode, 600);

		} catch (WriterException e) {
			e.printStackTrace();
		}
		mShareQrIv.setImageBitmap(qrBitmap);
		mAlertShareQrCode.addExtView(group);
		mAlertShareQrCode.show();
	}

	void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	private void doUserDeviceEdit() {
		mAlertModify = new AlertView(getString(R.string.modify_alias), null, getString(R.string.cancel), null, new String[]{getString(R.string.confirm)},
				this, AlertView.Style.Alert, this);
		LayoutInflater inflaterDl = LayoutInflater.from(this);
		ViewGroup group = (ViewGroup) inflaterDl.inflate(R.layout.alertview_form, null);
		Listinfo listinfo ;
		// Uses the same key rule as reMakeListView: the MAC for a group, or MAC + slave id for a
		// child. The field is prefilled with the stored name.
		if (isGroupClick){
			listinfo = deviceManager.getListinfo(mMyDeviceList
					.get(mGroupPosition).getDeviceEntity().getMac());
		}else {
			listinfo = deviceManager.getListinfo(mChildpDataList.get(mGroupPosition).get(mChildPosition).getDeviceEntity().getMac()
					+mChildpDataList.get(mGroupPosition).get(mChildPosition).getDeviceEntity().getSlaveid());
		}
		mModifyEdit = (EditText) group.findViewById(R.id.etName);
		mModifyEdit.setHint(R.string.modify_alias_hint);
		mModifyEdit.setVisibility(View.VISIBLE);
		mModifyEdit.setText(listinfo.name);
		mModifyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				boolean isOpen = mInputMethodManager.isActive();
				// While the field has focus and the input method is active, the dialog is lifted
				// by 120 so the keyboard does not cover it. Otherwise the margin returns to 0.
				mAlertModify.setMarginBottom(isOpen && hasFocus ? 120 : 0);
			}
		});
		mAlertModify.addExtView(group);
		mAlertModify.show();
	}

	private void doUserDeviceDel() {
		// Confirming is handled in onAlertItemClick. Dismissing calls onDismiss, which ignores
		// this alert.
		mAlertDelete = new AlertView(getString(R.string.device_del), getString(R.string.delete_conrirm),
				getString(R.string.cancel), new String[] { getString(R.string.confirm) }, null, this, AlertView.Style.Alert, this).setCancelable(true).setOnDismissListener(this);
		mAlertDelete.show();
	}

	@Override
	protected void onResume() {
		// Paired with the release in onPause.
		wakeLock.acquire();
        Log.e("onResume", "DevAdapterChange");
        super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Paired with the one-time registration in initData.
		unregisterReceiver(mSmartDeviceAddedReceiver);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		Log.e("onRestart", "onRestart");
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event counts, because repeats are ignored. Each press closes the
		// first showing dialog in the fixed order below, and when none is showing it goes to
		// exitBy2Click.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (mAlertModify != null && mAlertModify.isShowing()) {
				mAlertModify.dismiss();
			} else if (mAlertShowMore != null && mAlertShowMore.isShowing()) {
				mAlertShowMore.dismiss();
			} else if(mAlertShareQrCode != null && mAlertShareQrCode.isShowing()){
				mAlertShareQrCode.dismiss();
			}else if (mAlertDelete != null && mAlertDelete.isShowing()) {
				mAlertDelete.dismiss();
			} else if (mAlertAddSlaveDevice != null
					&& mAlertAddSlaveDevice.isShowing()) {
				mAlertAddSlaveDevice.dismiss();
			} else if (mAlertWaitProgress != null
					&& mAlertWaitProgress.isShowing()) {
				mAlertWaitProgress.dismiss();
			} else {
				exitBy2Click();
				return false;
			}
		}
        return false;
	}

	/**
	 * The first press shows a toast and sets isExit. A Timer thread resets isExit after 2000 ms. A
	 * second press within that window finishes the activity and ends the process with
	 * System.exit(0).
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (!isExit) {
			isExit = true; 
			Toast.makeText(this, getString(R.string.double_click), Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		SmartDevice device = mMyDeviceList.get(groupPosition);
		AbstractSmartDevice.DeviceStatus Status = device.getStatus();
		// Returning false for multi devices lets the list expand or collapse the group. Every
		// other device consumes the click and is handled by its status.
		if (device instanceof MultiSmartDevice) {
			return false;
		}
			if (Status == (AbstractSmartDevice.DeviceStatus.START)) {
				ToastUtil.showToast(context, R.string.connection);
				return true;
			} else if (Status == (AbstractSmartDevice.DeviceStatus.CONNECTTED)) {
				Listinfo l = deviceManager.getListinfo(device.getDeviceEntity().getMac());
				// Dashes are removed from the slave id before it is passed to the detail screen.
				// The name comes from the database row keyed by the MAC alone.
				DeviceDetailActivity.startActivity(context,
						device.getDeviceEntity().getMac(),
						device.getDeviceEntity().getSlaveid().replace("-", ""),
                        l.name);
				return true;
			} else if (Status == AbstractSmartDevice.DeviceStatus.OFFLINE) {
				ToastUtil.showToast(context, R.string.outline);
				return true;
			} else {
				ToastUtil.showToast(context, R.string.connection);
				return true;
			}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Works like onGroupClick, except that the database key is MAC + slave id and the slave id
		// is passed unchanged.
		SmartDevice slaveDevice = mChildpDataList.get(groupPosition).get(
				childPosition);
		AbstractSmartDevice.DeviceStatus slaveStatus = slaveDevice.getStatus();
		if (slaveStatus == (AbstractSmartDevice.DeviceStatus.START)) {

			ToastUtil.showToast(context, R.string.connection);
			return true;
		} else if (slaveStatus == (AbstractSmartDevice.DeviceStatus.CONNECTTED)) { //设备是连接状态
			Listinfo l = deviceManager.getListinfo(slaveDevice.getDeviceEntity().getMac()
					+ slaveDevice.getDeviceEntity().getSlaveid());
            //slaveDevice已连接设备,点击连接设备事件
			DeviceDetailActivity.startActivity(context, slaveDevice.getDeviceEntity().getMac(),
					slaveDevice.getDeviceEntity().getSlaveid(), l.name);
			return true;
		} else if (slaveStatus == AbstractSmartDevice.DeviceStatus.OFFLINE) {
			ToastUtil.showToast(context, R.string.outline);
			return true;
		} else {
			ToastUtil.showToast(context, R.string.connection);
			return true;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			int position, long id) {
		// Position包括组和组下的子，因此position=group position +
		// childposition
		/*
		 * 根据x,y坐标获得列表中的位置
		 */
		int mScreenx = (int) v.getX();
		int mScreeny = (int) v.getY();
		int pos = mlistView.pointToPosition(mScreenx, mScreeny);
		if (pos != AdapterView.INVALID_POSITION) {
			long pos2 = mlistView.getExpandableListPosition(pos); // 数据位置
			mChildPosition = ExpandableListView.getPackedPositionChild(pos2);
			mGroupPosition = ExpandableListView.getPackedPositionGroup(pos2);
			if (mChildPosition == -1) {
				isGroupClick = true;
				showMoreInfo();
			} else {
				isGroupClick = false;
				showMoreInfo();
			}
		}
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}

	/**
	 * Turns off the connection flag on every group device and clears pending packets through
	 * PacketManager. Children are not touched directly.
	 */
	private void StopConnectDevice() {  //停止连接设备
		for (int i = 0; i < mMyDeviceList.size(); i++) {
			mMyDeviceList.get(i).setConnectionStatus(false);
		}
		PacketManager.removeDevicePackage();
	}

	private void StratConnectDevice() {  //开始连接
		// Undoes StopConnectDevice by turning the connection flag back on for every group device.
		for (int i = 0; i < mMyDeviceList.size(); i++) {
			mMyDeviceList.get(i).setConnectionStatus(true);
		}
	}

	@Override
	public void onAlertItemClick(Object obj, int position) {
		if (obj.equals(mAlertShowMore)) {
			switch (position) {
			case 0:
				mAlertShowMore.dismissImmediately();
				doUserDeviceEdit();
				break;
			case 1:
				mAlertShowMore.dismissImmediately();
				doUserDeviceDel();
				break;
			case 2:
				mAlertShowMore.dismissImmediately();
				shareDevice();
				break;
			default:
				break;
			}
		} else if (obj.equals(mAlertDelete)) {
			if (position != -1) {
				if (isGroupClick) { //isGroupClick判断是否是设备列表的更多操作
					// A group is removed from the database by MAC and from the DeviceManager
					// registry by MAC and slave id. A child is removed through its own
					// deleteSlaveSmartDevice.
					deviceManager.deleteDevice(mMyDeviceList
							.get(mGroupPosition).getDeviceEntity().getMac());
					DeviceManager.deleteDevice(mMyDeviceList
							.get(mGroupPosition).getDeviceEntity().getMac(),
							mMyDeviceList.get(mGroupPosition).getDeviceEntity()
									.getSlaveid());
				} else {
					mChildpDataList.get(mGroupPosition).get(mChildPosition)
							.deleteSlaveSmartDevice();
				}
				// initData rebuilds the device list from the database, so the deleted entry no
				// longer appears.
				initData();
				showToast(getString(R.string.device_del)+"...");
				mAdapter.notifyDataSetChanged();
			}
		} else if (obj.equals(mAlertModify)) {
			if (position != -1) {
					// Hides the keyboard before saving. The trimmed text is stored under the same
					// key rule as doUserDeviceEdit, and initData then reloads the list.
					closeKeyboard();
				if (isGroupClick) {
					deviceManager.updatadvname(mMyDeviceList.get(mGroupPosition)
							.getDeviceEntity().getMac(), mModifyEdit
							.getText().toString().trim());
				} else{
					deviceManager.updatadvname(mChildpDataList.get(mGroupPosition).get(mChildPosition).getDeviceEntity().getMac()
										+mChildpDataList.get(mGroupPosition).get(mChildPosition).getDeviceEntity().getSlaveid(),
								mModifyEdit.getText().toString().trim());
				}
				showToast(getString(R.string.modify)+"...");
				initData();
			}
		} else if (obj.equals(mAlertAddSlaveDevice)) {
		}
	}

	private void closeKeyboard(){
		mInputMethodManager.hideSoftInputFromWindow(mModifyEdit.getWindowToken(),
				0);
		// Resets the margin that the focus listener may have raised.
		mAlertModify.setMarginBottom(0);
	}

	@Override
	public void onDismiss(Object obj) {
		// Only dismissal of the wait-progress alert acts. It cancels the pending slave add on the
		// device at the recorded group position.
		if (obj.equals(mAlertWaitProgress)) {
			mMyDeviceList.get(mGroupPosition).cancelAddSlaveSmartDevice();
		}
	}

	/**
	 * ActionBar监听函数
	 */

	@Override
	public void BackButtonClick() {

	}

	@Override
	public void MenuButtonClick() {
		// Opens the same add-device screen as the header button.
		startActivity(new Intent(context, AddDeviceActivity.class));
	}

	/**
	 * 获取广播内容，新加的设备需要进行设备类型的判断
	 */

	private class SmartDeviceBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Config.ACTION_ADD_DEVICE_AP_FAIL)) {
			} else if (action.equals(Config.ACTION_ADD_DEVICE_AP_SUICCESS)) {
				String mac = intent.getStringExtra(Config.DEVICE_ADDED_MAC);
				String type = intent.getStringExtra(Config.DEVICE_ADDED_TYPE);
				String vcode = intent.getStringExtra(Config.DEVICE_ADDED_VCODE);
				String name;
				// The type must be a decimal string, because Integer.valueOf throws
				// NumberFormatException otherwise. The name is "HeatDevice" for HeatType,
				// "HostDevice" for type 201, and "device" for anything else.
				if (Integer.valueOf(type) == AbstractSmartDevice.DeviceType.HeatType.getType()) {
					name = "HeatDevice";
				} else if (Integer.valueOf(type) == 201) {
					name = "HostDevice";
				} else {
					name = "device";
				}
				listinfo = new Listinfo(mac, type, vcode, name);
				// The device is saved to the database before it is instantiated, so later initData
				// runs restore it.
				deviceManager.insert(listinfo);
				Log.e("onReceive", "mac" + mac + "type" + type + "vcode"
						+ vcode);
				newInstanceSmartDevice(mac, type, vcode);
			} else if (action.equals(Config.ACTION_DEVICE_ADDED)) {
				mlistView.setVisibility(View.VISIBLE);
				lv_empty.setVisibility(View.GONE);
				// Rebuilds from the in-memory DeviceManager registry, not from the database.
				reMakeListView();
			} else if (action.equals(Config.BROADCAST_SMARTDEVIE_STATUS_CHANGE)) {
				mlistView.setVisibility(View.VISIBLE);
				lv_empty.setVisibility(View.GONE);
				// The device objects already hold the new status, so only a redraw is needed.
				mAdapter.notifyDataSetChanged();
			} else if (action
					.equals(Config.BROADCAST_DETAIL_DELETE_DEVICE)) {
				Log4j.e("ONRECEIVEBROADCAST_DETAIL_DELETE_DEVICE");
				// A device deleted from the detail screen disappears through a full reload from
				// the database.
				initData();
			} else if (action.equals(Config.BROADCAST_SMARTDEVICE_DATA_CHANGE)) {
				Log4j.e("ONRECEIVEBROADCAST_SMARTDEVICE_DATA_CHANGE");
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		StopConnectDevice();
		onRefresh = true;
		// Connections stay stopped for 2000 ms. The runnable then runs on the main thread, and if
		// the flag is still set it stops the spinner (onRefresh is already false), turns
		// connections back on and reloads from the database.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (onRefresh) {
					onRefresh = false;
					mWaveSwipeRefreshLayout.setRefreshing(onRefresh);
					StratConnectDevice();
					initData();
				}
			}
		}, 2000);
	}

}
