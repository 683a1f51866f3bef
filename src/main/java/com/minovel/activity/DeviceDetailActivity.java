/*
 * Shows and controls one heating device, chosen by the MAC and slave id that the static
 * startActivity stores before the screen opens. initView must run before initData, because
 * initData uses the arc, the text views and the DetaioSetHolder that initView creates. initData
 * registers a receiver, loads the HeatDevice from DeviceManager and fills the screen. The arc, the
 * plus and minus buttons, the mode radio group and the power toggle each write into that device
 * and call commit; the commit callbacks post message codes to the handler, which shows a toast.
 * Broadcasts either refresh the UI or compare time zones and open an AlertView, and
 * onAlertItemClick tells the dialogs apart by which field holds the one that answered.
 */
package com.minovel.activity;

import android.bluetooth.BluetoothClass;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.minovel.bvf.Etopapplication;
import com.minovel.bvf.R;
import com.minovel.holder.DetaioSetHolder;
import com.minovel.interfaces.CommValue;
import com.minovel.interfaces.DetailTaskCallBack;
import com.minovel.interfaces.OnActionBarClickListener;
import com.minovel.interfaces.OnAlertItemClickListener;
import com.minovel.library.config.Config;
import com.minovel.library.device.AbstractSmartDevice;
import com.minovel.library.device.DeviceManager;
import com.minovel.library.device.HeatDevice;
import com.minovel.library.util.DataSendDelegate;
import com.minovel.library.util.Log4j;
import com.minovel.library.util.TimezoneUtil;
import com.minovel.manager.DBDeviceManager;
import com.minovel.model.DetailInfo;
import com.minovel.util.FontManager;
import com.minovel.util.ScreenUtils;
import com.minovel.util.SharedPreUtil;
import com.minovel.util.ToastUtil;
import com.minovel.widget.AlertView;
import com.minovel.widget.SeekArc;

import java.util.HashMap;
import java.util.Timer;

public class DeviceDetailActivity extends BaseActionBarActivity
        implements SeekArc.OnSeekArcChangeListener, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        DetailTaskCallBack, CommValue, OnAlertItemClickListener, OnActionBarClickListener, SeekBar
                .OnSeekBarChangeListener, DrawerLayout.DrawerListener {

    /**
     * Static, so every instance shares them: startActivity sets them, the receiver matches
     * incoming broadcasts against them, and the preference keys are built from mDeviceMac.
     */
    protected static String mDeviceMac;
    protected static String mSlaveid;
    protected static String mDevicename;
    public static String title;
    public static String address;
    /**
     * Static and shared, starting at ENERGY_SAVING; rgcheak turns it into a radio button with
     * getRadioButton and into an icon with getModeIcon.
     */
    public static int currentModeId = ENERGY_SAVING;
    /**
     * Read from the device in initData. The values 2 and 3 hide a radio button through setHideRb,
     * and the party button only changes the device when this is 4.
     */
    private int modeCheack;
    private DetaioSetHolder detaioSetHolder;
    private DBDeviceManager deviceManager;
    private DetailInfo detailInfo;
    private HeatDeviceBroadCastReceiver heatDeviceBroadCastReceiver;
    private Timer timer;
    /**
     * The radio button that rgcheak last checked; onCheckedChanged does nothing while this is
     * still null.
     */
    private RadioButton button;
    private boolean isOpen;
    private BluetoothClass.Device device;
    /**
     * The setpoint when an arc drag starts; onStopTrackingTouch compares it with the final value
     * to decide whether to send anything.
     */
    private float down_temp;
    /**
     * Counts taps on tv_devicemanager; the version panel appears only after enough taps.
     */
    private int mVersionTimes = 0;
    /**
     * Time zone state: oldTimezone is the phone zone saved when the user declined the dialog
     * (10000 if none), curtimeZone is the phone zone, dvtimezone is the device zone as a signed
     * number, and devicetimezone is its raw two-character form, which is sent back on calibration.
     */
    private int oldTimezone;
    private int curtimeZone;
    private int dvtimezone;
    private String devicetimezone;
    /**
     * Set once the user confirms a calibration; after that, time zone broadcasts no longer open
     * the automatic dialog.
     */
    private boolean isChangeTime = false;
    private AlertView mAlertDelete;
    private AlertView mAlertTimeZone;
    private AlertView mBtnAlertTimeZone;
    private boolean isShowTimeZoneDialog = true;
    private Intent intent;


    /**
     * The dialog is kept in mAlertTimeZone so that onAlertItemClick can recognise its answer by
     * equals.
     */
    private void showTimeZoneDialog() {
        mAlertTimeZone = new AlertView(getString(R.string.time_calibration), getString(R.string
                .timezone_dialog_hint), getString(R.string.cancel), new String[]{getString
                (R.string.confirm)}, null, this, AlertView.Style.Alert, this);
        mAlertTimeZone.show();
    }

    /**
     * The arguments go into static fields rather than intent extras, so the opened screen shows
     * whichever device the last call named.
     */
    public static void startActivity(Context activity, String mac, String slaveid, String
            devicename) {
        Intent intent = new Intent();
        mDeviceMac = mac;
        mSlaveid = slaveid;
        mDevicename = devicename;

        intent.setClass(activity, DeviceDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Created on first use; initData calls this so that onAlertItemClick can later use the field
     * directly.
     */
    private DBDeviceManager getDeviceManage() {
        if (deviceManager == null) {
            deviceManager = new DBDeviceManager(this);
            Log.e("MainActivity", "getDeviceManage");
        }
        return deviceManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail);
        super.onCreate(savedInstanceState);
        // Registers this activity in the list that Etopapplication keeps.
        Etopapplication.getinstance().addActivity(this);
    }

    private TextView tv_roomTemp;
    private TextView tv_temp;
    private TextView temp_sign;
    private TextView tv_devicemanager;
    private TextView tv_softcode;
    private TextView tv_softversion;
    private ImageView iv_plus;
    private ImageView iv_minus;
    private ImageView iv_mode;
    private ImageView iv_heat;
    private View ly_version;
    private View mTitleView;

    private Button btn_tc;


    private SeekArc mSeekArc;
    DrawerLayout mDrawerLayout;
    protected HeatDevice mDevice;

    /**
     * Called when a data-change broadcast for this device arrives. It re-reads the setpoint, room
     * temperature, mode, heating flag and power state. The mode digit is the character at index 1
     * of the device's mode string, for example "03" gives 3.
     */
    private void renovateUI() {
        up_temp = mDevice.getTptSetting();
        tv_roomTemp.setText(mDevice.getInnerTpt() + getString(R.string.temp));
        currentModeId = Integer.parseInt(mDevice.getMode().substring(1, 2));
        setModeTemp();
        rgcheak();
        if (mDevice.isIsHeating()) {
            iv_heat.setVisibility(View.VISIBLE);
        } else {
            iv_heat.setVisibility(View.GONE);
        }
        // The setpoint matches none of the four stored mode temperatures and modeCheack is 5: the
        // group is cleared with its listener detached and the mode is shown as MODE_PLAY. Without
        // detaching, clearing the group would reach onCheckedChanged.
        if (up_temp != mDevice.getComfortableModeTpt() && up_temp != mDevice
                .getSaveEnergyModeTpt() && up_temp != mDevice.getOutsideModeTpt() && up_temp != mDevice
                .getProgramModeTpt() && modeCheack == 5) {
            Log.e("initData", "\u624b\u52a8");
            detaioSetHolder.setRgListener(null);
            detaioSetHolder.group.clearCheck();
            detaioSetHolder.setRgListener(this);
            currentModeId = MODE_PLAY;
            rgcheak();
        }
        // The toggle listener is removed around setOpen so that showing the device state does not
        // run onCheckedChanged(CompoundButton), which would flip the power and commit.
        detaioSetHolder.setToggleListner(null);
        detaioSetHolder.setOpen(mDevice.getPowerOn());
        detaioSetHolder.setToggleListner(this);
    }

    /**
     * Only logs the title bar height once the window has focus.
     */
    @Override
    public void  onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        Log.e("height", "" + mTitleView.getHeight());
    }

    /**
     * Depends on the views and the holder from initView; it does the device lookup, receiver
     * registration and first fill of the screen.
     */
    @Override
    protected void initData() {
        getDeviceManage();

        setTitles(mDevicename);
        setMenuVisible();
        setBackBtnVisible();
        setActionBarClickListener(this);
        // The arc bounds are set before any progress is written; setModeTemp writes progress as
        // twice the setpoint.
        mSeekArc.setMaxProgress(35);
        mSeekArc.setMinProgress(5);

        // Listens for data-change, status-change and time-zone-change actions. From API 34 on, a
        // context-registered receiver must state whether it is exported, so it is registered as
        // not exported there.
        heatDeviceBroadCastReceiver = new HeatDeviceBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Config.BROADCAST_SMARTDEVICE_DATA_CHANGE);
        filter.addAction(Config.BROADCAST_SMARTDEVIE_STATUS_CHANGE);
        filter.addAction(Config.BORADCAST_SMARTDEVICE_TIMEZONE_CHANGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(heatDeviceBroadCastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(heatDeviceBroadCastReceiver, filter);
        }
        // Issues QuerySumerTime with false and an empty string; onAlertItemClick makes the same
        // call with true and a zone string.
        DeviceManager.getDevice(mDeviceMac, mSlaveid).QuerySumerTime(false, "");
        // The device registered under this MAC and slave id is used as a HeatDevice for the rest
        // of the screen's life.
        mDevice = (HeatDevice) DeviceManager.getDevice(mDeviceMac, mSlaveid);
        up_temp = mDevice.getTptSetting();

        modeCheack = mDevice.getModeCheack();


        if (mDevice.isIsHeating()) {
            iv_heat.setVisibility(View.VISIBLE);
        } else {
            iv_heat.setVisibility(View.GONE);
        }
        tv_softcode.setText(mDevice.getDeviceEntity().getSoftcode());
        tv_softversion.setText(mDevice.getDeviceEntity().getSoftversion());
        Log.e("initData", "mDeviceMac:" + mDeviceMac + "mSlaveMac:" + mSlaveid + " modeCheack:" +
                modeCheack);
        tv_roomTemp.setText("" + mDevice.getInnerTpt() + getString(R.string.temp));
        String mode = mDevice.getMode();
        Log.e("initData", "mode" + mode);
        // Keeps only the second character of a longer mode string, for example "01" becomes "1"; a
        // one-character string is parsed as it is.
        if (mode.length() > 1) {
            mode = mode.substring(1, 2);
        }

        // Only the values 2 and 3 hide a radio button; any other value leaves every mode button
        // shown.
        if (modeCheack == 3) {
            detaioSetHolder.setHideRb(modeCheack);
        } else if (modeCheack == 2) {
            detaioSetHolder.setHideRb(modeCheack);
        }
        currentModeId = Integer.parseInt(mode);

        Log.e("initData", "mode" + currentModeId);
        Log.e("initData", "getTptSetting" + mDevice.getTptSetting());
        Log.e("initData", " mDevice.getComfortableModeTpt()" + mDevice.getComfortableModeTpt());
        rgcheak();

        // Same test as in renovateUI, but the condition here requires modeCheack to be 4.
        if (up_temp != mDevice.getComfortableModeTpt() && up_temp != mDevice
                .getSaveEnergyModeTpt() && up_temp != mDevice.getOutsideModeTpt() && up_temp != mDevice
                .getProgramModeTpt() && modeCheack == 4) {
            detaioSetHolder.setRgListener(null);
            detaioSetHolder.group.clearCheck();
            detaioSetHolder.setRgListener(this);
            currentModeId = MODE_PLAY;
            rgcheak();
        }
        // The power state is set before the toggle listener is attached, so the first display does
        // not send a commit.
        detaioSetHolder.setOpen(mDevice.getPowerOn());

        detaioSetHolder.setToggleListner(this);
        setModeTemp();

    }

    private float up_temp;

    @Override
    protected void initView() {
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int heigth = display.getHeight();
        int width = display.getWidth();
        if (heigth < 1080 && ScreenUtils.hasNavBar(DeviceDetailActivity.this)) {
            heigth = heigth - ScreenUtils.getNavigationBarHeight(DeviceDetailActivity.this);
        }


        mSeekArc = (SeekArc) findViewById(R.id.seekArc);
        iv_mode = (ImageView) findViewById(R.id.iv_mode);
        mTitleView = findViewById(R.id.ly_title);
        tv_roomTemp = (TextView) findViewById(R.id.tv_room_temp);
        iv_heat = (ImageView) findViewById(R.id.iv_heat);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        mDrawerLayout.addDrawerListener(this);
        btn_tc = (Button) findViewById(R.id.btn_tc);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (mSeekArc.getLayoutParams());
        int lpheight = lp.height;
        double statusBarHeight1 = 0;
        // Looks up the platform status bar height; if the resource is missing it stays 0, and
        // every margin below that depends on it becomes 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
        }
        Log4j.e("heigth:" + heigth + "lpheight:" + lpheight + "lpTitle" + (2.5*statusBarHeight1) +
                "statusBarHeight:" + statusBarHeight1 + "ly_height:" + (heigth - (3*statusBarHeight1 +statusBarHeight1)));
        // Heights between 1920 and 2450 (both excluded) center the mode icon; above 2450 it sits
        // above the arc; at exactly 2450 or at 1920 and below its layout is left as it is.
        if (heigth > 1920 && heigth < 2450) {
            RelativeLayout.LayoutParams modaLp = new RelativeLayout.LayoutParams(iv_mode
                    .getLayoutParams());
            modaLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_mode.setLayoutParams(modaLp);
        }
        if (heigth > 2450) {
            RelativeLayout.LayoutParams modeLp2 = new RelativeLayout.LayoutParams(iv_mode
                    .getLayoutParams());
            modeLp2.addRule(RelativeLayout.ABOVE, mSeekArc.getId());
            modeLp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iv_mode.setLayoutParams(modeLp2);
        }

        double statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // The heat icon's left margin is 46% of the width, for example 1080 px gives 496. Its top
        // margin is twice the status bar height on tall screens and once otherwise.
        if (heigth > 1920) {
            RelativeLayout.LayoutParams mparms = new RelativeLayout.LayoutParams(iv_heat
                    .getLayoutParams());
            mparms.setMargins(((int) (width * 0.46f)), (int) (2 * statusBarHeight), 0, 0);
            mparms.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iv_heat.setLayoutParams(mparms);
        } else {
            RelativeLayout.LayoutParams mparms = new RelativeLayout.LayoutParams(iv_heat
                    .getLayoutParams());
            mparms.setMargins(((int) (width * 0.46f)), (int) (1 * statusBarHeight), 0, 0);
            mparms.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iv_heat.setLayoutParams(mparms);
        }
        // The room temperature's top margin is five status bar heights above 1920 px and three
        // otherwise, for example 360 or 216 px with a 72 px bar.
        if (heigth > 1920) {
            RelativeLayout.LayoutParams mparms2 = new RelativeLayout.LayoutParams(tv_roomTemp
                    .getLayoutParams());
            mparms2.setMargins(0, (int) ((5) * statusBarHeight), 0, 0);
            mparms2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tv_roomTemp.setLayoutParams(mparms2);
        } else {
            RelativeLayout.LayoutParams mparms2 = new RelativeLayout.LayoutParams(tv_roomTemp
                    .getLayoutParams());
            mparms2.setMargins(0, (int) ((3) * statusBarHeight), 0, 0);
            mparms2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tv_roomTemp.setLayoutParams(mparms2);
        }

        ly_version = findViewById(R.id.ly_version);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        temp_sign = (TextView) findViewById(R.id.temp_sign);
        tv_devicemanager = (TextView) findViewById(R.id.tv_devicemanager);
        tv_softcode = (TextView) findViewById(R.id.tv_softcode);
        tv_softversion = (TextView) findViewById(R.id.tv_softversion);
        iv_minus = (ImageView) findViewById(R.id.iv_minus);
        iv_plus = (ImageView) findViewById(R.id.iv_plus);
        iv_plus.setOnClickListener(this);
        iv_minus.setOnClickListener(this);

        FontManager.setTextViewFontType(context, tv_roomTemp, FontManager.FontType.LIGHT);
        FontManager.setTextViewFontType(context, tv_temp, FontManager.FontType.LIGHT);
        FontManager.setTextViewFontType(context, temp_sign, FontManager.FontType.LIGHT);
        FontManager.changeFonts((ViewGroup) findViewById(R.id.layout_set), this);
        mSeekArc.setOnSeekArcChangeListener(this);
        tv_devicemanager.setOnClickListener(this);

        btn_tc.setOnClickListener(this);
        // The holder wraps layout_set with this activity as listener, and its radio group listener
        // starts out null so that no mode change fires until rgcheak attaches one.
        detaioSetHolder = new DetaioSetHolder(this, findViewById(R.id.layout_set), this);
        detaioSetHolder.setRgListener(null);


    }

    /**
     * Each mode button sets the device setpoint from that mode's stored temperature and a
     * two-character mode code: "00" comfortable, "01" energy saving, "02" party (only when
     * modeCheack is 4), "03" out, "04" custom. Then it refreshes the setpoint display, commits and
     * updates the mode icon.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.e("onCheckedChanged", "click" + (button != null ? button.getId() : -1));
        if (button != null) {
            if (checkedId == R.id.rb_comfirt) {
                currentModeId = COMFORTABLE;
                mDevice.setTptSetting(mDevice.getComfortableModeTpt());
                mDevice.setMode("00");
                up_temp = mDevice.getComfortableModeTpt();
                Log.e("rb_comfirt", "00");
            }
            if (checkedId == R.id.rb_green) {
                currentModeId = ENERGY_SAVING;
                mDevice.setTptSetting(mDevice.getSaveEnergyModeTpt());
                up_temp = mDevice.getSaveEnergyModeTpt();
                mDevice.setMode("01");
                Log.e("rb_green", "01");
            }
            if (checkedId == R.id.rb_party && modeCheack == 4) {
                Log.e("onCheckedChanged", "checkedId=" + modeCheack);
                currentModeId = MODE_PLAY;
                mDevice.setTptSetting(mDevice.getEntertainmentModeTpt());
                up_temp = mDevice.getEntertainmentModeTpt();
                mDevice.setMode("02");
                Log.e("rb_party", "02" + "up_temp:" + up_temp);
            }
            if (checkedId == R.id.rb_out) {
                currentModeId = MODE_OUT;
                mDevice.setTptSetting(mDevice.getOutsideModeTpt());
                up_temp = mDevice.getOutsideModeTpt();
                mDevice.setMode("03");
                Log.e("rb_out", "03");
            }
            if (checkedId == R.id.rb_custom) {
                currentModeId = MODE_CUSTOM;
                mDevice.setTptSetting(mDevice.getProgramModeTpt());
                up_temp = mDevice.getProgramModeTpt();
                mDevice.setMode("04");
                Log.e("rb_hand", "04");
            }

            setModeTemp();
            // The commit callbacks only post a code. The handler was created with the activity on
            // its thread, and it shows the toast there.
            mDevice.commit(new DataSendDelegate() {
                @Override
                public void notifyTcpPacketSendSucceed(Object param) {
                    handler.sendEmptyMessage(WHAT_MODE_CHANGE_SUCCESS);
                }


                @Override
                public void notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus deviceStatus) {

                    handler.sendEmptyMessage(WHAT_MODE_CHANGE_FAILED);
                }
            });

            Drawable drawable = getResources().getDrawable(getModeIcon(currentModeId));
            iv_mode.setImageDrawable(drawable);

        }
    }

    /**
     * Any id other than the five named modes gets the icon_hand drawable.
     */
    public int getModeIcon(int modeid) {
        if (modeid == COMFORTABLE) {
            return R.drawable.icon_confirt;
        } else if (modeid == ENERGY_SAVING) {
            return R.drawable.icon_green;
        } else if (modeid == MODE_PLAY) {
            return R.drawable.icon_party;
        } else if (modeid == MODE_OUT) {
            return R.drawable.icon_out;
        } else if (modeid == MODE_CUSTOM) {
            return R.drawable.icon_custom;
        } else {
            return R.drawable.icon_hand;
        }
    }

    /**
     * Any id other than the first four modes maps to rb_custom.
     */
    public int getRadioButton(int modeid) {
        if (modeid == COMFORTABLE) {
            return R.id.rb_comfirt;
        } else if (modeid == ENERGY_SAVING) {
            return R.id.rb_green;
        } else if (modeid == MODE_PLAY) {
            return R.id.rb_party;
        } else if (modeid == MODE_OUT) {
            return R.id.rb_out;
        } else {
            return R.id.rb_custom;
        }
    }

    /**
     * Only opens the confirmation dialog; the actual deletion happens in onAlertItemClick.
     */
    private void delete() {
        doUserDeviceDel(mDevice.getDeviceEntity().getMac());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_del:
                delete();
                break;
            case R.id.tv_devicemanager:
                // the version info is revealed after repeated taps
                if (mVersionTimes < 10) {
                    mVersionTimes++;
                    break;
                }
                // For a slave id other than "0000", the code and version shown are those of the
                // device at the same MAC with slave id "0000".
                if (!mSlaveid.equals("0000")) {
                    tv_softcode.setText(DeviceManager.getDevice(mDeviceMac, "0000").getDeviceEntity()
                            .getSoftcode());
                    tv_softversion.setText(DeviceManager.getDevice(mDeviceMac, "0000").getDeviceEntity
                            ().getSoftversion());
                }
                mVersionTimes = 0;
                ly_version.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_custom:
                // The first four characters of the program data are a type and the rest is data;
                // only types "0506" and "0204" with non-empty data open CustomSetListActivity.
                String mProgramdata = mDevice.getProgramData();
                if (mProgramdata == null) {
                    ToastUtil.showToast(context, "programData is null");
                    return;
                }
                String type = mProgramdata.substring(0, 4);
                String data = mProgramdata.substring(4);
                Log.e("tv_custom", data);
                if (type.equals("0506")) {
                    if (data.length() != 0) {
                        CustomSetListActivity.startActivity(context, mDeviceMac, mSlaveid, type);
                    }

                } else if (type.equals("0204")) {
                    if (data.length() != 0) {
                        CustomSetListActivity.startActivity(context, mDeviceMac, mSlaveid, type);
                    }
                }
                break;
            case R.id.tv_fast:
                Log.e("tv_fast", "modeCheack:" + modeCheack);
                FastSetActivity.startActivity(this, mDeviceMac, mSlaveid);

                break;
            case R.id.btn_tc:
                // Both zone fields stay 0 until a time zone broadcast arrives, so until then the
                // button only shows the "same zone" toast.
                Log4j.e("curtimeZone:" + curtimeZone + "|dvtimezone:" + dvtimezone);
                if (curtimeZone != dvtimezone) {
                    showBtnTimeZoneDialog();
                } else {
                    ToastUtil.showToast(this, getString(R.string.btn_timezone_same));
                }

                break;
            case R.id.tv_modify:
                intent = new Intent(this, ModifyActivity.class);
                intent.putExtra("DEVICEMAC", mDeviceMac);
                intent.putExtra("DEVICESLAVEID", mSlaveid);
                startActivity(intent);
                break;
            case R.id.iv_plus:
                // Steps of 0.5, stopping at the device maximum; for example 21.5 becomes 22.0 and
                // the arc gets 44. setDeviceTpt still runs at the limit and sends the unchanged
                // value.
                if (up_temp < mDevice.getMaxTptSetting()) {
                    up_temp = (float) (up_temp + 0.5);
                    mSeekArc.setProgress(up_temp * 2);
                }
                setDeviceTpt();
                break;
            case R.id.iv_minus:
                // Same as plus, bounded by the device minimum.
                if (up_temp > mDevice.getMinTptSetting()) {
                    up_temp = (float) (up_temp - 0.5);
                    mSeekArc.setProgress(up_temp * 2);
                }
                setDeviceTpt();
                break;
            default:
                break;
        }

    }

    private void showBtnTimeZoneDialog() {
        mBtnAlertTimeZone = new AlertView(getString(R.string.time_calibration), getString(R.string
                .btn_timezone_dialog_hint), getString(R.string.cancel), new String[]{getString
                (R.string.confirm)}, null, this, AlertView.Style.Alert, this);
        mBtnAlertTimeZone.show();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData.
        unregisterReceiver(heatDeviceBroadCastReceiver);
        super.onDestroy();
    }

    private boolean isTouch = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Arc progress is twice the temperature, for example 43 gives 21.5. The text is updated
     * through the handler.
     */
    @Override
    public void onProgressChanged(SeekArc seekArc, float progress, boolean fromUser) {
        // the arc works in half-degree steps
        up_temp = progress / 2;
        handler.sendEmptyMessage(WHAT_REFRESH_TEMP);
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {
        down_temp = up_temp;
        Log4j.e("onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
        Log4j.e("onStopTrackingTouch");
        // Sends only when the starting value was not 0 and the value has changed. This path uses
        // changeTptSetting, where the buttons use setTptSetting.
        if (down_temp != 0 && up_temp != down_temp) {
            mDevice.changeTptSetting(up_temp);
            mDevice.commit(new DataSendDelegate() {
                @Override
                public void notifyTcpPacketSendSucceed(Object param) {
                    handler.sendEmptyMessage(WHAT_TEMP_CHANGE_SUCCESS);
                }


                @Override
                public void notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus deviceStatus) {
                    handler.sendEmptyMessage(WHAT_TEMP_CHANGE_FAILED);
                }
            });
        }

    }

    /**
     * Writes the current setpoint and commits; the result is reported with the mode-change codes.
     */
    private void setDeviceTpt() {
        mDevice.setTptSetting(up_temp);
        mDevice.commit(new DataSendDelegate() {
            @Override
            public void notifyTcpPacketSendSucceed(Object param) {
                handler.sendEmptyMessage(WHAT_MODE_CHANGE_SUCCESS);
            }

            @Override
            public void notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus deviceStatus) {
                handler.sendEmptyMessage(WHAT_MODE_CHANGE_FAILED);
            }
        });
    }

    /**
     * For any mode other than 5, checks the matching radio button with the listener detached, so
     * that selecting it programmatically does not send a mode change, and remembers it in button.
     * The icon is updated for every mode.
     */
    private void rgcheak() {
        if (currentModeId != 5) {
            detaioSetHolder.setRgListener(null);
            button = (RadioButton) detaioSetHolder.group.findViewById(getRadioButton(currentModeId));
            button.setChecked(true);
            detaioSetHolder.setRgListener(this);
        }
        Drawable drawable = getResources().getDrawable(getModeIcon(currentModeId));
        iv_mode.setVisibility(View.VISIBLE);
        iv_mode.setImageDrawable(drawable);
    }

    /**
     * Message codes: WHAT_REFRESH_TEMP redraws the setpoint, the *_SUCCESS and *_FAILED codes
     * report the answer to a write, WHAT_SHOW_DIALOG shows the sync dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_REFRESH_TEMP:
                    tv_temp.setText("" + up_temp);
                    break;
                case WHAT_TEMP_CHANGE_SUCCESS:
                    ToastUtil.showToast(context, R.string.success);
                    break;
                case WHAT_TEMP_CHANGE_FAILED:
                    ToastUtil.showToast(context, R.string.failed);
                    break;
                case WHAT_MODE_CHANGE_SUCCESS:
                    ToastUtil.showToast(context, R.string.success);
                    break;
                case WHAT_MODE_CHANGE_FAILED:
                    ToastUtil.showToast(context, R.string.failed);
                    break;
                case WHAT_SWITCH_CHANGE_SUCCESS:
                    ToastUtil.showToast(context, R.string.success);
                    break;
                case WHAT_SWITCH_CHANGE_FAILED:
                    ToastUtil.showToast(context, R.string.failed);
                    break;
                case WHAT_SHOW_DIALOG:
                    showDialogs(R.string.sync_data);
                    break;
            }
        }


    };


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Handles two of the three registered actions; status-change broadcasts are received but
     * ignored here.
     */
    private class HeatDeviceBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Config.BROADCAST_SMARTDEVICE_DATA_CHANGE.equals(action)) {
                String mac = intent.getStringExtra(Config.SMARTDEVICE_MAC);
                String slaveCode = intent.getStringExtra("slaveCode");
                // Matches on the MAC and on the slave code against mSlaveid with hyphens removed,
                // for example "00-01" becomes "0001".
                if (mac != null && slaveCode != null && mDeviceMac != null && mSlaveid != null
                        && mac.equals(mDeviceMac) && slaveCode.equals(mSlaveid.replace("-", ""))) {
                    Log.e("DeviceDetaile", "smartBroadCastReceiver:BROADCAST_SMARTDEVICE_DATA_CHANGE:datachange");
                    renovateUI();

                }
            }
            if (Config.BORADCAST_SMARTDEVICE_TIMEZONE_CHANGE.equals(action)) {
                String data = intent.getStringExtra("DATA");
                if (data == null || data.length() < 2) {
                    return;
                }
                // The first two characters are read as hex. Data shorter than two characters, or
                // not valid hex, is ignored.
                String zone = data.substring(0, 2);
                int parsedZone;
                try {
                    parsedZone = Integer.parseInt(zone, 16);
                } catch (NumberFormatException e) {
                    return;
                }
                devicetimezone = zone;
                dvtimezone = parsedZone;
                // values from 244 up stand for negative offsets
                if (dvtimezone >= 244) {
                    dvtimezone = dvtimezone - 256;
                }
                curtimeZone = TimezoneUtil.getCurTimeZone();

                oldTimezone = SharedPreUtil.getIntValue(DeviceDetailActivity.this, mDeviceMac +
                        "TIMEZONE", 10000);
                isShowTimeZoneDialog = SharedPreUtil.getBooleanValue(DeviceDetailActivity.this,
                        mDeviceMac + "DIALOG", true);
                Log4j.e("curtimeZone:" + curtimeZone + "isShowTimeZoneDialog:" +
                        isShowTimeZoneDialog + "oldTimezone:" + oldTimezone);

                // Before any calibration is confirmed: if the stored flag allows the dialog, it
                // appears whenever the phone and device zones differ. Otherwise it appears only
                // when the phone zone differs from the one saved when the user declined, and is
                // not 10000.
                if (!isChangeTime) {
                    if (isShowTimeZoneDialog) {
                        if (curtimeZone != dvtimezone) {
                            showTimeZoneDialog();
                        }

                    } else {
                        if (curtimeZone != 10000 && curtimeZone != oldTimezone) {
                            showTimeZoneDialog();
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds the delete confirmation; its field lets onAlertItemClick recognise the answer.
     */
    private void doUserDeviceDel(final String deviceMac) {
        mAlertDelete = new AlertView(getString(R.string.device_del), getString(R.string
                .delete_conrirm), getString(R.string.cancel), new String[]{getString(R.string
                .confirm)}, null, this, AlertView.Style.Alert, this);
        mAlertDelete.show();
    }

    @Override
    protected void onResume() {
        Log4j.e("onResume");
        super.onResume();
    }

    /**
     * Applies whichever keys the map has. TEMPERATURE is applied only while isTouch is false, and
     * is otherwise removed from the caller's map. MODE is parsed as a whole number and SWITCH
     * counts as on only when it is 1.
     */
    @Override
    public void onloadsusccess(HashMap<String, String> data) {
        String INDOOR = data.get("INDOOR");
        String HUMIDITY = data.get("HUMIDITY");
        String TEMPERATURE = data.get("TEMPERATURE");
        String MODE = data.get("MODE");
        String CUTSWITCH = data.get("SWITCH");
        if (INDOOR != null) {
            tv_roomTemp.setText(INDOOR + this.getString(R.string.temp));
        }
        Log.e("onloadsusccess", String.valueOf(TEMPERATURE));
        if (TEMPERATURE != null && !isTouch) {
            closeDialog();
            up_temp = Float.parseFloat(TEMPERATURE);
            tv_temp.setText("" + up_temp);
            setModeTemp();
            Log.e("temperature", "WHAT_REFRESH_TEMP");

        } else {
            data.remove("TEMPERATURE");
        }

        if (MODE != null) {
            currentModeId = Integer.parseInt(MODE);
            Log.e("parseInt", "" + currentModeId);
            rgcheak();

        }

        if (CUTSWITCH != null) {
            if (Integer.parseInt(CUTSWITCH) == 1) {
                isOpen = true;
            } else {
                isOpen = false;
            }

            // The listener is detached so that showing the switch state does not trigger a power
            // commit.
            detaioSetHolder.setToggleListner(null);
            detaioSetHolder.setOpen(isOpen);
            detaioSetHolder.setToggleListner(this);
        }
        Log.e("onloadsusccess", "indoor" + INDOOR + "humidity" + HUMIDITY + "temperature" +
                TEMPERATURE + "mode" + MODE + "cutswitch" + CUTSWITCH);

    }

    /**
     * Flips the device's own power flag rather than reading isChecked, then commits and reports
     * with the switch codes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (mDevice.getPowerOn()) {
            mDevice.setPowerOn(false);
        } else {
            mDevice.setPowerOn(true);
        }
        mDevice.commit(new DataSendDelegate() {
            @Override
            public void notifyTcpPacketSendSucceed(Object param) {
                handler.sendEmptyMessage(WHAT_SWITCH_CHANGE_SUCCESS);
            }


            @Override
            public void notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus deviceStatus) {
                handler.sendEmptyMessage(WHAT_SWITCH_CHANGE_FAILED);
            }
        });
    }

    /**
     * A position of -1 counts as cancel for all three dialogs.
     */
    @Override
    public void onAlertItemClick(Object o, int position) {
        if (o.equals(mAlertDelete)) {
            if (position != -1) {
                // The master device ("0000") is removed from DeviceManager and from the database;
                // a slave is removed through deleteSlaveSmartDevice. Both paths then close the
                // screen and broadcast.
                if (mSlaveid.equals("0000")) {
                    DeviceManager.deleteDevice(mDeviceMac, mSlaveid);
                    deviceManager.deleteDevice(mDeviceMac);
                } else {
                    mDevice.deleteSlaveSmartDevice();
                }
                sendDeleteBroadcast();
            }
        } else if (o.equals(mAlertTimeZone)) {
            if (position != -1) {
                // Sends the phone zone string followed by the device's raw two characters, and
                // keeps the dialog enabled in preferences.
                String timezone = TimezoneUtil.getTimeZone() + devicetimezone;
                isChangeTime = true;
                isShowTimeZoneDialog = true;
                SharedPreUtil.putBooleanValue(DeviceDetailActivity.this, mDeviceMac + "DIALOG",
                        isShowTimeZoneDialog);
                DeviceManager.getDevice(mDeviceMac, mSlaveid).QuerySumerTime(true, timezone);
            } else {
                // Declining disables the automatic dialog for this MAC and saves the current phone
                // zone, so the dialog comes back only when the phone zone changes later.
                isShowTimeZoneDialog = false;
                SharedPreUtil.putBooleanValue(DeviceDetailActivity.this, mDeviceMac + "DIALOG",
                        isShowTimeZoneDialog);
                SharedPreUtil.putIntValue(this, mDeviceMac + "TIMEZONE", curtimeZone);
            }
        } else if (o.equals(mBtnAlertTimeZone)) {
            if (position != -1) {
                // The manual calibration leaves the stored preferences unchanged.
                String timezone_btn = TimezoneUtil.getTimeZone() + devicetimezone;
                isChangeTime = true;
                DeviceManager.getDevice(mDeviceMac, mSlaveid).QuerySumerTime(true, timezone_btn);
            }
        }
    }

    /**
     * Finishes first, then sends the delete broadcast.
     */
    private void sendDeleteBroadcast() {
        finish();
        Intent intent = new Intent(Config.BROADCAST_DETAIL_DELETE_DEVICE);
        sendBroadcast(intent);

    }

    @Override
    public void BackButtonClick() {
        finish();
    }

    @Override
    public void MenuButtonClick() {
        // Toggles the right-hand drawer.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Writes the setpoint as text and to the arc in doubled units, for example 20.5 gives 41.
     */
    public void setModeTemp() {
        tv_temp.setText("" + up_temp);
        mSeekArc.setProgress(up_temp * 2);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }


    /**
     * Tells the arc whether the drawer is open.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        mSeekArc.setDrawerLayoutOpen(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mSeekArc.setDrawerLayoutOpen(false);

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
