/*
 * Tracks a boiler's on/off state, active and set temperatures, fire and hotwater flags and fault
 * code from the type-one payload, and a reset byte from the type-two payload. Outgoing frames are
 * copies of the last payloads with fields patched in: power and setpoint for type one, the reset
 * code for type two. open and setTemp update state and commit only once a type-one payload is
 * stored. reset sets the code "55", which getDataFieldTypeTwo sends once and then clears.
 */
package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.HexHelper;
import com.minovel.library.util.Log4j;
import com.minovel.library.util.TmpUtils;

public class BoilerDevice extends SmartDevice implements IBoilerDevice {

	protected String dataFieldType0;
	protected String dataFieldType1;
	protected boolean statusOnOff; // 壁挂炉开关
	protected boolean exception; // 壁挂炉故障标识
	protected String exceptionCode; // 壁挂炉故障码
	protected boolean fire; // 采暖（点火）标识
	// 卫浴（点火）标识
	protected boolean hotwater;
	protected int tempActive; // 当前使用的温度
	protected int tempSetting; // 设定温度
	protected String bathroomTmpt; // 壁挂炉出水的温度
	protected String reset = "00"; // 重置 55代表重置 00 无操作
	

	public BoilerDevice(Context context) {
		super(context);
	}

	public BoilerDevice(Context context, String jsonObj) {
		super(context, jsonObj);

	}

	@Override
	protected String getDataFieldTypeOne() {

		Log4j.e("壁挂炉设备数据 = " + dataFieldType0);
		StringBuffer s = new StringBuffer();
		s.append(dataFieldType0);

		// Frames that end before the on/off and setpoint bytes (32 to 38) are sent back unpatched.
		if (dataFieldType0.length() < 38)
			return s.toString();

		s.replace(32, 34, statusOnOff ? "01" : "00");
		s.replace(36, 38, TmpUtils.tptToData(tempSetting));
		Log4j.e("类型0x00 数据内容 = " + s.toString());
		return s.toString();

	}

	@Override
	protected String getDataFieldTypeTwo() {
		StringBuffer s = new StringBuffer();
		String tmp_0 = dataFieldType1;

		s.append(tmp_0);
		// Overwrites the first byte with the pending reset code, then clears it to "00" so that a
		// "55" goes out in one frame only.
		s.replace(0,2, reset);
		reset = "00";
		Log4j.e("类型0x01 数据内容 = " + s.toString());
		return s.toString();
	}

	/**
	 * Returns bit n of a as 0 or 1; setTypeOneData uses bits 0, 1 and 3 of the status byte.
	 */
	protected int getBitN(int a, int n) {
		return (a & (int) Math.pow(2D, n)) >> n;
	}

	@Override
	public void open(boolean isOpen) {
		setStatusOnOff(isOpen);
		// The frame is built on the last type-one frame, so nothing is sent before one arrives.
		if (dataFieldType0 != null)
			commit(null);
	}

	/**
	 * Like open, stores the setpoint and commits only once a type-one payload is there to patch.
	 */
	public void setTemp(int temp) {
		this.setTempSetting(temp);
		if (dataFieldType0 != null)
			commit(null);
	}

	public void reset() {
		reset = "55";
		commit2();
		
	}

	@Override
	public void setTypeOneData(String tmp) {
		Log4j.e("壁挂炉读取数据 0x01 =  " + tmp);
		// Frames shorter than the 32-character payload plus its 6-character prefix are logged and
		// ignored, leaving earlier state in place.
		if(tmp.length() < 38){
		Log4j.e("\n\n\n\n\n 壁挂炉数据错误  \n\n\n\n\n");
		} else{
		tmp = tmp.substring(6);
		dataFieldType0 = tmp;
		// In the status byte, bit 0 sets hotwater, bit 1 sets fire and bit 3 sets exception. If
		// at_1 is 11 (binary 1011), all three are true.
		int at_1 = (int) HexHelper.HexConverDec(tmp.substring(2, 4));

		int bit_1 = getBitN(at_1, 0);
		boolean bit_1_t = false;
		if (bit_1 == 1) {
			bit_1_t = true;
		} else {
			bit_1_t = false;
		}
		int bit_2 = getBitN(at_1, 1);
		boolean bit_2_t = false;
		if (bit_2 == 1) {
			bit_2_t = true;
		} else {
			bit_2_t = false;
		}
		int bit_d = getBitN(at_1, 3);
		boolean bit_d_t = false;
		if (bit_d == 1) {
			bit_d_t = true;
		} else {
			bit_d_t = false;
		}

		fire = bit_2_t;
		hotwater = bit_1_t;
		exception = bit_d_t;
		// The fault byte is offset by 224 before it is converted back to hex, so a fault byte
		// worth 5 becomes 229.
		exceptionCode = HexHelper.DecConvertHex((int) HexHelper.HexConverDec(tmp
				.substring(4, 6)) + 224);
		// The cast truncates, so a decoded value of 45.5 would become 45.
		tempActive = (int) TmpUtils
				.DataToTpt(tmp.substring(6, 8));

		// A payload under 42 characters ends before the on/off, setpoint and bathroom bytes.
		if(tmp.length() < 42){
            return;
        }
		// Only a value of exactly 1 means on; bathroomTmpt keeps the raw two characters.
		statusOnOff = (int) HexHelper.HexConverDec(tmp.substring(32, 34)) == 1;
		tempSetting = (int) TmpUtils.DataToTpt(tmp.substring(36, 38));
        bathroomTmpt = tmp.substring(40, 42);}
	}

	@Override
	public void setTypeTwoData(String tmp) {
		Log4j.e("壁挂炉读取数据 0x02 =  " + tmp);
		// The 36-85 range is fixed here whatever the payload holds, and the device's own first
		// byte becomes the pending reset code.
		setMaxTptSetting(85.0f);
		setMinTptSetting(36.0f);
		dataFieldType1 = tmp.substring(6);
		reset = dataFieldType1.substring(0,2);
	}

	@Override
	public boolean isStatusOnOff() {
		return statusOnOff;
	}

	public void setStatusOnOff(boolean statusOnOff) {
		this.statusOnOff = statusOnOff;
	}

	public boolean getException() {
		return exception;
	}

	public void setException(boolean exception) {
		this.exception = exception;
	}

	public String getExceptionCode() {
		return exceptionCode;
	}

	public void setExceptionCode(String exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	public boolean isFire() {
		return fire;
	}

	public void setFire(boolean fire) {
		this.fire = fire;
	}

	public boolean isHotwater() {
		return hotwater;
	}

	public void setHotwater(boolean hotwater) {
		this.hotwater = hotwater;
	}

	@Override
	public int getTempActive() {
		return tempActive;
	}

	public void setTempActive(int tempActive) {
		this.tempActive = tempActive;
	}

	public int getTempSetting() {
		return tempSetting;
	}

	public void setTempSetting(int tempSetting) {
		this.tempSetting = tempSetting;
	}

	public String isReset() {
		return reset;
	}

	public void setReset(String reset) {
		this.reset = reset;
	}

}
