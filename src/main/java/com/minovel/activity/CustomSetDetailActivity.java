/*
 * Edits one slot of a heating device's schedule, which is held as a hex string: the slot's switch
 * time through a seek bar, and its temperature through an arc dial and plus/minus buttons.
 * initData splits the device's program string into a 4-character header, which is kept, and a body
 * whose time part and temperature part are decoded according to the custom type. setSection then
 * picks the slot at section times slots-per-section plus position. Each finished edit rewrites
 * that slot's hex span in the body, prepends the header and sends the result to the device, with
 * this activity as the send delegate. Leaving by back returns the edited body as the result.
 */
package com.minovel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.minovel.bvf.R;
import com.minovel.interfaces.CommValue;
import com.minovel.interfaces.OnActionBarClickListener;
import com.minovel.library.device.AbstractSmartDevice;
import com.minovel.library.device.DeviceManager;
import com.minovel.library.device.HeatDevice;
import com.minovel.library.util.DataSendDelegate;
import com.minovel.model.Section;
import com.minovel.util.DateUtil;
import com.minovel.util.FontManager;
import com.minovel.util.ProgramDataUtil;
import com.minovel.util.ToastUtil;
import com.minovel.widget.SeekArc;

import java.util.ArrayList;
import java.util.List;

public class CustomSetDetailActivity extends BaseActionBarActivity implements SeekBar.OnSeekBarChangeListener, CommValue, DataSendDelegate, SeekArc.OnSeekArcChangeListener, OnActionBarClickListener {
    /**
     * Chooses the slot's time as an offset in minutes from startValue; its maximum is the width of
     * the allowed window.
     */
    private SeekBar sb_time;
    /**
     * Window bounds in minutes since midnight, computed by getValue in setSection; startValue is
     * the previous slot's time and endValue is one minute before the next slot.
     */
    private int startValue = 0;
    private int endValue = 0;
    /**
     * Step in minutes that the time bar snaps to; onProgressChanged reloads it from Section for
     * the current custom type.
     */
    private int addValue = 1;
    /**
     * Decoded switch times per slot, in program order: the slot index is section times perSection
     * plus position.
     */
    private ArrayList<Integer> hourlist = new ArrayList<Integer>();
    private ArrayList<Integer> minutelist = new ArrayList<Integer>();
    private ImageView iv_minus; // 减号按钮
    private ImageView iv_plus;  // 加号按钮

    private TextView tv_start;// 开始时间
    private TextView tv_end;// 结束时间
    private TextSwitcher tv_set_temp;//中间滚动数字显示
    private TextView tv_temp;// 设置修改的内容
    private TextView temp_sign;

    private List<byte[]> currentByteList;
    /**
     * Section and position within it, read from the intent with -1 as default; every offset into
     * hourlist, minutelist and the program string is derived from these two.
     */
    private static int mSection;
    private static int mPosition;
    /**
     * up_temp is the temperature being edited and is the value sent; cuttemp is the decoded stored
     * value for the slot; down_temp records up_temp when a dial drag begins.
     */
    private float up_temp, down_temp, cuttemp;
    /**
     * hour and minute are overwritten by each getTime call and carry the chosen time from the seek
     * bar callbacks to onStopTrackingTouch; the other fields hold the slot window, the slot layout
     * and the offsets of the span being written.
     */
    private int hour, minute, sethour, setminute, starthour, startminute, endhour, endminute, pushhigh, pushlow, pushtime, pushtemp, mPushminute, mPushour, mPushstart, mPushend, timelen, temptotallen, timetotallen, templen, tempSections, pushtemplength, perSection;
    private Section sect;
    private HeatDevice mDevice;
    protected static String mCustype, mDeviceMac, mSlaveid;
    /**
     * mProgramDatatop is the 4-character header, prepended again on each send; mProgramData is the
     * body that edits change and that is returned on back.
     */
    private String mProgramData, mProgramDatatop, mPushHex, mPushProgramData, resultbytes;
    private SeekArc mSeekArc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tv_start = (TextView) findViewById(R.id.tv_start_time);
        tv_end = (TextView) findViewById(R.id.tv_end_time);
        sb_time = (SeekBar) findViewById(R.id.sb_time);
        iv_minus = (ImageView) findViewById(R.id.iv_minus);
        iv_plus = (ImageView) findViewById(R.id.iv_plus);
        // The mode icon in the shared layout has no use on this screen.
        findViewById(R.id.iv_mode).setVisibility(View.GONE);
        // Both buttons route to onClick in this class, which changes the temperature in half
        // steps.
        iv_plus.setOnClickListener(this);
        iv_minus.setOnClickListener(this);
        sb_time.setOnSeekBarChangeListener(this);
        mSeekArc = (SeekArc) findViewById(R.id.seekArc);
        mSeekArc.setOnSeekArcChangeListener(this);
        initText();
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        temp_sign = (TextView) findViewById(R.id.temp_sign);
        FontManager.setTextViewFontType(context, tv_start, FontManager.FontType.NORMAL);
        FontManager.setTextViewFontType(context, tv_temp, FontManager.FontType.LIGHT);
        FontManager.setTextViewFontType(context, tv_end, FontManager.FontType.NORMAL);
        FontManager.setTextViewFontType(context, temp_sign, FontManager.FontType.LIGHT);
    }

    /**
     *
     * 初始化中间滚动显示的时间文本及切换动画
     *
     */
    private void initText() {

        tv_set_temp = (TextSwitcher) findViewById(R.id.tv_set_temp);
        // A TextSwitcher asks the factory for its two alternating views, so each one gets the same
        // size, colour and font.
        tv_set_temp.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView tv = new TextView(context);
                tv.setTextSize(18);
                tv.setSingleLine(true);
                tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tv.setPadding(10, 10, 10, 10);
                tv.setTextColor(getResources().getColor(R.color.custom_list_head_font_color));
                FontManager.setTextViewFontType(context, tv, FontManager.FontType.NORMAL);
                return tv;
            }
        });
        Animation in = AnimationUtils.loadAnimation(this, R.anim.out_to_up);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.in_from_down);
        tv_set_temp.setInAnimation(in);
        tv_set_temp.setOutAnimation(out);
    }

    @Override
    protected void initData() {
        setTitles(R.string.custom);
        setBackBtnVisible();
        setActionBarClickListener(this);
        mDeviceMac = getIntent().getStringExtra(INTENT_MAC);
        mSlaveid = getIntent().getStringExtra(INTENT_SLAVEID);
        mCustype = getIntent().getStringExtra(INTENT_CUSTYPE);
        mSection = getIntent().getIntExtra(INTENT_SECTION, -1);
        mPosition = getIntent().getIntExtra(INTENT_POS, -1);
        // The device is found through the MAC and slave id held statically by
        // CustomSetListActivity, not through the intent values read just above.
        mDevice = (HeatDevice) DeviceManager.getDevice(CustomSetListActivity.mDeviceMac, CustomSetListActivity.mSlaveid);
        mProgramData = mDevice.getProgramData();
        // The first four characters are a header that is not edited; only the remainder is decoded
        // and changed.
        mProgramDatatop = mProgramData.substring(0, 4);
        mProgramData = mProgramData.substring(4, mProgramData.length());
        int temptime, hour, minute;
        ArrayList<Integer> temps = new ArrayList<Integer>();
        ArrayList<String> time = new ArrayList<String>();
        // Default split with time in the first two thirds; it is kept for the temperature part
        // when the custom type matches neither known value.
        String timestr = mProgramData.substring(0, mProgramData.length() / 3 * 2);
        String tempstr = mProgramData.substring(mProgramData.length() / 3 * 2, mProgramData.length());
        Log.e("timestr", ":" + timestr);
        Log.e("tempstr", ":" + tempstr);
        // For "0506" each slot is two bytes (hour, then minute) and each temperature is one byte.
        // A 108-character body therefore splits into 72 time characters (18 slots, 3 sections of
        // 6) and 36 temperature characters (18 values).
        if (mCustype.equals("0506")) {
            tempSections = 3;
            perSection = 6;
            timestr = mProgramData.substring(0, mProgramData.length() / 3 * 2);
            tempstr = mProgramData.substring(mProgramData.length() / 3 * 2, mProgramData.length());
            while (timestr.length() > 0) {
                hour = Integer.parseInt(timestr.substring(0, 2), 16);
                timestr = timestr.substring(2, timestr.length());
                minute = Integer.parseInt(timestr.substring(0, 2), 16);
                timestr = timestr.substring(2, timestr.length());
                // Example: "0630" gives hour 0x06 = 6 and minute 0x30 = 48, which is shown as
                // "06:48".
                temptime = hour * 60 + minute;
                Log.e("timeminute", ":" + temptime);
                time.add((hour < 10 ? "0" + hour : hour + "")
                        + ":" + (minute < 10 ? "0" + minute : minute + ""));
                hourlist.add(hour);
                minutelist.add(minute);
            }
        } else if (mCustype.equals("0204")) {
            tempSections = 3;
            perSection = 4;
            timestr = mProgramData.substring(0, mProgramData.length() / 2);
            tempstr = mProgramData.substring(mProgramData.length() / 2, mProgramData.length());
            while (timestr.length() > 0) {
                // 每个字节表示一刻钟（15分钟）的序号
                String slot = timestr.substring(0, 2);
                timestr = timestr.substring(2, timestr.length());
                // Example: slot byte "1A" is 26 quarter-hours, 26 × 15 = 390 minutes, which gives
                // hour 6, minute 30, shown as "06:30".
                temptime = Integer.parseInt(slot, 16) * 15;
                hour = temptime / 60;
                minute = temptime % 60;
                String hourMinute = (hour < 10 ? "0" + hour : hour + "")
                        + ":"
                        + (minute < 10 ? "0" + minute : minute + "");
                hourlist.add(hour);
                minutelist.add(minute);
                Log.e("time", ":" + hourMinute);
                time.add(hourMinute);
            }
        }
        // Each temperature byte is kept raw here; setSection converts it to degrees by halving and
        // subtracting 20.
        while (tempstr.length() > 0) {
            temptime = Integer.parseInt(tempstr.substring(0, 2), 16);
            tempstr = tempstr.substring(2, tempstr.length());
            temps.add(temptime);
        }
        // With no temperature bytes the dialog is shown and setSection never runs, so the dial,
        // labels and time bar keep their layout defaults.
        if (temps.size() == 0) {
            showDialogs(getString(R.string.request_failed));
            return;
        } else if (temps.size() != 0) {
            setSection(temps, hourlist, minutelist);
        }

    }

    /**
     * Each case uses the same rules on the flat lists at index section times perSection plus
     * position. The window start is the previous slot's time, or 00:00 at a section's first
     * position. The window end is one minute before the next slot, or 23:59 at the section's last
     * position. Example for "0506", section 1, position 2: the slot is index 8, its start comes
     * from index 7 and its end from index 9.
     */
    private void setSection(ArrayList<Integer> temps, ArrayList<Integer> hour, ArrayList<Integer> minute) {
        switch (mSection) {
            case 0:
                sethour = hour.get(mPosition);
                setminute = minute.get(mPosition);
                this.hour = sethour;
                this.minute = setminute;
                Log.e("hour", ":" + this.hour + "minute:" + this.minute);
                Log.e("section" + mSection, "position" + mPosition + "sethour" + sethour + "setminute" + setminute);
                if (mPosition == perSection - 1 || mPosition % perSection == perSection - 1) {
                    endhour = 23;
                    endminute = 59;
                } else {
                    endhour = hour.get(mPosition + 1);
                    endminute = minute.get(mPosition + 1);
                    // Subtracting one minute borrows from the hour when the minute is zero: a next
                    // slot at 07:00 gives an end of 06:59.
                    if (endminute == 0) {
                        endminute = 59;
                        endhour = endhour - 1;
                    } else {
                        endminute = endminute - 1;
                    }
                }
                if (mPosition != 0 && mPosition % perSection != 0) {
                    starthour = hour.get(mPosition - 1);
                    startminute = minute.get(mPosition - 1);
                } else {
                    starthour = 0;
                    startminute = 0;
                }
                // Example: a raw byte of 80 gives 80 / 2 − 20 = 20.0.
                cuttemp = (temps.get(mPosition) / 2.0f) - 20;
                Log.e("possion1", "endhour" + endhour + "endminute" + endminute + "hour" + sethour + "minute" + setminute + "section" + mSection + "position" + mPosition);
                break;
            case 1:
                sethour = hour.get(mPosition + perSection);
                setminute = minute.get(mPosition + perSection);
                this.hour = sethour;
                this.minute = setminute;
                Log.e("hour", ":" + this.hour + "minute:" + this.minute);
                Log.e("", "position" + mPosition + "sethour" + sethour + "setminute" + setminute);
                if (mPosition == perSection || mPosition % perSection == perSection - 1) {
                    endhour = 23;
                    endminute = 59;
                } else {
                    endhour = hour.get(mPosition + perSection + 1);
                    endminute = minute.get(mPosition + perSection + 1);
                    if (endminute == 0) {
                        endminute = 59;
                        endhour = endhour - 1;
                    } else {
                        endminute = endminute - 1;
                    }
                }
                if (mPosition != 0 && mPosition % perSection != 0) {
                    starthour = hour.get(mPosition + perSection - 1);
                    startminute = minute.get(mPosition + perSection - 1);
                } else {
                    starthour = 0;
                    startminute = 0;
                }
                cuttemp = (temps.get(mPosition + perSection) / 2.0f) - 20;
                Log.e("possion1", "endhour" + endhour + "endminute" + endminute + "hour" + sethour + "minute" + setminute + "section" + mSection + "position" + mPosition + "6");
                break;
            case 2:
                sethour = hour.get(mPosition + perSection * 2);
                setminute = minute.get(mPosition + perSection * 2);
                this.hour = sethour;
                this.minute = setminute;
                Log.e("hour", ":" + this.hour + "minute:" + this.minute);
                Log.e("", "position" + mPosition + "sethour" + sethour + "setminute" + setminute);
                if (mPosition == perSection || mPosition % perSection == perSection - 1) {
                    endhour = 23;
                    endminute = 59;
                } else {
                    endhour = hour.get(mPosition + perSection * 2 + 1);
                    endminute = minute.get(mPosition + perSection * 2 + 1);
                    if (endminute == 0) {
                        endminute = 59;
                        endhour = endhour - 1;
                    } else {
                        endminute = endminute - 1;
                    }
                }
                if (mPosition != 0 && mPosition % perSection != 0) {
                    starthour = hour.get(mPosition + perSection * 2 - 1);
                    startminute = minute.get(mPosition + perSection * 2 - 1);
                } else {
                    starthour = 0;
                    startminute = 0;
                }
                cuttemp = (temps.get(mPosition + perSection * 2) / 2.0f) - 20;
                Log.e("possion3", "endhour" + endhour + "endminute" + endminute + "hour" + sethour + "minute" + setminute + "section" + mSection + "position" + mPosition + "12");
                break;
        }
        // The dial works in doubled values: progress is cuttemp times two, and the dial listener
        // halves it back into up_temp.
        mSeekArc.setMaxProgress(35);
        mSeekArc.setMinProgress(5);
        mSeekArc.setProgress(cuttemp * 2);
        tv_temp.setText(cuttemp + "");
        tv_start.setText(DateUtil.getTime(starthour, startminute));
        tv_end.setText(DateUtil.getTime(endhour, endminute));
        startValue = getValue(starthour, startminute);
        endValue = getValue(endhour, endminute);
        // Example: start 06:00 (360), end 08:59 (539) and slot 07:30 (450) give a maximum of 179
        // and a progress of 90.
        sb_time.setMax(endValue - startValue);
        sb_time.setProgress(getValue(sethour, setminute) - startValue);
        Log.e("max", ":" + (endValue - startValue));
        Log.e("Progress", ":" + "hour"
                + sethour + "minute" + setminute + "startValue" + startValue + (getValue(sethour, setminute) - startValue));
    }

    /**
     * Minutes since midnight; for example 7:30 gives 450.
     */
    private int getValue(int hour, int minute) {
        return hour * 60 + minute;
    }

    /**
     *
     * 将一天中的分钟数转换为时间字符串，同时记录对应的小时和分钟
     *
     */
    public String getTime(int minte) {
        // As a side effect, this stores the split hour and minute in the fields that
        // onStopTrackingTouch later encodes, so the last call before release decides what is sent.
        hour = minte / (60);
        minute = minte % (60);
        Log.e("hour", ":" + hour + "minute:" + minute);
        return DateUtil.getTime(hour, minute);
    }

    @Override
    public void BackButtonClick() {
        Intent mIntent = new Intent();

        // Returns the edited body without its header, carrying both time and temperature changes
        // made on this screen.
        mIntent.putExtra("RESULTPGDATA", mProgramData);
        // 设置结果，并进行传送
        setResult(RESULT_OK, mIntent);


        finish();

    }

    @Override
    public void MenuButtonClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_minus:
                // Each press moves by 0.5 within the device's minimum and maximum settings; the
                // value is sent even when it is already at a bound and does not change.
                if (up_temp > mDevice.getMinTptSetting()) {
                    up_temp = (float) (up_temp - 0.5);
                    mSeekArc.setProgress(up_temp * 2);
                }
                SendTempProgramData();
                break;
            case R.id.iv_plus:
                if (up_temp < mDevice.getMaxTptSetting()) {
                    up_temp = (float) (up_temp + 0.5);
                    mSeekArc.setProgress(up_temp * 2);
                }
                SendTempProgramData();
                break;

            default:
                break;
        }
    }

    /**
     * 监听SeekBar进度更改，根据当前进度更改中间显示的时间
     *
     * @param progress 当前进度
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        sect = new Section();
        // getTime is called before the checks because they compare against the hour and minute it
        // has just stored.
        addValue = sect.getTypeValue(mCustype);
        String set = getTime(startValue + progress);
        int currentValue = getValue(hour, minute);
        // Nudges a time equal to the window start by one minute, except at position 0, and a time
        // equal to the window end back by one minute, when the end is not zero and position is not
        // 5.
        if (currentValue == startValue && mPosition != 0) {
            progress++;
            set = getTime(startValue + progress);
        }
        if (currentValue == endValue && mPosition != 5 && endValue != 0) {
            progress--;
            set = getTime(startValue + progress);
        }
        Log.e("onProgressChanged", "currentvalue:" + currentValue + "--startValue:" + startValue);
        // The label changes only on values already on a step, and the bar is then snapped down to
        // one. For example, with a step of 15 a progress of 37 becomes 30. Changing progress from
        // code fires this listener again with the snapped value, and that call refreshes hour and
        // minute.
        if (progress % addValue == 0) {
            tv_set_temp.setText(set);
            Log.e("progress0", ":" + progress + "startValue:" + startValue);
        }
        seekBar.setProgress(progress - progress % addValue);
        Log.e("progress!0", ":" + progress + "addValue:" + addValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uses the hour and minute left by the last getTime call, which is the snapped time shown
        // on the bar.
        mPushminute = minute;
        mPushour = hour;
        if (mCustype.equals("0506")) {
            mPushHex = ProgramDataUtil.TimeInt2Hex0506(mPushour, mPushminute);
            // A slot takes 4 hex characters for "0506" (hour and minute bytes) and 2 for "0204"
            // (one quarter-hour byte).
            timelen = 4;
        } else if (mCustype.equals("0204")) {
            mPushHex = ProgramDataUtil.TimeInt2Hex0204(mPushour, mPushminute);
            timelen = 2;
        }
        Log.e("onStopTrackingTouch:", "pushminute:" + mPushminute + "pushHex:" + mPushHex);
        switch (mSection) {
            case 0:
                // The three cases use one formula: the span starts at the slot index times
                // timelen. Example for "0506", section 1, position 2: 2 × 4 + 1 × 4 × 6 = 32, so
                // characters 32 to 36 are rewritten.
                mPushstart = mPosition * timelen + mSection * timelen * perSection;
                mPushend = mPosition * timelen + mSection * timelen * perSection + timelen;
                Log.e("mposition:" + mPosition, "pushstart:" + mPushstart + "pushend:" + mPushend);
                break;
            case 1:
                mPushstart = mPosition * timelen + mSection * timelen * perSection;
                mPushend = mPosition * timelen + mSection * timelen * perSection + timelen;
                Log.e("mposition:" + mPosition, "pushstart:" + mPushstart + "pushend:" + mPushend);
                break;
            case 2:
                mPushstart = mPosition * timelen + mSection * timelen * perSection;
                mPushend = mPosition * timelen + mSection * timelen * perSection + timelen;
                Log.e("mposition:" + mPosition, "pushstart:" + mPushstart + "pushend:" + mPushend);
                break;
        }
        // The body is changed before sending, so a back press returns the edit even if the send
        // fails.
        mProgramData = ProgramDataUtil.ChangeProgramData(mProgramData, mPushstart, mPushend, mPushHex);
        mPushProgramData = mProgramDatatop + mProgramData;
        Log.e("onStopTrackingTouch", "mPushProgramData:" + mPushProgramData);
        mDevice.program(mPushProgramData, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back closes the editor; other keys keep their usual handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Any other key keeps the base handling; back returns the edited body as a result, the
            // same way as the action bar back button.
            return super.onKeyDown(keyCode, event);
        }
        Intent mIntent = new Intent();

        mIntent.putExtra("RESULTPGDATA", mProgramData);
        // 设置结果，并进行传送
        setResult(RESULT_OK, mIntent);

        finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 发送失败的回调
     */
    @Override
    public void notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus mDeviceStatus) {
        // Each of the four listed statuses shows the same "fail" toast with the status appended;
        // any other status shows nothing.
        if (mDeviceStatus == AbstractSmartDevice.DeviceStatus.OFFLINE) {
            ToastUtil.showToast(context, "fail" + mDeviceStatus + "");
        } else if (mDeviceStatus == AbstractSmartDevice.DeviceStatus.START) {
            ToastUtil.showToast(context, "fail" + mDeviceStatus + "");
        } else if (mDeviceStatus == AbstractSmartDevice.DeviceStatus.CONNECTTED) {
            ToastUtil.showToast(context, "fail" + mDeviceStatus + "");
        } else if (mDeviceStatus == AbstractSmartDevice.DeviceStatus.FAIL) {
            ToastUtil.showToast(context, "fail" + mDeviceStatus + "");
        }
    }

    @Override
    public void notifyTcpPacketSendSucceed(Object object) {
        // The reply is treated as a string; everything after its first 6 characters is stored on
        // the device as its program data.
        resultbytes = (String) object;
        mDevice.setProgramData(resultbytes.substring(6));
        Log.e("", "data:" + resultbytes);
    }

    /**
     * 监听温度更改，根据旋扭更改中间显示的温度数值
     *
     */
    @Override
    public void onProgressChanged(SeekArc seekArc, float progress, boolean fromUser) {
        // Converts the dial's doubled value to degrees: a progress of 45 gives 22.5.
        up_temp = progress / 2;
        tv_temp.setText(up_temp + "");
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {
        down_temp = up_temp;
    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
        // The value is sent only when the drag ends, not on every change while dragging.
        SendTempProgramData();
    }

    private void SendTempProgramData() {
        // The temperature region starts after timetotallen time characters, and each section
        // covers temptotallen / tempSections characters: 72 and 36 / 3 = 12 for "0506", 24 and 24
        // / 3 = 8 for "0204".
        if (mCustype.equals("0506")) {
            templen = 2;
            timetotallen = 72;
            temptotallen = 36;
        } else if (mCustype.equals("0204")) {
            templen = 2;
            timetotallen = 24;
            temptotallen = 24;
        }
        // This reverses the decode in setSection: 21.5 gives (21.5 + 20) × 2 = 83.
        pushtemp = (int) ((up_temp + 20) * 2);
        mPushHex = ProgramDataUtil.TempInt2Hex(pushtemp);
        switch (mSection) {
            case 0:
                // Example for "0506", section 1, position 2: 2 × 2 + 72 + 1 × 36 / 3 = 88, so
                // characters 88 to 90 hold the value for slot index 8.
                mPushstart = mPosition * templen + timetotallen + mSection * temptotallen / tempSections;
                mPushend = mPosition * templen + timetotallen + mSection * temptotallen / tempSections + templen;
                Log.e("position:" + mPosition, "pushtemp:" + pushtemp);
                break;
            case 1:
                mPushstart = mPosition * templen + timetotallen + mSection * temptotallen / tempSections;
                mPushend = mPosition * templen + timetotallen + mSection * temptotallen / tempSections + templen;
                Log.e("position:" + mPosition, "pushtemp:" + pushtemp);
                break;
            case 2:
                mPushstart = mPosition * templen + timetotallen + mSection * temptotallen / tempSections;
                mPushend = mPosition * templen + timetotallen + mSection * temptotallen / tempSections + templen;
                Log.e("position:" + mPosition, "pushtemp:" + pushtemp);
                break;
        }
        Log.e("ACTION_UP", "pushtemp:" + pushtemp + "mPushHex:" + mPushHex);
        // As with the time edit, the body is changed before the send, and the header is prepended
        // only to the copy that is sent.
        mProgramData = ProgramDataUtil.ChangeProgramData(mProgramData, mPushstart, mPushend, mPushHex);
        mPushProgramData = mProgramDatatop + mProgramData;
        Log.e("onTouch", "mPushProgramData:" + mPushProgramData);
        mDevice.program(mPushProgramData, this);
    }
}
