/*
 * Base for view holders: keeps a Context and attaches one click listener to listed child views.
 */
package com.minovel.holder;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder {
	protected Context context;

	public BaseHolder(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A null parent does nothing; every id must exist under parent, or findViewById returns null
	 * and the call throws.
	 */
	public void setOnClick(View parent, View.OnClickListener listener, int...ids) {
		if (parent != null)
			for (int id : ids)
				parent.findViewById(id).setOnClickListener(listener);
	}
}
