/*
 * Decides whether to show a rating prompt from counters and timestamps read from the "parrentapp"
 * preferences; neither method writes them. Both return false while the current fragment is an
 * AppControl3 update or parent screen, when the activity is null, or in demo mode.
 * shouldAskForRating applies the full set of count and timing rules with RatingConfig intervals.
 * shouldAskForRatingAfterThumbs needs only a thumbs-up history with no thumbs-down and enough time
 * since the last ask.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3UpdateFragment;

import config.RatingConfig;

public abstract class RatingPrompt {
   public static boolean shouldAskForRating(Activity activity) {
      Fragment fragment = ParentAppHelper.currentFragment;
      if (!(fragment instanceof AppControl3UpdateFragment) && !(fragment instanceof AppControl3ParentFragment) && activity != null) {
         if (DemoUtils.isDemoMode(activity)) {
            return false;
         }
         SharedPreferences prefs = activity.getSharedPreferences("parrentapp", 0);
         long firstUse = prefs.getLong("_first_use_for_ratings", 0L);
         long lastAskDate = prefs.getLong("_lastAskDate", 0L);
         int askCount = prefs.getInt("_ask_count", 0);
         int thumbsUpCount = prefs.getInt("thumbs_up_count", 0);
         int thumbsDownCount = prefs.getInt("thumbs_down_count", 0);
         boolean rateDone = prefs.getBoolean("_rateDone", false);
         long lastRateDate = prefs.getLong("_lastRateDate", 0L);
         int rateCount = prefs.getInt("_rateCount", 0);
         if (rateDone) {
            return false;
         }
         if (rateCount >= 2) {
            return false;
         }
         if (thumbsDownCount > 0) {
            return false;
         }
         if (thumbsUpCount >= 2) {
            return false;
         }
         // Allows at most one ask beyond the number of ratings: with rateCount 0, askCount 2
         // blocks the prompt while askCount 1 still passes.
         if (askCount > rateCount + 1) {
            return false;
         }
         if (thumbsUpCount > rateCount) {
            return false;
         }
         long now = System.currentTimeMillis();
         // An ask recorded later than the last rating blocks further prompts until a rate date at
         // or after it is stored.
         if (lastAskDate > lastRateDate) {
            return false;
         }
         // a difference equal to "now" means the stored time was never set (0)
         long sinceFirstUse = now - firstUse;
         if (sinceFirstUse < RatingConfig.ratingFirstUseDelay && sinceFirstUse != now) {
            return false;
         }
         // A zero lastAskDate makes sinceLastAsk equal now, so a user who was never asked passes
         // regardless of the interval.
         long sinceLastAsk = now - lastAskDate;
         return sinceLastAsk >= RatingConfig.ratingAskInterval || sinceLastAsk == now;
      }
      return false;
   }

   public static boolean shouldAskForRatingAfterThumbs(Activity activity) {
      Fragment fragment = ParentAppHelper.currentFragment;
      if (!(fragment instanceof AppControl3UpdateFragment) && !(fragment instanceof AppControl3ParentFragment) && activity != null) {
         if (DemoUtils.isDemoMode(activity)) {
            return false;
         }
         SharedPreferences prefs = activity.getSharedPreferences("parrentapp", 0);
         prefs.getLong("_first_use_for_ratings", 0L);
         boolean rateDone = prefs.getBoolean("_rateDone", false);
         int rateCount = prefs.getInt("_rateCount", 0);
         long lastAskDate = prefs.getLong("_lastAskDate", 0L);
         prefs.getLong("_lastRateDate", 0L);
         int thumbsUpCount = prefs.getInt("thumbs_up_count", 0);
         int thumbsDownCount = prefs.getInt("thumbs_down_count", 0);
         if (rateDone) {
            return false;
         }
         if (rateCount >= 2) {
            return false;
         }
         if (thumbsDownCount > 0) {
            return false;
         }
         // Since any thumbs-down has already returned false, this effectively requires at least
         // one thumbs-up.
         if (thumbsUpCount == 0 && thumbsDownCount == 0) {
            return false;
         }
         long now = System.currentTimeMillis();
         long sinceLastAsk = now - lastAskDate;
         return sinceLastAsk >= RatingConfig.ratingThumbsAskInterval || sinceLastAsk == now;
      }
      return false;
   }
}
