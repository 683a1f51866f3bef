/*
 * Applies one of three typefaces to a TextView, and walks a view tree to give every TextView in it
 * the normal face.
 */
package com.minovel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app's three faces on text views, from the system's sans-serif family.
 */
public class FontManager {

    public enum FontType {
        NORMAL, BOLD, LIGHT
    }

    public static void setTextViewFontType(Context context, TextView textView, FontType type) {
        // A null view is ignored.
        if (textView == null) {
            return;
        }
        switch (type) {
            case BOLD:
                textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                break;
            case LIGHT:
                // LIGHT uses the separate sans-serif-light family at normal weight instead of a
                // weight flag.
                textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                break;
            // NORMAL lands here.
            default:
                textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                break;
        }
    }

    /** Gives every text view under root the normal face. */
    public static void changeFonts(ViewGroup root, Activity activity) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                setTextViewFontType(activity, (TextView) child, FontType.NORMAL);
            } else if (child instanceof ViewGroup) {
                changeFonts((ViewGroup) child, activity);
            }
        }
    }
}
