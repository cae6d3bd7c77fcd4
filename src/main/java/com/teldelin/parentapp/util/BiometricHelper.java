/*
 * Reports biometric availability as true only when BiometricManager.canAuthenticate returns 0
 * (BIOMETRIC_SUCCESS); any other result, or a null manager, gives false.
 */
package com.teldelin.parentapp.util;

import android.content.Context;

import androidx.biometric.BiometricManager;

public abstract class BiometricHelper {
   public static boolean isBiometricAvailable(Context context) {
      BiometricManager manager = BiometricManager.from(context);
      boolean available = true;
      if (manager == null || manager.canAuthenticate() != 0) {
         available = false;
      }

      return available;
   }
}
