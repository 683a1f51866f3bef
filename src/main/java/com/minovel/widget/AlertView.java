/*
 * Builds a dialog in code as a white vertical column: an optional title and message, an empty
 * container that addExtView fills, then the buttons. Each button dismisses the dialog and then
 * reports its position to the item listener. Every dismissal, by a button or otherwise, goes on to
 * the dismiss listener with this view. The style only decides whether the window sits at the
 * bottom or in the center. addExtView, setCancelable and setOnDismissListener return this, so they
 * can be chained before show.
 */
package com.minovel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovel.interfaces.OnAlertItemClickListener;
import com.minovel.interfaces.OnDismissListener;

/**
 * An alert or action sheet: title, message, an optional extra view, then one button per
 * destructive and other entry (positions 0, 1, ... in that order) and a cancel button (-1).
 * A tap closes it and reports the position.
 */
public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private final Dialog mDialog;
    private final LinearLayout mContent;
    private final LinearLayout mExtContainer;
    private final OnAlertItemClickListener mItemClickListener;
    private OnDismissListener mDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnAlertItemClickListener listener) {
        mItemClickListener = listener;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Starts non-cancelable, so back presses do nothing until setCancelable(true).
        mDialog.setCancelable(false);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setBackgroundColor(Color.WHITE);
        // 12dp converted to pixels; a density of 2.0 gives 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mContent.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView tv = text(context, title, 18);
            mContent.addView(tv);
        }
        if (msg != null) {
            mContent.addView(text(context, msg, 15));
        }
        // Added before the buttons, so views from addExtView appear between the message and the
        // buttons.
        mExtContainer = new LinearLayout(context);
        mExtContainer.setOrientation(LinearLayout.VERTICAL);
        mContent.addView(mExtContainer);
        // Positions run across both arrays; two destructive entries and one other entry get 0, 1
        // and 2.
        int position = 0;
        if (destructive != null) {
            for (String item : destructive) {
                addButton(context, item, position++, Color.rgb(211, 47, 47));
            }
        }
        if (others != null) {
            for (String item : others) {
                addButton(context, item, position++, Color.rgb(26, 95, 138));
            }
        }
        if (cancel != null) {
            // Cancel reports -1, which no entry position can take.
            addButton(context, cancel, -1, Color.DKGRAY);
        }
        mDialog.setContentView(mContent);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the content's own white visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
        }
        // Fires for every dismissal, including the one each button triggers.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss(AlertView.this);
                }
            }
        });
    }

    private static TextView text(Context context, String text, int sp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void addButton(Context context, String text, final int position, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the dialog is already closing when the
                // listener runs.
                dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onAlertItemClick(AlertView.this, position);
                }
            }
        });
        // Buttons stretch to the column's width.
        mContent.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public AlertView addExtView(View extView) {
        mExtContainer.addView(extView);
        return this;
    }

    /**
     * Replaces only the bottom padding, in pixels, and keeps the other sides as they are.
     */
    public void setMarginBottom(int marginBottom) {
        mContent.setPadding(mContent.getPaddingLeft(), mContent.getPaddingTop(),
                mContent.getPaddingRight(), marginBottom);
    }

    public AlertView setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        // Outside touches follow the same flag as back presses.
        mDialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener listener) {
        // Can be set after construction because the dialog's dismiss hook reads this field each
        // time it fires.
        mDismissListener = listener;
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        // Guarded, so calling it on a dialog that is not showing does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /** Closes at once; there is no closing animation here, so the same as dismiss. */
    public void dismissImmediately() {
        dismiss();
    }
}
