package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.HexHelper;
import com.minovel.library.util.Log4j;

/** 
* <p>Title: RocDevice</p> 
* <p>Description: 挂炉</p> 
*/ 
public class RocDevice extends SmartDevice implements IBoilerDevice {
	/**
	 * 操作暖气状态
	 */
	protected boolean statusOnOff;
	/**
	 * 挂炉异常状态
	 */
	protected boolean exception;
	/**
	 * 异常代码
	 */
	protected String exceptionCode;
	/**
	 *  是否有火次
	 */
	protected boolean fire;
	/**
	 *  是否烧热水
	 */
	protected boolean hotwater;
	/**
	 * 当前水温
	 */
	protected int tempActive;
	/**
	 *  冬夏季设定
	 */
	protected int season;
	/**
	 * 冬季
	 */
	public final static String WINTER_SEASON = "冬";
	/**
	 * 夏季
	 */
	public final static String SUMMER_SEASON = "夏";
	
	/**
	 *  设定温度
	 */
	protected int tempSetting;
	/**
	 * 复位
	 */
	protected String reset = "00";
	/**
	 * 洗澡室温
	 */
	protected String bathroomTmpt;
	
	protected String dataFieldType0;
	protected String dataFieldType1;

	public RocDevice(Context context) {
		super(context);
	}

	public RocDevice(Context context, String deviceEntity) {
		super(context, deviceEntity);
	}

	@Override
	protected String getDataFieldTypeOne() {
		// The reads in setTypeOneData and the writes in getDataFieldTypeOne use the same offsets
		// 204..212, so the two must change together.
		Log4j.e("set data 1 = " + dataFieldType0);
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(dataFieldType0);
		
		// operate 操作状态
		sb.replace(204, 206, statusOnOff ? "01" : "00");
		
		// settemp 
		sb.replace(210, 212, HexHelper.DecConvertHex(tempSetting));
		
		// Any non-zero season is written back as "01".
		sb.replace(206, 208, season == 0 ? "00" : "01");
		
		Log4j.e("类型0x00 数据内容 = " + sb.toString());
		
		return sb.toString();
	}

	@Override
	protected String getDataFieldTypeTwo() {
		StringBuffer sb = new StringBuffer();
		// Returns the stored type-two payload without change; it is "null" if setTypeTwoData has
		// not run.
		sb.append(dataFieldType1);
		
		Log4j.e("类型0x01 数据内容 = " + sb.toString());
		
		return sb.toString();
	}

	@Override
	public void open(boolean on) {
		setStatusOnOff(on);
		
		// The frame is built on the last type-one frame, so nothing is sent before one arrives.
		if (dataFieldType0 != null)
			commit(null);
	}

	/**
	 * Each call sends the whole frame immediately, so changing several settings sends one commit
	 * per change.
	 */
	public void setTemp(int temp) {
		setTempSetting(temp);
		if (dataFieldType0 != null)
			commit(null);
	}

	@Override
	public void setTypeOneData(String data) {
		Log4j.e("诺科壁挂炉读取数据 0x01 =  " + data);
		
		// Drops the six-character prefix; the kept remainder is the template that later outgoing
		// frames are built from.
		data = data.substring(6);
		dataFieldType0 = data;
		
		tempActive = (int) HexHelper.HexConverDec(data.substring(18,
				20));

		int operate =  (int) HexHelper.HexConverDec(data.substring(204,
				206));
		season = (int) HexHelper.HexConverDec(data.substring(206, 208));
		// Only an operate byte of exactly 1 counts as on; any other value means off.
		statusOnOff = operate == 1 ? true : false;

		tempSetting =  (int) HexHelper.HexConverDec(data.substring(210,
				212));
		
		bathroomTmpt = data.substring(208, 210);
	}

	@Override
	public void setTypeTwoData(String data) {
		Log4j.e("诺科壁挂炉读取数据 0x02 =  " + data);
		
		// The set-point range is fixed at 0 to 100 regardless of the frame contents.
		setMaxTptSetting(100);
		setMinTptSetting(0);
		dataFieldType1 = data.substring(6);
	}

	/**
	 * @return the statusOnOff
	 */
	@Override
	public boolean isStatusOnOff() {
		return statusOnOff;
	}

	/**
	 * @param statusOnOff the statusOnOff to set
	 */
	public void setStatusOnOff(boolean statusOnOff) {
		this.statusOnOff = statusOnOff;
	}

	/**
	 * @return the exception
	 */
	public boolean getException() {
		return exception;
	}

	/**
	 * @param exception the exception to set
	 */
	public void setException(boolean exception) {
		this.exception = exception;
	}

	/**
	 * @return the exceptionCode
	 */
	public String getExceptionCode() {
		return exceptionCode;
	}

	/**
	 * @param exceptionCode the exceptionCode to set
	 */
	public void setExceptionCode(String exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	/**
	 * @return the fire
	 */
	public boolean isFire() {
		return fire;
	}

	/**
	 * @param fire the fire to set
	 */
	public void setFire(boolean fire) {
		this.fire = fire;
	}

	/**
	 * @return the hotwater
	 */
	public boolean isHotwater() {
		return hotwater;
	}

	/**
	 * @param hotwater the hotwater to set
	 */
	public void setHotwater(boolean hotwater) {
		this.hotwater = hotwater;
	}

	/**
	 * @return the tempActive
	 */
	@Override
	public int getTempActive() {
		return tempActive;
	}

	/**
	 * @param tempActive the tempActive to set
	 */
	public void setTempActive(int tempActive) {
		this.tempActive = tempActive;
	}

	/**
	 * @return the tempSetting
	 */
	public int getTempSetting() {
		return tempSetting;
	}

	/**
	 * @param tempSetting the tempSetting to set
	 */
	public void setTempSetting(int tempSetting) {
		this.tempSetting = tempSetting;
	}

	/**
	 * @return the reset
	 */
	public String isReset() {
		return reset;
	}

	/**
	 * @param reset the reset to set
	 */
	public void setReset(String reset) {
		this.reset = reset;
	}

	/**
	 * @return the season
	 */
	public int getSeason() {
		return season;
	}

	/**
	 * @param season the season to set
	 */
	public void setSeason(int season) {
		this.season = season;
		Log4j.e("设置季节为 " + season);
	}
}
