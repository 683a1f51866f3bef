/*
 * Builds its whole layout in code in the constructor; the setters only write text or progress into
 * the views created there. The dialog cannot be cancelled by back or by outside taps, and the
 * button does not dismiss it on its own, so whoever shows it also has to dismiss it.
 */
package com.minovel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The add-device progress dialog: title, message, a status line, progress 0..100 and a "no"
 * button.
 */
public class SelfDialog extends Dialog {

    public interface onNoOnclickListener {
        void onNoClick();
    }

    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mMessages;
    private final ProgressBar mProgress;
    private final Button mNo;

    public SelfDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The padding is 32 raw pixels and is not scaled by density.
        root.setPadding(32, 32, 32, 32);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mMessage = new TextView(context);
        mMessages = new TextView(context);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        mNo = new Button(context);
        // Screen order is title, message, progress bar, then the status line and the button.
        root.addView(mTitle);
        root.addView(mMessage);
        root.addView(mProgress);
        root.addView(mMessages);
        root.addView(mNo);
        setContentView(root);
    }

    /**
     * This overload takes a String and is separate from Dialog's setTitle(CharSequence); it fills
     * the title view in the layout, because the window title bar is turned off.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setMessages(String status) {
        mMessages.setText(status);
    }

    public void setProgress(int progress) {
        mProgress.setProgress(progress);
    }

    public void setNoOnclickListener(String text, final onNoOnclickListener listener) {
        mNo.setText(text);
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNoClick();
                }
            }
        });
    }
}
