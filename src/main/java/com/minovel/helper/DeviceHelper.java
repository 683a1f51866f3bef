/*
 * SQLite helper for the database estop_device at schema version 1. On first creation it builds two
 * tables: device, holding MAC, code, name and type per row, and bitmap, holding an icon BLOB and a
 * type keyed by MAC. The FIELD_ and T_ constants are public so callers can build queries with the
 * same column and table names.
 */
package com.minovel.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DeviceHelper extends SQLiteOpenHelper{
	public static final String T_DEVICE="device";
	public static final String T_BITMAP="bitmap";
	public static final String DB_DEVICE="estop_device";
	public static final int VERSION=1;
	
	public DeviceHelper(Context context) {
		super(context, DB_DEVICE, null, VERSION);
		Log.e("DeviceHelper", "DeviceHelper");
	}
	public static final String FIELD_DEVICEMAC="_devicemac";
	public static final String FIELD_ICON="_icon";
	public static final String FIELD_VCODE="_devicevcode";
	public static final String FIELD_NAME="_devicename";
	public static final String FIELD_TYPE="_devicetype";
	public static final String FIELD_ONLINETYPE="_onlinetype";
	public static final String FIELD_TEMP="_temp";
	public static final String FIELD_MODE="_mode";
	public static final String FIELD_SWITCH="_switch";
	public static final String FIELD_WORKSTATE="_workstate";
	public void onCreate(SQLiteDatabase db) {
		// The device table declares no primary key, so several rows may share one MAC.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+T_DEVICE+"("+
				FIELD_DEVICEMAC+" varchar(40), "
				+FIELD_VCODE+" varchar(40),"+FIELD_NAME+" varchar(40),"
				+FIELD_TYPE+" varchar(40))");
		// MAC is the primary key here, so a plain insert for a MAC that already has a row fails
		// the constraint; replacing an icon needs an update or a replace.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+T_BITMAP+"("+FIELD_DEVICEMAC+" varchar(40) primary key,"+FIELD_ICON+" BLOB ,"+FIELD_TYPE+" varcahr(40))");
		Log.e("onCreate","creattable");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
