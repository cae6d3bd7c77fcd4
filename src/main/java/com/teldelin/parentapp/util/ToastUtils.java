/*
 * Wraps Toast.makeText with LENGTH_SHORT so callers show a brief message in one call.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
