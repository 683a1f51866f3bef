/*
 * Abstract adapter base that keeps the Context it was built with, so subclasses can resolve string
 * resources.
 */
package com.minovel.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class BaseAdapters extends BaseAdapter {
	protected Context context;

	public BaseAdapters(Context context) {
		super();
		this.context = context;
	}
	
	public String getString(int id) {
		return context.getString(id);
	}
	
}
