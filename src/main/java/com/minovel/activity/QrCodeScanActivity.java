/*
 * Scans a QR code through a ZBar camera view and hands the text back to the calling activity. The
 * camera runs between onStart and onStop, and the view is released in onDestroy. Each decoded
 * string reaches onScanQRCodeSuccess, which either restarts scanning or returns the string with
 * RESULT_OK. A gallery path in onActivityResult decodes a chosen photo on a background thread and
 * converts it to RGBA and then to YUV420SP. It passes that to the same view and only toasts what
 * it finds.
 */
package com.minovel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.minovel.bvf.R;
import com.minovel.interfaces.OnActionBarClickListener;
import com.minovel.library.util.Log4j;

public class QrCodeScanActivity extends BaseActionBarActivity implements QRCodeView.Delegate, OnActionBarClickListener {
	/**
	 * Request code that onActivityResult matches for a photo chosen from the gallery.
	 */
	private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
	private QRCodeView mQRCodeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qrcode_scan);
		super.onCreate(savedInstanceState);

		mQRCodeView = (ZBarView) findViewById(R.id.zbarview);

		mQRCodeView.setDelegate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mQRCodeView.startCamera();
		mQRCodeView.startSpot();
		mQRCodeView.showScanRect();
	}

	@Override
	protected void onStop() {
		mQRCodeView.stopCamera();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mQRCodeView.onDestroy();
		super.onDestroy();
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 200 milliseconds to confirm a successful scan.
		vibrator.vibrate(200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

		setTitles(R.string.scantitle);
		setBackBtnVisible();
		setActionBarClickListener(this);
	}

	@Override
	public void BackButtonClick() {
		finish();
	}

	@Override
	public void MenuButtonClick() {

	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		Log4j.e("result:" + result);
		// Results shorter than 13 characters are ignored, and scanning restarts. Longer ones
		// vibrate, stop the camera and return the text under "result" with RESULT_OK.
		if (result.length() < 13) {
			mQRCodeView.startCamera();
			mQRCodeView.startSpot();
		} else {
			vibrate();
			mQRCodeView.stopCamera();
			Intent data = new Intent();
			Bundle b = new Bundle();
			b.putString("result", result);
			data.putExtras(b);
			setResult(RESULT_OK, data);
			finish();
		}

	}

	@Override
	public void onScanQRCodeOpenCameraError() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {

				// Only the first selected photo is decoded.
				final String picturePath = BGAPhotoPickerActivity.getSelectedPhotos(data).get(0);
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						// Returns null if decoding fails: then there is no code to find.
						Bitmap bitmap = getDecodeAbleBitmap(picturePath);
						if (bitmap == null) {
							return null;
						}

						int bmpWidth = bitmap.getWidth();
						int bmpHeight = bitmap.getHeight();
						// An 800 by 600 bitmap gives 480000 pixels and an RGBA buffer of 1920000
						// bytes.
						int size = bmpWidth * bmpHeight;
						int[] pixels = new int[size];
						byte[] rgba = new byte[size * 4];

						bitmap.getPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);

						for (int y = 0; y < bmpHeight; y++) {
							for (int x = 0; x < bmpWidth; x++) {
								int idx = y * bmpWidth + x;
								int color = pixels[idx];
								// Pixels come as packed ARGB ints; the alpha byte is dropped and
								// written back as 0xff.
								int Red = (color >> 16) & 0xFF;
								int Green = (color >> 8) & 0xFF;
								int Blue = (color) & 0xFF;
								// Four bytes per pixel, R, G, B, A, as rgba2Yuv420 reads them.
								rgba[idx * 4] = (byte) Red;
								rgba[idx * 4 + 1] = (byte) Green;
								rgba[idx * 4 + 2] = (byte) Blue;
								rgba[idx * 4 + 3] = (byte) 0xff;
							}
						}

						double mSize = bitmap.getHeight() * bitmap.getWidth();
						// One luma byte per pixel plus half as many chroma bytes: 800 by 600 needs
						// 720000 bytes.
						byte[] yuv420sp = new byte[(int) (mSize * 1.5)];
						rgba2Yuv420(rgba, yuv420sp, bitmap.getWidth(), bitmap.getHeight());
						return mQRCodeView.processData(yuv420sp, bitmap.getWidth(), bitmap.getHeight(), true);
					}

					@Override
					protected void onPostExecute(String result) {
						if (TextUtils.isEmpty(result)) {
							Toast.makeText(QrCodeScanActivity.this, "未发现二维码", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(QrCodeScanActivity.this.getApplicationContext(), result, Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
		}
	}

	/**
	 * Decodes the bounds first, then samples by outHeight / 400. A photo 1200 pixels tall gets
	 * sample size 3; one 300 pixels tall gets 0, which is raised to 1. Any exception yields null.
	 */
	private static Bitmap getDecodeAbleBitmap(String picturePath) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picturePath, options);
			int sampleSize = options.outHeight / 400;
			if (sampleSize <= 0) {
				sampleSize = 1;
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(picturePath, options);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 由rgba转为yuv420sp
	 * 
	 * @param rgba
	 * @param yuv_420_sp
	 * @param width
	 * @param height
	 */
	public static void rgba2Yuv420(byte[] rgba, byte[] yuv_420_sp, int width, int height) {
		// The luma plane takes the first byte of each pixel, the red value, as is, with no
		// weighting of the other channels.
		final int frameSize = width * height;

		for (int j = 0; j < height; j++) {
			int y_index = j * width;
			int rgb_index = y_index * 4;
			int i = 0;
			// Each copy also stops at the end of either array, so a short buffer is left partly
			// filled rather than overrun.
			while (i < width && y_index < yuv_420_sp.length && rgb_index < rgba.length) {
				yuv_420_sp[y_index] = rgba[rgb_index];
				y_index += 1;
				rgb_index += 4;
				i += 1;
			}
		}

		// 分配uv到数据
		for (int j = 0; j < height / 2; j++) {
			// Chroma rows follow at frameSize, one per pair of pixel rows. Row j reads from byte j
			// * width * 8, the start of pixel row 2j, and takes bytes 1 and 2 (green and blue) of
			// every second pixel. With width 4 and height 4, row 0 copies bytes 1,2 and then 9,10
			// into positions 16,17 and 18,19.
			int i = 0;
			int u_dst = j * width + frameSize;
			int u_src = j * width * 8 + 1;// 间隔一位取u
			int v_dst = u_dst + 1;
			int v_src = u_src + 1;// 开始取v
			while (i < width / 2 && u_dst < yuv_420_sp.length && u_src < rgba.length && v_dst < yuv_420_sp.length
					&& v_src < rgba.length) {
				yuv_420_sp[u_dst] = rgba[u_src];// 取u
				yuv_420_sp[v_dst] = rgba[v_src];// 取v
				u_dst += 2;
				v_dst += 2;
				u_src += 8; // 下两个为新的位置
				v_src += 8; // 下两个为新的位置
				i += 1;
			}
		}

	}

}
