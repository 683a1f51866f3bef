/*
 * Edits one device's display name and icon. initView reads the DEVICEMAC and DEVICESLAVEID extras
 * and loads the current name and stored bitmap from DBDeviceManager, and initData puts the name
 * into edt_name. Tapping the head image asks for storage and camera permissions; once they are
 * granted, a tap opens an ImagePicker whose result lands in newIcon. The btn_del button saves the
 * name and icon, calls Etopapplication exit and broadcasts a device status change. The activity is
 * registered with Etopapplication in onCreate and removed in onDestroy.
 */
package com.minovel.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.minovel.bvf.Etopapplication;
import com.minovel.bvf.R;
import com.minovel.interfaces.OnActionBarClickListener;
import com.minovel.library.config.Config;
import com.minovel.manager.DBDeviceManager;
import com.minovel.model.Listinfo;
import com.minovel.model.MyBitMap;
import com.minovel.util.FontManager;
import com.minovel.util.ImagePicker;
import com.minovel.util.ToastUtil;
import com.minovel.widget.CircleImageView;

import pub.devrel.easypermissions.EasyPermissions;

public class ModifyActivity extends BaseActionBarActivity implements OnActionBarClickListener {

	/**
	 * Both permissions must be held before the image picker is started.
	 */
	private static final String[] STORAGE_AND_CAMERA = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
	private EditText edt_name;
	private Listinfo mListinfo;
	private String mDevicemac;
	private CircleImageView iv_head;
	private ImagePicker imagePicker;

	/**
	 * Stays null until a picture is picked; modiefy stores an icon only when this is set.
	 */
	private Bitmap newIcon;
	/**
	 * Created by getManager. modiefy and doUserDeviceDel read this field directly, so they rely on
	 * initView having already called getManager.
	 */
	private DBDeviceManager deviceManager;
	private String mSlaveid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_modify);
		super.onCreate(savedInstanceState);

		Etopapplication.getinstance().addActivity(this);

		FontManager.changeFonts((ViewGroup) findViewById(R.id.modify_ly), this);
	}

	private DBDeviceManager getManager() {
		if (deviceManager == null) {
			deviceManager = new DBDeviceManager(context);
		}
		return deviceManager;
	}

	@Override
	protected void initView() {
		mDevicemac = getIntent().getStringExtra("DEVICEMAC");
		mSlaveid = getIntent().getStringExtra("DEVICESLAVEID");

		edt_name = (EditText) findViewById(R.id.edt_name);

		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		findViewById(R.id.btn_del).setOnClickListener(this);
		iv_head.setImageResource(R.drawable.ic_launcher);

		Log.e("mDevicemac", ":" + mDevicemac);
		// Name records use the bare MAC when the slave id is "0000" and MAC plus slave id
		// otherwise: MAC "AABB" with slave "0001" gives the key "AABB0001". mSlaveid must not be
		// null here.
		if (mSlaveid.equals("0000")) {
			mListinfo = getManager().getListinfo(mDevicemac);
		} else {
			mListinfo = getManager().getListinfo(mDevicemac + mSlaveid);
		}
		// Icons are always keyed by MAC plus slave id, "0000" included. With no stored icon, the
		// child_item_icon resource is shown.
		Bitmap bitmap = getManager().getBitmap(mDevicemac + mSlaveid);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.child_item_icon);
		}
		Log.e("bitmap", ":" + bitmap);
		iv_head.setImageDrawable(new BitmapDrawable(bitmap));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)// 针对API21使用新方法来实现椭圆切割图片
		{
			// 设置图片的Outline的模式(该方法是API21添加的)为椭圆
			ViewOutlineProvider mOutlineProvider = new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					// The oval spans the view's current bounds, so a square view is clipped to a
					// circle.
					outline.setOval(0, 0, view.getWidth(), view.getHeight());
				}
			};
			iv_head.setOutlineProvider(mOutlineProvider);
		}
	}

	/**
	 * Saves the trimmed name under the same key rule as initView and the picked icon under MAC
	 * plus slave id. For slave "0000", the modify_ok toast shows only when an icon was picked.
	 * Both branches then exit through Etopapplication and broadcast the change.
	 */
	private void modiefy() {

		if (mSlaveid.equals("0000")) {
			deviceManager.updatadvname(mDevicemac, edt_name.getText().toString().trim());
			if (newIcon != null) {
				MyBitMap mb = new MyBitMap(mDevicemac + mSlaveid, newIcon);
				getManager().insert(mb);
				ToastUtil.showToast(context, R.string.modify_ok);
			}
		} else {

			if (newIcon != null) {
				MyBitMap mb = new MyBitMap(mDevicemac + mSlaveid, newIcon);
				getManager().insert(mb);
			}
			deviceManager.updatadvname(mDevicemac + mSlaveid, edt_name.getText().toString().trim());
		}

		Etopapplication.getinstance().exit();

		Intent devicestatus = new Intent();
		// Receivers of BROADCAST_SMARTDEVIE_STATUS_CHANGE learn that the device's name or icon has
		// changed.
		devicestatus.setAction(Config.BROADCAST_SMARTDEVIE_STATUS_CHANGE);
		sendBroadcast(devicestatus);
		ToastUtil.showToast(context, R.string.success);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			modiefy();
			break;

		case R.id.iv_head:
			Log.e("iv_head", "click");
			// 进行权限请求
			coarseTask();
			// Without the permissions no picker starts; a tap after they are granted opens it.
			if (!hasStorageAndCameraPermission()) {
				break;
			}

			// A new picker is made on each tap, so onActivityResult forwards to the latest one.
			// The picked bitmap is both shown and kept for modiefy.
			imagePicker = new ImagePicker(this);
			imagePicker.setImagePickerListener(new ImagePicker.ImagePickerListener() {
				@Override
				public void onPickImage(Bitmap bitmap) {
					newIcon = bitmap;
					iv_head.setImageDrawable(new BitmapDrawable(bitmap));
				}
			}, mDevicemac);
			imagePicker.pickImage();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData() {
		setTitles(R.string.device_manager);
		setBackBtnVisible();
		setActionBarClickListener(this);

		// Reads the record loaded in initView, so initView must run before this.
		edt_name.setText(mListinfo.name);
	}

	private boolean hasStorageAndCameraPermission() {
		return EasyPermissions.hasPermissions(this, STORAGE_AND_CAMERA);
	}

	/**
	 * Asks only when at least one of the two permissions is missing. The answer arrives later, so
	 * the check in onClick right after still fails on the first tap.
	 */
	public void coarseTask() {
		if (!hasStorageAndCameraPermission()) {// 无权限 进行权限请求
			// RC_STORAGEANDCAMERA_PERM is the request code the permission result comes back with.
			EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), RC_STORAGEANDCAMERA_PERM, STORAGE_AND_CAMERA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the picker created in onClick.
		imagePicker.onImagePickResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		Etopapplication.getinstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void BackButtonClick() {
		finish();
	}

	@Override
	public void MenuButtonClick() {

	}

	/**
	 * Shows a confirm dialog. On confirm it deletes the device stored under devicemac and exits
	 * through Etopapplication; on cancel it only closes the dialog.
	 */
	private void doUserDeviceDel(final String devicemac) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.device_del);
		builder.setMessage(R.string.delete_conrirm);
		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				deviceManager.deleteDevice(devicemac);
				showToast(getString(R.string.device_del) + "...");
				Etopapplication.getinstance().exit();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}
}
