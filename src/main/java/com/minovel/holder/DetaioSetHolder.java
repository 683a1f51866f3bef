/*
 * Holds a device settings screen's views: a radio group with party and out buttons, plus an on/off
 * switch. The constructor also attaches the given click listener to five text views. Callers then
 * attach group and switch listeners and hide buttons according to the current mode.
 */
package com.minovel.holder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.minovel.bvf.R;
import com.minovel.interfaces.CommValue;

public class DetaioSetHolder extends BaseHolder {
	public RadioGroup group;
	public RadioButton ptBtn,outBtn;
	public Switch tg_isOpen;

	/**
	 * @param parent
	 * @param listener
	 *            控件点击事件
	 */
	public DetaioSetHolder(Context context, View parent,
	                       View.OnClickListener listener) {
		super(context);
		this.group = (RadioGroup) parent.findViewById(R.id.rg_set);
		this.ptBtn = (RadioButton) parent.findViewById(R.id.rb_party);
		this.outBtn = (RadioButton) parent.findViewById(R.id.rb_out);
		this.tg_isOpen = (Switch) parent.findViewById(R.id.tb_device);
		this.setOnClick(parent, listener, R.id.tv_custom, R.id.tv_fast,
				R.id.tv_modify, R.id.tv_del, R.id.tv_about);

	}
	
	public void setRgListener(RadioGroup.OnCheckedChangeListener listener) {
		group.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * MODE_PLAY (2) hides both buttons, MODE_OUT (3) hides only the party button, and MODE_CUSTOM
	 * or any other value changes nothing. No branch makes a button visible again.
	 */
	public void setHideRb(int state) {
		switch (state) {
		case CommValue.MODE_CUSTOM:
			break;
		case CommValue.MODE_PLAY:
		ptBtn.setVisibility(View.GONE);
		outBtn.setVisibility(View.GONE);
			break;
		case CommValue.MODE_OUT:
	    ptBtn.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * setChecked fires an attached OnCheckedChangeListener whenever the state changes, so setting
	 * the initial state before setToggleListner avoids a spurious callback.
	 */
	public void setOpen(boolean isChecked) {
		this.tg_isOpen.setChecked(isChecked);
	}
	
	public void setToggleListner(CompoundButton.OnCheckedChangeListener listener) {
		this.tg_isOpen.setOnCheckedChangeListener(listener);
	}
}
