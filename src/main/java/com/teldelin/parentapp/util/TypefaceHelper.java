package com.teldelin.parentapp.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldelin.parentapp.R;

import java.util.Locale;

public abstract class TypefaceHelper {

    /**
     * Loaded once from the first caller's assets and shared by every later call.
     */
    private static Typeface typeface = null;

    /**
     * Recursively applies the Arabic Helvetica Neue typeface to all TextViews in the hierarchy.
     *
     * The Typeface object is cached statically and reused.
     *
     * @param context Application or Activity context (used to load asset font on first call)
     * @param v        Root view whose entire hierarchy will be transformed
     */
    public static void applyArabicFont(Context context, View v) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "helvetica_neue_lt_arabic_bold.ttf");
        }
        applyTypefaceRecursive(v, typeface);
    }

    /**
     * Recursively walk the view hierarchy and apply the same typeface to every TextView found,
     * resetting its line spacing and setting a fixed padding with a negative top value.
     */
    private static void applyTypefaceRecursive(View v, Typeface typeface) {
        // Buttons and EditTexts are TextView subclasses and are changed too.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                applyTypefaceRecursive(((ViewGroup) v).getChildAt(i), typeface);
            }
        } else if (v instanceof TextView) {
            ((TextView)v).setTypeface(typeface);
            ((TextView)v).setLineSpacing(0, 1);
            ((TextView)v).setPadding(10, -12, 10, 2);
        }
    }

    /**
     * Apply the Arabic font only when the configured reseller resource matches
     * and the locale language is Arabic.
     */
    public static void applyArabicFontIfNeeded(Context context, View contentView) {
        // The tenant match ignores case; the language must be exactly "ar" and is read at call
        // time.
        if (context.getResources().getString(R.string.tenant_key).equalsIgnoreCase("Mobily") &&
                Locale.getDefault().getLanguage().equals("ar")) {
            applyArabicFont(context, contentView);
        }
    }
}
