/*
 * Gives subclass activities a shared title bar, one reusable progress dialog and a helper for
 * registering clicks in bulk. onCreate stores the activity as context, looks up the title bar
 * views, then calls initView and initData in that order. A subclass must set its content view
 * before calling super.onCreate, or the title bar lookup finds nothing.
 */
package com.minovel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovel.bvf.R;
import com.minovel.interfaces.CommValue;
import com.minovel.interfaces.OnActionBarClickListener;
import com.minovel.util.FontManager;

public abstract class BaseActionBarActivity extends Activity implements
		View.OnClickListener, CommValue {
	protected Context context;
	protected ProgressDialog dialog;
	private TextView tv_title;
	private ImageView back_btn, menu_btn;
	protected int title;

	public void showDialogs(String msg) {
		showDialogs(msg, null);
	}

	/**
	 * One ProgressDialog is created lazily and reused, with its message and cancel listener
	 * replaced on each call. A null listener clears any earlier one. Any exception is printed and
	 * swallowed.
	 */
	public void showDialogs(String msg, DialogInterface.OnCancelListener listener) {
		try {
			if (dialog == null) {
				dialog = new ProgressDialog(context);
			}
			dialog.setMessage(msg);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(listener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialogs(int msg) {
		showDialogs(getString(msg));
	}

	public void showDialogs(int msg, DialogInterface.OnCancelListener listener) {
		showDialogs(getString(msg), listener);
	}

	/**
	 * Does nothing when no dialog has been created or it is already hidden.
	 */
	public void closeDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTitles(int rid) {
		tv_title.setText(getString(rid));
		FontManager.setTextViewFontType(getApplicationContext(), tv_title,
				FontManager.FontType.NORMAL);
	}

	public void setTitles(String title) {
		tv_title.setText(title);
		FontManager.setTextViewFontType(getApplicationContext(), tv_title,
				FontManager.FontType.NORMAL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// context must be set before initView, because showDialogs builds the dialog from it.
		this.context = this;
		initActionbar();
		initView();
		initData();
	}

	/**
	 * 初始化TitleBar
	 */
	private void initActionbar() {
		// When the layout has no ly_title, the three title bar fields stay null. The title and
		// button methods below may then only be used with layouts that contain it.
		if (findViewById(R.id.ly_title) != null) {
			menu_btn = (ImageView) findViewById(R.id.iv_menu);
			back_btn = (ImageView) findViewById(R.id.iv_back);
			tv_title = (TextView) findViewById(R.id.tv_common_title);
		}
	}

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化view
	 */
	protected abstract void initView();

	/** 监听事件处理 */
	public void setActionBarClickListener(final OnActionBarClickListener listener) {
		// listener must be non-null, since each click calls it directly.
		menu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.MenuButtonClick();
			}
		});

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.BackButtonClick();
			}
		});
	}

	/** 设置menu按钮为添加按钮 */
	public void setMenuAdd() {
		menu_btn.setVisibility(View.VISIBLE);
		menu_btn.setImageResource(R.drawable.icon_add);
	}

	/** 显示菜单按钮 */
	public void setMenuVisible() {
		menu_btn.setVisibility(View.VISIBLE);
	}

	/** 显示后退按钮 */
	public void setBackBtnVisible() {
		back_btn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Routes clicks on each found id to this activity's onClick. Ids missing from the layout are
	 * skipped.
	 */
	public void setOnClick(int ... viewId) {
		for (int id : viewId) {
			View view = findViewById(id);
			if(view!=null) view.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismisses any showing dialog so it does not outlive its window.
		closeDialog();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
