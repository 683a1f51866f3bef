/*
 * Stores per-device records in an SQLite database opened through DeviceHelper. A "device" table
 * keyed by the _devicemac column holds type, vcode, name and last known state. A "bitmap" table
 * holds one icon blob per MAC. Writers either update the row matching a MAC or insert a new one,
 * and readers return the first matching row that has the needed fields, or null. Each method opens
 * its own database handle, so no connection is held in a field between calls.
 */
package com.minovel.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;

import com.minovel.helper.DeviceHelper;
import com.minovel.model.DetailInfo;
import com.minovel.model.Deviceinfo;
import com.minovel.model.Listinfo;
import com.minovel.model.MyBitMap;
import com.minovel.util.ImageUtil;

import java.util.ArrayList;

public class DBDeviceManager {
	/**
	 * Name of the device table; every query on device rows is built from it.
	 */
	private String T_NAME;
	private DeviceHelper helper;
	private Context context;
	/**
	 * Set by getListinfo to the row it returns.
	 */
	private Listinfo info;
	private Deviceinfo listdevices;
	public DBDeviceManager(Context contexts)
	{
		super();
		this.context=contexts;
		helper = new DeviceHelper(context);
        T_NAME="device";
        Log.e("DBDeviceManager","DBDeviceManager");
	}
	public void insert(MyBitMap bitmap)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deleting any earlier row for this MAC first keeps one icon per device; if the icon
		// conversion throws, the row is still inserted with only the MAC.
		db.delete("bitmap", "_devicemac=?", new String[]{bitmap.deviceid});
		ContentValues values = new ContentValues();
		values.put("_devicemac",bitmap.deviceid);
		try {
			if(bitmap!=null&&bitmap.deviceid!=null)
				values.put("_icon",ImageUtil.bitmap2byte(bitmap.icon));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		db.insert("bitmap", null, values);
		db.close();
		
	}
	public void updata(Listinfo info)
	{
		// Overwrites type and vcode of the row with info.mac and leaves the stored name unchanged;
		// nothing happens when no row matches.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_devicemac",info.mac);
		values.put("_devicetype", info.type);
		values.put("_devicevcode", info.vcode);
		db.update(T_NAME, values, "_devicemac=?", new String[]{info.mac});
		db.close();
	}
	//update data
	public void updatadvname(String vmac,String newvname)
	{
		// Changes only the stored name for vmac; other columns keep their values, and an unknown
		// MAC updates no row.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_devicemac",vmac);
		values.put("_devicename", newvname);
		
		db.update(T_NAME, values, "_devicemac=?", new String[]{vmac});
		db.close();
	}
	//insert data
	public void insert(Listinfo info)
	{
		// isexist closes its handle, so updata and the insert branch each open a fresh one; the
		// name is written only when the row is new.
		if(isexist(info.mac)){
			updata(info);
		}
		else{
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_devicemac",info.mac);
			values.put("_devicetype", info.type);
			values.put("_devicevcode", info.vcode);
			values.put("_devicename", info.name);
			
			db.insert(T_NAME, null, values);
			db.close();
		}
	}
	//update data
	public void update(DetailInfo info)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only non-null fields are written, so a partial DetailInfo keeps the previously stored
		// values of the missing fields.
		if(info.humidity!=null)
		{
			values.put("_humidity",info.humidity);
			Log.e("update","humidity");
			}
		if(info.indoortemp!=null)
		{
			values.put("_indoortemp", info.indoortemp);
		    Log.e("update","ContentValues");
		}
		if(info.mode!=null)
		{
			values.put("_mode", info.mode);
			Log.e("update","mode");
		}
		if(info.temp!=null)
		{
			values.put("_temp", info.temp);
			Log.e("update","temp");
		}
		if(info.switchstate!=null)
		{
			values.put("_switch", info.switchstate);
			Log.e("update","switchstate");
		}
		Log.e("update", "deviceid:"+info.deviceid);
		db.update(T_NAME, values, "_devicemac=?", new String[]{info.deviceid});
		db.close();
	}
	
	/**获取单个设备状态的函数,数据库中已经保存上次的状态*/
	public DetailInfo getDetailInfo(String deviceid)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from " + T_NAME+" where _devicemac=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(deviceid)});
		// Returns the first matching row whose five state columns are all set; a device whose
		// state was only partly saved, or an unknown device, yields null.
		if (cursor != null&&cursor.moveToFirst()) {
			do {
				// A column that was never set is null, not zero.
				Double indoortemp=cursor.isNull(cursor.getColumnIndex("_indoortemp"))?null:cursor.getDouble(cursor.getColumnIndex("_indoortemp"));
				Double temp=cursor.isNull(cursor.getColumnIndex("_temp"))?null:cursor.getDouble(cursor.getColumnIndex("_temp"));
				Double humidity=cursor.isNull(cursor.getColumnIndex("_humidity"))?null:cursor.getDouble(cursor.getColumnIndex("_humidity"));
				Integer mode=cursor.isNull(cursor.getColumnIndex("_mode"))?null:cursor.getInt(cursor.getColumnIndex("_mode"));
				Integer switchstate=cursor.isNull(cursor.getColumnIndex("_switch"))?null:cursor.getInt(cursor.getColumnIndex("_switch"));
				Log.e("getListinfo", "_indoortemp:"+indoortemp+"switchstate:"+switchstate+"mode:"+mode+"temp:"+temp+"humidity:"+humidity);
				if(indoortemp!=null&&humidity!=null&&mode!=null&&switchstate!=null&&temp!=null)
				{
					cursor.close();
					return new DetailInfo(deviceid,switchstate,indoortemp,temp,humidity,mode);
				}
				
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		return null;
	}
	public Listinfo getListinfo(String deviceid)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from " + T_NAME+" where _devicemac=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(deviceid)});
		if (cursor != null&&cursor.moveToFirst()) {
			do {
				String mac=cursor.getString(cursor.getColumnIndex("_devicemac"));
				String type=cursor.getString(cursor.getColumnIndex("_devicetype"));
				String vcode=cursor.getString(cursor.getColumnIndex("_devicevcode"));
				String name=cursor.getString(cursor.getColumnIndex("_devicename"));
				// vcode is not among the checked fields, so a row with a null vcode is still
				// returned.
				if(mac!=null&&type!=null&&type!=null&&name!=null)
				{
					info=new Listinfo(mac,type,vcode,name);
					cursor.close();
					return info;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		return null;
	}
	//get all device
		public ArrayList<String> getDeviceinfo()
		{
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select _devicemac from " + T_NAME;
			Cursor cursor = db.rawQuery(sql, null);
			ArrayList<String> devicelist=new ArrayList<String>();
			// An empty table returns null rather than an empty list; rows with a null MAC are
			// skipped.
			if (cursor != null&&cursor.moveToFirst()) {
				do {
					String devicemac = cursor.getString(cursor.getColumnIndex("_devicemac"));
					if(devicemac!=null){
						Log.e("_devicemac",devicemac);
						devicelist.add(devicemac);
					}
				} while (cursor.moveToNext());
				listdevices=new Deviceinfo(devicelist);
				cursor.close();
				return listdevices.getDeviceslist();
			}
			if (cursor != null) cursor.close();
			return null;
		}
		public boolean isexist(String mac)
		{
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = " select * from " + T_NAME + " where _devicemac = ?";   
			
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mac)});
			// Any row with this MAC counts, whatever its other columns hold.
			if(cursor != null && cursor.getCount()>0){
				cursor.close();
				db.close();
				return true;
			}
			cursor.close();
			db.close();
			return false;
		}

		public int deleteDevice(String mac)
		{
			SQLiteDatabase db = helper.getWritableDatabase();
			// Returns the number of rows removed, 0 for an unknown MAC; the device's icon in the
			// bitmap table is left in place.
			int count=db.delete(T_NAME, "_devicemac=?", new String[]{ mac});
			db.close();
			return count;
		}

		public Bitmap getBitmap(String vmac)
		{
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = " select * from " + "bitmap" + " where _devicemac=?";
			Bitmap bitmap=null;
			try {
				Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(vmac)});
				// Only the first row is read; if decoding the blob throws, bitmap stays null and
				// null is returned, and a failing query is also caught and gives null.
				if(cursor != null &&cursor.moveToFirst()){
					try {
						bitmap=ImageUtil.getBitmap(cursor.getBlob(cursor.getColumnIndex("_icon")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					cursor.close();
					db.close();
					return bitmap;
				}
				cursor.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
}
