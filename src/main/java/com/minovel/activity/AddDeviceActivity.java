/*
 * Screen for adding a device in one of two ways: sending the current Wi-Fi name and typed password
 * through AddDeviceUtil while a SelfDialog shows progress, or scanning a QR code whose text is
 * split into MAC, type and code. Both paths end in broadcasts that the inner
 * smartBroadCastReceiver handles: progress values go through the handler to update the dialog,
 * while failure and success dismiss it and may close the screen. The receiver is registered in
 * initData and unregistered in onDestroy. A full wake lock is held from onResume to onPause, and
 * location and camera permissions are requested through EasyPermissions before each path runs.
 */
package com.minovel.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.minovel.bvf.R;
import com.minovel.interfaces.OnActionBarClickListener;
import com.minovel.library.config.Config;
import com.minovel.library.util.AddDeviceUtil;
import com.minovel.library.util.Log4j;
import com.minovel.util.FontManager;
import com.minovel.util.ToastUtil;
import com.minovel.widget.SelfDialog;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AddDeviceActivity extends BaseActionBarActivity implements OnActionBarClickListener {

    private Button mQrcodebtn;
    private Button mAirstartbtn;
    private SelfDialog mSelfDialog;
    private AddDeviceUtil mAddDeviceUtil;
    private smartBroadCastReceiver mSmartBroadCastReceiver;
    /**
     * Passed to startActivityForResult for the QR scanner and matched again in onActivityResult.
     */
    private static final int SCANNING_REQUEST_CODE = 1;
    private EditText mWifiSsidTv;
    private EditText mWifiPwdEdit;
    /**
     * Filled only from a parsed QR result and sent as extras by sendMessageAddDeviceSuccess.
     */
    private String mDeviceMac;
    private String mDeviceType;
    private String mDeviceVCode;
    private String mWifiSsid;
    private String mWifiCapab;
    /**
     * Created in onCreate; acquired once per onResume and released once per onPause, so the two
     * calls stay paired.
     */
    private PowerManager.WakeLock wakeLock = null; //屏幕灯锁
    private PowerManager powerManager = null;

    /**
     * Maps a progress value to the dialog's bar and text. For example, 45 sets "Connected to wifi"
     * and 70 sets the server text. Values of 30 or less, 81 to 98, or above 100 move the bar but
     * leave the message as it was.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mSelfDialog.setProgress(msg.what);
            if (msg.what > 30 && msg.what < 60) {
                mSelfDialog.setMessages("Connected to wifi");
            } else if (msg.what >= 60 && msg.what < 80) {
                mSelfDialog.setMessages("The device is connected to the server");
            } else if(80 == msg.what ){
                mSelfDialog.setMessages("Wait Ap Config");
            }else if(msg.what == 99){
                mSelfDialog.setMessages("Data error,Please try again after power off");
            }else if(msg.what==100){
                mSelfDialog.setMessages("success");
            }
        }
    };

    private void getWifiInfo() {
        // getSSID returns the name wrapped in double quotes, so those are stripped to match the
        // unquoted SSIDs in scan results.
        WifiManager wifiManager = (WifiManager) getSystemService(this.WIFI_SERVICE);
        //获取wifi连接的信息
        mWifiSsid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        // The platform reports this placeholder when the real SSID can't be read; it is swapped
        // for a localized string.
        if (mWifiSsid.equals("<unknown ssid>")) {
            mWifiSsid = getString(R.string.unknown_ssid);
        }
        if (mWifiSsid != null) {
            // Looks up the security capabilities of the connected network among the latest scan
            // results.
            mWifiCapab = getCapabilities(wifiManager, mWifiSsid);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on while the user is on this screen; onPause releases it.
        wakeLock.acquire(); //屏幕常亮
        getWifiInfo();
        if (mWifiSsid == null) {
            mWifiSsidTv.setText(getString(R.string.wifi_unable));
        } else {
            mWifiSsidTv.setText(mWifiSsid);
        }
    }

    /**
     * Returns the capabilities of the first scan result whose SSID matches exactly, or null when
     * nothing matches or the list is empty. For example, "Home" would not match a result named
     * "home".
     */
    public static String getCapabilities(WifiManager wifiManager, String wifiSSID) {
        //扫描获取到全部的wifi
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        if (scanResultList.size() > 0) {
            for (ScanResult scanResult : scanResultList) {
                if (scanResult.SSID.equals(wifiSSID)) {
                    return scanResult.capabilities;
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_device);
        super.onCreate(savedInstanceState);
        FontManager.changeFonts((ViewGroup) this.findViewById(R.id.add_device_ly), this);


        // 电源管理器对象
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // 屏幕灯是否常亮的标识, 这里是保持点亮屏幕、后台运行
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
    }

    private void qr_Add() {
        cameraTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a result with no intent returns here without any toast.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case SCANNING_REQUEST_CODE:
                Log4j.e("result:" + data.getStringExtra("result"));
                String result = data.getStringExtra("result");
                // Dashes are removed first, so the result must be at least 34 characters. The
                // first 12 are the MAC, indexes 13 to 20 give the 8-character type, and 22 to 33
                // give the 12-character code. The characters at 12 and 21 are skipped. A missing
                // or shorter result adds nothing and says the add failed.
                if (result == null || result.replace("-", "").length() < 34) {
                    ToastUtil.showToast(context, R.string.add_device_fail);
                    break;
                }
                result = result.replace("-", "");
                mDeviceMac = result.substring(0, 12);
                mDeviceType = result.substring(13, 21);
                mDeviceVCode = result.substring(22, 34);
                // Broadcasts success to this app's own package. On the QR path no dialog exists
                // yet, so the receiver closes the screen right away.
                sendMessageAddDeviceSuccess();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_airstart:
                AddDevice();
                break;
            case R.id.qr_code:
                qr_Add();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the lock taken in onResume.
        wakeLock.release();
    }

    private void AddDevice() {

        coarseTaskToAddDevice();
    }

    @Override
    protected void initView() {
        mWifiSsidTv = (EditText) findViewById(R.id.tv_ssid);
        mWifiPwdEdit = (EditText) findViewById(R.id.edt_psw);
        mAirstartbtn = (Button) findViewById(R.id.btn_airstart);
        mQrcodebtn = (Button) findViewById(R.id.qr_code);
        mWifiSsidTv.setFocusable(false);
        // The SSID field is shown but can't be edited; onResume fills it from the connected
        // network.
        mWifiSsidTv.setEnabled(false);
        setonclicklistener();
    }

    private void setonclicklistener() {
        mAirstartbtn.setOnClickListener(this);
        mQrcodebtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitles(getResources().getString(R.string.title_add));
        setBackBtnVisible();
        this.setActionBarClickListener(this);

        mSmartBroadCastReceiver = new smartBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Config.ACTION_ADD_DEVICE_AP_RESULT);//连接smartdevice的Ap成功
        intentFilter.addAction(Config.ACTION_ADD_DEVICE_AP_FAIL);//连接smartdevice的Ap失败
        intentFilter.addAction(Config.BROADCAST_PROGRESS_CHANGE);//进度改变
        intentFilter.addAction(Config.ACTION_ADD_DEVICE_AP_SUICCESS);//AddDevice成功

        // From Android 13 (TIRAMISU) the receiver is registered as not exported, so only
        // broadcasts from inside the app arrive; sendMessageAddDeviceSuccess sets this package and
        // still gets through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(mSmartBroadCastReceiver, intentFilter ,  Context.RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(mSmartBroadCastReceiver, intentFilter);
        }

        //添加权限
        coarseTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initData.
        unregisterReceiver(mSmartBroadCastReceiver);
    }

    private class smartBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On failure the dialog is dismissed and the util stopped only if a dialog was
            // created; the toast shows in every case.
            if (action.equals(Config.ACTION_ADD_DEVICE_AP_FAIL)) {
                if (mSelfDialog != null) {
                    mSelfDialog.dismiss();
                    mAddDeviceUtil.stop();
                }
                ToastUtil.showToast(context, R.string.add_device_fail);
            } else if (action.equals(Config.ACTION_ADD_DEVICE_AP_SUICCESS)) {//addDevice成功
                // With a dialog, the bar jumps to 100 and stays shown for 2000 ms before the
                // delayed task dismisses it, stops the util and finishes. With no dialog, as on
                // the QR path, the screen finishes at once and the delayed task does nothing.
                if (mSelfDialog != null) {
                    mSelfDialog.setProgress(100);
                } else {
                    finish();
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (mSelfDialog != null) {
                            mSelfDialog.dismiss();
                            mAddDeviceUtil.stop();
                            finish();
                        }
                    }
                }, 2000);
            }

            // This check runs separately from the branches above. A missing PROGRESS extra becomes
            // 0, and the value is passed on as the message's what field for the handler to show.
            if (action.equals(Config.BROADCAST_PROGRESS_CHANGE)) {
                int progress = intent.getIntExtra("PROGRESS", 0);
                handler.sendEmptyMessage(progress);
            }
        }
    }

    private void sendMessageAddDeviceSuccess() {
        Log.e("AddDeviceUtil", "sendMessageAddDeviceSuccess");
        Intent intent = new Intent();
        intent.setAction(Config.ACTION_ADD_DEVICE_AP_SUICCESS);
        // Setting the package limits delivery to this app, which the not-exported receiver needs.
        intent.setPackage(context.getPackageName());
        intent.putExtra(Config.DEVICE_ADDED_MAC, mDeviceMac);
        intent.putExtra(Config.DEVICE_ADDED_TYPE, mDeviceType);
        intent.putExtra(Config.DEVICE_ADDED_VCODE, mDeviceVCode);
        context.sendBroadcast(intent);
    }

    @Override
    public void MenuButtonClick() {
    }

    @Override
    public void BackButtonClick() {
        AddDeviceActivity.this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A result for RC_CAMERA_PERM opens the scanner only when the camera was granted.
            case RC_CAMERA_PERM: {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(AddDeviceActivity.this, QrCodeScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNING_REQUEST_CODE);
                break;
            }
        }
    }

    /**
     * @return Return whether the Camera permission has been granted.
     */
    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(AddDeviceActivity.this, Manifest.permission.CAMERA);
    }

    private boolean hasFinePermission() {
        return EasyPermissions.hasPermissions(AddDeviceActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private boolean hasCoarsePermission() {
        return EasyPermissions.hasPermissions(AddDeviceActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() {
        // With the camera already granted, the scanner opens straight away; its result comes back
        // through onActivityResult under SCANNING_REQUEST_CODE.
        if (hasCameraPermission()) {
            Intent intent = new Intent();
            intent.setClass(AddDeviceActivity.this, QrCodeScanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, SCANNING_REQUEST_CODE);
        } else {
            // The request code matches @AfterPermissionGranted(RC_CAMERA_PERM), so the method runs again once
            // the camera permission is granted.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    /**
     * Requests coarse location only when it is missing; when it is already granted this does
     * nothing.
     */
    public void coarseTask() {
        if (!hasCoarsePermission()) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_coarse), RC_COARSE_PERM, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @AfterPermissionGranted(RC_COARSE_PERM)
    public void coarseTaskToAddDevice() {
        // Both coarse and fine location must be granted before the add starts; if either is
        // missing, both are requested under RC_COARSE_PERM. The AfterPermissionGranted hook then
        // calls this method again once both are granted.
        if (hasCoarsePermission() && hasFinePermission()) {
            // Each tap builds a new AddDeviceUtil and dialog, replacing the fields that the
            // receiver and cancel button use.
            mAddDeviceUtil = new AddDeviceUtil(context, true);
            String wifiName = mWifiSsidTv.getText().toString();
            String wifiPwd = mWifiPwdEdit.getText().toString();
            // Starts the add with the SSID shown in the field and the typed password; progress and
            // the result come back as broadcasts to smartBroadCastReceiver.
            mAddDeviceUtil.add(wifiName, wifiPwd);
            mSelfDialog = new SelfDialog(AddDeviceActivity.this);
            mSelfDialog.setTitle(getString(R.string.title_add));
            mSelfDialog.setMessage(getString(R.string.connecting_device));
            //设置按钮
            mSelfDialog.setNoOnclickListener(getString(R.string.cancel), new SelfDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    mAddDeviceUtil.stop();
                    mSelfDialog.dismiss();
                }
            });
            //显示对话框
            mSelfDialog.show();
            // Resets the bar to 0 after showing it, before any progress broadcast arrives.
            mSelfDialog.setProgress(0);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_coarse), RC_COARSE_PERM, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }


}
