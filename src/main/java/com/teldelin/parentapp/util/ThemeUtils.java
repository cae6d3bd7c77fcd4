/*
 * Reports whether the system UI mode is set to night for the given context.
 */
package com.teldelin.parentapp.util;

import android.app.UiModeManager;
import android.content.Context;

public abstract class ThemeUtils {
    public static boolean isNightMode(Context context) {
        boolean isNightMode = false;
        if (context == null) {
            return false;
        }
        // Before Android 10 the answer is always false; from Android 10 on, only MODE_NIGHT_YES
        // counts, so automatic night mode gives false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
                isNightMode = true;
            }
        }
        return isNightMode;
    }
}
