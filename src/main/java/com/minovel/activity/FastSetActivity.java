/*
 * Builds one row for each enabled mode of a HeatDevice, each with an icon, a label, a temperature
 * text, a seek bar, and minus and plus buttons, and writes temperature changes back to the device.
 * startActivity passes the MAC and slave id through static fields that initData reads. initData
 * fetches the device and its selected mode, then setSeekBar walks the mode string two characters
 * at a time, fills mCurrentTemp through getCurrentModeTemp and calls addView. The listeners
 * convert seek bar progress to degrees and call the matching setter followed by commit(null).
 */
package com.minovel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minovel.bvf.R;
import com.minovel.interfaces.CommValue;
import com.minovel.interfaces.OnActionBarClickListener;
import com.minovel.library.device.DeviceManager;
import com.minovel.library.device.HeatDevice;
import com.minovel.library.util.Log4j;
import com.minovel.util.FontManager;

public class FastSetActivity extends BaseActionBarActivity implements
		CommValue,OnActionBarClickListener {
	private byte[] mresultby;
	/**
	 * Read from the device in initData. addView leaves the gray overlay off the row whose id is
	 * modeCheack minus 1, and the listeners use it to choose what mode id 2 writes.
	 */
	private int modeCheack;
	private LinearLayout layout;

	private HeatDevice mDevice;
	protected static String mDeviceMac;
	protected static String mSlaveid;
	private String deviceid;
	public ImageView mMinusBtn;
	public ImageView mPlusBtn;
	public SeekBar seekbar;
	/**
	 * Scratch values reused for each row, so after setSeekBar they hold the last row's values. The
	 * plus button reads mMaxProgress, which addView always sets to 60.
	 */
	private float mCurrentTemp;
	private int mCurrentProgress;
	private int mMaxProgress;
	/**
	 * addView overwrites these view fields for every row, so they point at the last row built;
	 * each row's listeners keep their own references to that row's views.
	 */
	public ImageView iv_icon;
	public TextView tv_type;
	public TextView tv_temp;
	
	
	public static void startActivity(Context context, String deviceid,
			String slaveid) {

		Intent intent = new Intent();

		mDeviceMac = deviceid;
		mSlaveid = slaveid;
		
		intent.setClass(context, FastSetActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_fast);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		setTitles(R.string.fast_temperature);
		setBackBtnVisible();
		setActionBarClickListener(this);
		mDevice = (HeatDevice) DeviceManager.getDevice(mDeviceMac, mSlaveid);
		modeCheack = mDevice.getModeCheack();
		setSeekBar();
	}


	@Override
	protected void initView() {
		layout = (LinearLayout) findViewById(R.id.layout_mode);
	}

	private void setSeekBar() {
		String modeData = mDevice.getModeData();
		int currentModeId = 0;
		// The pair's index is the mode id that getCurrentModeTemp, getmodetext and getimage map,
		// and the pair's value is only tested against FF. For example, "1E1CFF20" builds rows for
		// ids 0, 1 and 3 and skips id 2.
		while (modeData.length() > 0) {
			String currentModeData = modeData.substring(0, 2);
			// "FF" marks a mode that is switched off
			if (!currentModeData.equals("FF")) {
				Log4j.e("setSeekBar");
				View modeView = getLayoutInflater().inflate(
						R.layout.item_mode_gener, null);
				getCurrentModeTemp(currentModeId);
				Log4j.e("currentModeId:" + currentModeId + "modeData:"
						+ currentModeData);
				addView(modeView, currentModeId, mCurrentTemp);

			}
			// The id also advances for skipped pairs, so ids stay tied to positions in the string.
			currentModeId += 1;
			modeData = modeData.substring(2, modeData.length());
		}
	}

	/**
	 * Ids above 3 match no branch and leave mCurrentTemp at the previous row's value.
	 */
	private void getCurrentModeTemp(int currentModeId) {
		if (currentModeId == 0) {
			mCurrentTemp = mDevice.getComfortableModeTpt();
		}
		if (currentModeId == 1) {
			mCurrentTemp = mDevice.getSaveEnergyModeTpt();
		}
		if (currentModeId == 2) {
			mCurrentTemp = mDevice.getEntertainmentModeTpt();
		}
		if (currentModeId == 3) {
			mCurrentTemp = mDevice.getOutsideModeTpt();

		}
	}

	private void addView(View modeView, int currentModeId, float mCurrentTemp) {
		iv_icon = (ImageView) modeView.findViewById(R.id.iv_type);
		tv_type = (TextView) modeView.findViewById(R.id.tv_type);
		tv_temp = (TextView) modeView.findViewById(R.id.tv_temp);
		mMinusBtn = (ImageView) modeView.findViewById(R.id.iv_fast_minus);
		mPlusBtn = (ImageView) modeView.findViewById(R.id.iv_fast_plus);
		Log4j.e("modeid:" + currentModeId + "modeCheack:"
				+ modeCheack);
		// Every row except the one whose id is modeCheack minus 1 shows the gray view; for
		// example, modeCheack 2 leaves row 1 without it.
		if (currentModeId != (modeCheack-1)) {
			View grayView = modeView.findViewById(R.id.fast_line_gray_view);
			grayView.setVisibility(View.VISIBLE);
		}
		FontManager.setTextViewFontType(context, tv_temp,
				FontManager.FontType.NORMAL);
		seekbar = (SeekBar) modeView.findViewById(R.id.seekbar);
		// The range 0 to 60 maps to 5.0 to 35.0 degrees; for example, 21.5 degrees gives 2*21.5-10
		// = 33.
		mMaxProgress = 60;
		// progress is in half degrees, offset by 10
		mCurrentProgress = (int) (2 * mCurrentTemp - 10);
		Log.e("addView", "max:"+mMaxProgress+"maxtemp:"+mCurrentTemp+"setprogress:"+mCurrentProgress);
		seekbar.setMax(mMaxProgress);
		tv_type.setText(getmodetext(currentModeId));
		seekbar.setProgress(mCurrentProgress);
		// The float prints the way Java formats it, such as 21.5 or 22.0, followed by the
		// temperature unit string.
		tv_temp.setText(mCurrentTemp + getString(R.string.temp));
		iv_icon.setImageResource(getimage(currentModeId));
		// 加入设置控件的监听事件
		seekbar.setOnSeekBarChangeListener(new OnSeekListener(tv_temp,
				currentModeId));
		mMinusBtn.setOnClickListener(new OnBtnClickListener(tv_temp,
				currentModeId, seekbar));
		mPlusBtn.setOnClickListener(new OnBtnClickListener(tv_temp,
				currentModeId, seekbar));
		layout.addView(modeView);
	}

	/**
	 * 模式文字
	 */
	public String getmodetext(int currentModeId) {
		// Unknown ids give an empty label.
		if (currentModeId == 0) {
			return getString(R.string.confirt);
		}
		if (currentModeId == 1) {
			return getString(R.string.green);
		}
		if (currentModeId == 2) {
			return getString(R.string.play);
		}
		if (currentModeId == 3) {
			return getString(R.string.out);
		}
		return "";
	}
	
	
	@Override
	public void BackButtonClick() {
		finish();
	}
	
	@Override
	public void MenuButtonClick() {
	}

	/**
	 * Updates the row text while the user drags and writes to the device only when the touch ends,
	 * so one drag causes one commit.
	 */
	public class OnSeekListener implements SeekBar.OnSeekBarChangeListener {
		private TextView tv;
		private int progress;
		private int mode;

		public OnSeekListener(TextView tv, int mode) {

			this.tv = tv;
			this.mode = mode;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// A touch released without a move reports no change, so the bar's value is read here.
			progress = seekBar.getProgress() + 10;
			// Mode 2 writes the entertainment temperature when modeCheack is 4 and the outside
			// temperature when it is 3; with any other modeCheack value it writes nothing.
			if (mode == 0) {
				mDevice.setComfortableModeTpt(progress / 2f);
				mDevice.commit(null);
			} else if (mode == 1) {
				mDevice.setSaveEnergyModeTpt(progress / 2f);
				mDevice.commit(null);
			} else if (mode == 2 && modeCheack == 4) {
				mDevice.setEntertainmentModeTpt(progress / 2f);
				mDevice.commit(null);
			} else if (this.mode == 2 && modeCheack == 3) {
				mDevice.setOutsideModeTpt(progress / 2f);
				mDevice.commit(null);
			} else if (this.mode == 3) {
				mDevice.setOutsideModeTpt(progress / 2f);
				mDevice.commit(null);
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// setProgress from the buttons also reaches this method, so the text follows button
			// presses as well as drags.
			this.progress = progress + 10;
			tv.setText(this.progress / 2.0 + getString(R.string.temp));
		}
	}

	/**
	 * Moves its row's seek bar by one step, which is half a degree, within 0 to mMaxProgress, and
	 * commits the new value at once. The branches mirror onStopTrackingTouch.
	 */
	public class OnBtnClickListener implements View.OnClickListener {
		private TextView tv;
		private SeekBar sb;
		private int mode;

		public OnBtnClickListener(TextView tv, int mode, SeekBar sb) {
			this.tv = tv;
			this.sb = sb;
			this.mode = mode;
		}

		@Override
		public void onClick(View v) {
			int progress;
			switch (v.getId()) {
			case R.id.iv_fast_minus:
				progress = sb.getProgress();
				// At 0 a minus press does nothing, so the value cannot drop below 5.0 degrees.
				if (progress > 0) {
					progress--;
					Log4j.e("onclick:" + progress);
					sb.setProgress(progress);
					if (mode == 0) {
						mDevice.setComfortableModeTpt(
								(progress + 10) / 2f);
						mDevice.commit(null);
					} else if (mode == 1) {
						mDevice.setSaveEnergyModeTpt((progress + 10) / 2f);
						mDevice.commit(null);
					} else if (mode == 2 && modeCheack == 4) {
						mDevice.setEntertainmentModeTpt(
								(progress + 10) / 2f);
						mDevice.commit(null);
					} else if (this.mode == 2 && modeCheack == 3) {
						mDevice.setOutsideModeTpt((progress + 10) / 2f);
						mDevice.commit(null);
					} else if (this.mode == 3) {
						mDevice.setOutsideModeTpt((progress + 10) / 2f);
						mDevice.commit(null);
					}

				}
				
				break;
			case R.id.iv_fast_plus:
				progress = sb.getProgress();
				Log4j.e("onclick:" + progress + "--mMaxProgress:"
						+ mMaxProgress);
				// At 60 a plus press does nothing, capping the value at 35.0 degrees; for example,
				// progress 33 becomes 34 and commits (34+10)/2 = 22.0.
				if (progress < mMaxProgress) {
					progress++;
					sb.setProgress(progress);
					if (mode == 0) {
						mDevice.setComfortableModeTpt(
								(progress + 10) / 2f);
						mDevice.commit(null);
					} else if (mode == 1) {
						mDevice.setSaveEnergyModeTpt((progress + 10) / 2f);
						mDevice.commit(null);
					} else if (mode == 2 && modeCheack == 4) {
						mDevice.setEntertainmentModeTpt(
								(progress + 10) / 2f);
						mDevice.commit(null);
					} else if (this.mode == 2 && modeCheack == 3) {
						mDevice.setOutsideModeTpt((progress + 10) / 2f);
						mDevice.commit(null);
					} else if (this.mode == 3) {
						mDevice.setOutsideModeTpt((progress + 10) / 2f);
						mDevice.commit(null);
					}
				}
				break;

			}
		}
	}

	/**
	 * Unknown ids return 0.
	 */
	public int getimage(int currentModeId) {
		if (currentModeId == 0) {
			return R.drawable.icon_confirt;
		}
		if (currentModeId == 1) {
			return R.drawable.icon_green;
		}
		if (currentModeId == 2) {
			return R.drawable.icon_party;
		}
		if (currentModeId == 3) {
			return R.drawable.icon_out;
		}
		return 0;
	}

}
