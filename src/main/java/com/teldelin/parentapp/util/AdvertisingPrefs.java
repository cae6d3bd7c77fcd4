/*
 * Reads and writes small app settings in two private SharedPreferences files (mode 0 is
 * Context.MODE_PRIVATE): the advertising ID and its limit-tracking flag live in "ad_track_prefs",
 * while invite data and the Facebook share-shown flag live in "parrentapp". Getters return an
 * empty string or false until a value is stored. fetchAdId is the only writer of the advertising
 * ID. It queries Google Play services on a background thread and caches the result, which callers
 * later read through getAdId and isAdLimitTrackingEnabled.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public abstract class AdvertisingPrefs {
   public static boolean isAdLimitTrackingEnabled(Context context) {
      // Stays false until fetchAdId has stored an ID, because the flag is only written together
      // with one.
      return context.getSharedPreferences("ad_track_prefs", 0).getBoolean("AD_LIMIT_TRACK_PREFS_KEY", false);
   }

   public static String getAdId(Context context) {
      return context.getSharedPreferences("ad_track_prefs", 0).getString("AD_ID_PREFS_KEY", "");
   }

   public static String getInviteId(Context context) {
      return context.getSharedPreferences("parrentapp", 0).getString("INVITE_ID_PREFS_KEY", "");
   }

   public static String getShortLink(Context context) {
      return context.getSharedPreferences("parrentapp", 0).getString("SHORT_LINK_PREFS_KEY", "");
   }

   public static boolean isFacebookShareShown(Context context) {
      return context.getSharedPreferences("parrentapp", 0).getBoolean("SHARE_SHOWN_FACEBOOK_PREFS_KEY", false);
   }

   public static void setInviteDeepLink(Context context, String deepLink) {
      SharedPreferences.Editor editor = context.getSharedPreferences("parrentapp", 0).edit();
      editor.putString("INVITE_DEEP_LINK_PREFS_KEY", deepLink);
      editor.apply();
   }

   public static void setInviteId(Context context, String inviteId) {
      SharedPreferences.Editor editor = context.getSharedPreferences("parrentapp", 0).edit();
      editor.putString("INVITE_ID_PREFS_KEY", inviteId);
      editor.apply();
   }

   public static void fetchAdId(Context context) {
      // Skips the lookup once an ID is cached; an empty value means no earlier fetch succeeded, so
      // each call tries again until one does.
      if (context.getSharedPreferences("ad_track_prefs", 0).getString("AD_ID_PREFS_KEY", "").isEmpty()) {
         // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread, so
         // it runs on a separate thread and fetchAdId returns at once without waiting for the
         // result.
         Thread thread = new Thread() {
            @Override
            public void run() {
               String adId = null;
               boolean limitAdTracking;
               try {
                  AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                  if (info != null) {
                     adId = info.getId();
                     limitAdTracking = info.isLimitAdTrackingEnabled();
                  } else {
                     limitAdTracking = false;
                  }
               } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                  limitAdTracking = false;
               }

               // The ID and the limit flag are written in one edit, so the flag is never stored
               // without its ID; on failure nothing is written and the cached ID stays empty.
               if (adId != null) {
                  SharedPreferences.Editor editor = context.getSharedPreferences("ad_track_prefs", 0).edit();
                  editor.putString("AD_ID_PREFS_KEY", adId);
                  editor.putBoolean("AD_LIMIT_TRACK_PREFS_KEY", limitAdTracking);
                  editor.apply();
               }
            }
         };
         thread.start();
      }

   }

   public static void setFacebookShareShown(Context context, boolean shown) {
      SharedPreferences.Editor editor = context.getSharedPreferences("parrentapp", 0).edit();
      editor.putBoolean("SHARE_SHOWN_FACEBOOK_PREFS_KEY", shown);
      editor.apply();
   }
}
