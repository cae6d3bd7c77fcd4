/*
 * Decides whether a call should show a thumb-rate dialog, a share dialog or the Play in-app
 * review, and records what was shown. checkAndShowPrompts bumps a consecutive-success counter and
 * may restart the prompt cycle 28 days after a thumb-down or not-now click. It then either serves
 * a pending in-app review request or picks a dialog by background mode, first-day status, success
 * count, per-cycle show counts and 24-hour limits. The show methods add the dialog and update
 * counters and timestamps, and the review callbacks record not-now or done. Day arithmetic
 * truncates millisecond differences to whole days.
 */
package com.teldelin.parentapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.ThumbRateDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.WouldYouLikeToShareDialogFragmentWithNewAlgorithm;
import com.teldelin.parentapp.provider.MyProvider;
import com.teldelin.parentapp.vo.CommandInfo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers that decide when to show the thumb-rate, share and in-app review prompts. All
 * state lives in AppPreferences under string keys, so a key spelled differently in one place silently
 * reads its default of 0 or false.
 */
public abstract class RateShareUtils {

    /**
     * Wraps the millisecond value in a Date and measures whole days to the other date. Callers
     * pass now first, which is harmless because daysBetween uses the absolute difference.
     */
    private static long daysSince(Date lastRated, long nowMillis) {
        Date now = new Date();
        now.setTime(nowMillis);
        return daysBetween(lastRated, now);
    }

    /**
     * Absolute difference, truncated to whole days: 47 hours apart gives 1, 23 hours gives 0. A
     * stored timestamp of 0 becomes the epoch, so the distance from it is very large and passes
     * any "more than N days" test.
     */
    private static long daysBetween(Date ratedDate, Date instancesshowedDate) {
        long diff = 0;
        if (ratedDate.getTime() > instancesshowedDate.getTime()) {
            diff = ratedDate.getTime() - instancesshowedDate.getTime();
        } else {
            diff = instancesshowedDate.getTime() - ratedDate.getTime();
        }
        return TimeUnit.MILLISECONDS.toDays(diff);
    }

    /**
     * Null context and demo mode return false, and demo mode is checked before the latched flag,
     * so it overrides that flag. Otherwise, once the flag is set, true is returned without looking
     * at dates.
     */
    public static boolean shouldPromptForRating(final Context context, Date now) {
        if (context == null) {
            return false;
        }

        if(DemoUtils.isDemoMode(context)){
            return false;
        }

        final AppPreferences prefsStore = new AppPreferences(context);

        //once the V177 algorithm is in use, continue using it
        if (prefsStore.getBooleanWithDefault("IS_USING_V177_ALGORITHM", false)) {
            return true;
        }

        // A first-use value of 0 is the epoch, more than a day before any current now, so an
        // install with no stored value gets false and never sets the flag.
        long firstRegistrationDate = prefsStore.getLongWithDefault("_first_use_for_ratings", 0);
        Date firstRegistrationDate1 = new Date();
        firstRegistrationDate1.setTime(firstRegistrationDate);

        //看看之前是否没有安装，如果是全新安装的则记录标志位，此前则没有
        if (isWithinOneDay(firstRegistrationDate1, now)) {
            prefsStore.putBoolean("IS_USING_V177_ALGORITHM", true);
        }
        return isWithinOneDay(firstRegistrationDate1, now);
    }

    /**
     * Signed, unlike daysBetween: 23 hours after ratedDate gives 82800 s (within), 25 hours gives
     * 90000 s (not within). Any instancesshowedDate before ratedDate gives a negative value and
     * counts as within.
     */
    private static boolean isWithinOneDay(Date ratedDate, Date instancesshowedDate) {
        long diffInSec = TimeUnit.MILLISECONDS.toSeconds(instancesshowedDate.getTime()
                - ratedDate.getTime());
        return (diffInSec < 60 * 60 * 24);
    }

    /**
     * Zeroes the counter on every call, unlike markCommandReset, which does so once per command
     * id. The log line is written even for a null context.
     */
    public static void resetConsecutiveCommandSuccessCount(Context context) {
        DebugLog.verbose("RateShareUtils", "resetConsecutiveCommandSuccessCount TO 0");
        if (context == null) {
            return;
        }

        AppPreferences prefsStore = new AppPreferences(context);
        prefsStore.putInt("consecutiveCommandSuccessCount", 0);
    }

    /**
     * Resets the success counter at most once per command id. The id is looked up in the
     * terminate-consecutive table and, if absent, inserted before the counter is zeroed, so a
     * repeat call with the same id only logs. A null context, command or id does nothing.
     * Exceptions are swallowed, and if the insert throws, the counter keeps its value.
     */
    public static void markCommandReset(Context context, CommandInfo command) {
        if (context == null || command == null || command.getCommandId() == null) {
            return;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MyProvider.terminateConsecutiveTableUri, null,
                    "_id = ? ", new String[]{
                            command.getCommandId().toString()},
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                DebugLog.verbose("RateShareUtils", "Reseted Yet");
            } else {
                ContentValues values = new ContentValues();
                values.put("_id", command.getCommandId());
                context.getContentResolver().insert(MyProvider.terminateConsecutiveTableUri, values);

                AppPreferences prefsStore = new AppPreferences(context);
                prefsStore.putInt("consecutiveCommandSuccessCount", 0);
                DebugLog.verbose("RateShareUtils", "Reseted to 0");
            }
        } catch (Exception e) {

        } finally {
            // Runs on every path, including after a swallowed exception.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Starts a new prompt cycle and sets the success counter to 1 rather than 0. In
     * checkAndShowPrompts the local success count was read before this runs, so that call still
     * decides with the old count. The show counts, dates and totals it reads afterwards already
     * see zeros.
     */
    private static void resetRatingCounters(AppPreferences prefsStore) {
        prefsStore.putLong("PREF_LAST_THUMB_DOWN_CLICKED", 0);
        prefsStore.putLong("PREF_LAST_THUMB_RATE_CLICKED_NOT_NOW", 0);
        prefsStore.putLong("PREF_LAST_SHARE_CLICKED_NOT_NOW", 0);

        prefsStore.putInt("PREF_SHOWN_THUMB_RATE_COUNT_IN_THIS_CYCLE", 0);
        prefsStore.putInt("PREF_SHOWN_SHARE_COUNT_IN_THIS_CYCLE", 0);

        prefsStore.putLong("PREF_LAST_THUMB_RATE_SHOWN", 0);
        prefsStore.putLong("PREF_LAST_SHARE_SHOWN", 0);

        prefsStore.putInt("_rateCount", 0);
        prefsStore.putInt("_promotedShareCount", 0);
        prefsStore.putInt("consecutiveCommandSuccessCount", 1);
    }

    /**
     * Logs an analytics event, then adds the titled thumb-rate dialog under tag "RATE". Unlike the
     * other show methods it updates no counters or timestamps. An IllegalStateException from the
     * fragment manager is ignored.
     */
    public static void showOldRatingDialog(FragmentActivity activity){
        try {
            MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("AppRating")
                    .setAction("oldRatingDialogCalled")
                    .setLabel("oldRatingDialog")
                    .setValue(1L).build());

            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ThumbRateDialogFragment rateDialog = ThumbRateDialogFragment.newInstance(activity
                            .getString(R.string.string_Rating_title), activity
                            .getString(R.string.string_Rating_message)
            );
            ft.add(rateDialog, "RATE");
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Adds the share dialog under "PROMPTED_SHARE", then zeroes the success counter, increments
     * this cycle's share count and stamps the last-shown time. The bookkeeping follows the commit
     * inside the try, so an IllegalStateException while adding skips it.
     */
    public static void showShareDialog(FragmentActivity activity, AppPreferences prefsStore) {
        try {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            WouldYouLikeToShareDialogFragmentWithNewAlgorithm rateDialog =
                    WouldYouLikeToShareDialogFragmentWithNewAlgorithm.newInstance(2);
            ft.add(rateDialog, "PROMPTED_SHARE");
            ft.commitAllowingStateLoss();

            prefsStore.putInt("consecutiveCommandSuccessCount", 0);
            prefsStore.putInt("PREF_SHOWN_SHARE_COUNT_IN_THIS_CYCLE", prefsStore
                    .getIntWithDefault("PREF_SHOWN_SHARE_COUNT_IN_THIS_CYCLE", 0) + 1);
            prefsStore.putLong("PREF_LAST_SHARE_SHOWN", new Date().getTime());
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Same sequence as showShareDialog for the no-argument thumb-rate dialog under "THUMB_RATE",
     * updating the thumb-rate show count and last-shown time.
     */
    public static void showThumbRateDialog(FragmentActivity activity, AppPreferences prefsStore) {
        try {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ThumbRateDialogFragment rateDialog = ThumbRateDialogFragment.newInstance();
            ft.add(rateDialog, "THUMB_RATE");
            ft.commitAllowingStateLoss();

            prefsStore.putInt("consecutiveCommandSuccessCount", 0);
            prefsStore.putInt("PREF_SHOWN_THUMB_RATE_COUNT_IN_THIS_CYCLE", prefsStore
                    .getIntWithDefault("PREF_SHOWN_THUMB_RATE_COUNT_IN_THIS_CYCLE", 0) + 1);
            prefsStore.putLong("PREF_LAST_THUMB_RATE_SHOWN", new Date().getTime());
        } catch (IllegalStateException e) {
        }
    }

    /**
     * A null activity does nothing. The cycle start is the first-use time, replaced by the rule
     * start date when that is nonzero, and later by the click time that triggers a cycle reset.
     */
    public static void checkAndShowPrompts(FragmentActivity activity, Date now, final boolean isInBackgroundMode) {
        if (activity == null) {
            return;
        }

        final AppPreferences prefsStore = new AppPreferences(activity);
        boolean rateDone = prefsStore.getBooleanWithDefault("_rateDone", false);
        boolean shareDone = prefsStore.getBooleanWithDefault("_promotedShareDone", false);

        long firstRegistrationDate = prefsStore.getLongWithDefault("_first_use_for_ratings", 0L);
        long beginUsingFreeDate = prefsStore.getLongWithDefault("pref_start_this_rule_date", 0L);
        if (beginUsingFreeDate != 0) {
            firstRegistrationDate = beginUsingFreeDate;
        }

        // The increment is written before any decision, so each non-null call counts, and the
        // value read back is the one compared with 5 below.
        prefsStore.putInt("consecutiveCommandSuccessCount",
                prefsStore.getIntWithDefault("consecutiveCommandSuccessCount", 0) + 1);
        int consecutiveCommandSuccessCount = prefsStore.getIntWithDefault("consecutiveCommandSuccessCount", 0);

        long lastDateThumbDown = prefsStore.getLongWithDefault("PREF_LAST_THUMB_DOWN_CLICKED", 0);
        long lastDateThumbRateNotNow = prefsStore.getLongWithDefault("PREF_LAST_THUMB_RATE_CLICKED_NOT_NOW", 0);
        long lastDateShareNotNow = prefsStore.getLongWithDefault("PREF_LAST_SHARE_CLICKED_NOT_NOW", 0);

        // The first condition reduces to rating not done. A thumb-down more than 28 days old then
        // restarts the cycle from that click. Otherwise, with no thumb-down or a recent one, a
        // thumb-rate not-now more than 28 days old does. With rating done and sharing not, a share
        // not-now more than 28 days old restarts it. Example: thumb-down 30 days ago gives 30 >
        // 28, so counters reset and the cycle starts at the thumb-down.
        if ((!rateDone && shareDone) || (!rateDone && !shareDone)) {
            if (lastDateThumbDown > 0 && daysSince(now, lastDateThumbDown) > 28) {
                resetRatingCounters(prefsStore);
                firstRegistrationDate = lastDateThumbDown;
            } else {
                if (lastDateThumbRateNotNow > 0) {
                    if (daysSince(now, lastDateThumbRateNotNow) > 28) {
                        resetRatingCounters(prefsStore);
                        firstRegistrationDate = lastDateThumbRateNotNow;
                    }
                }
            }
        } else {
            if (rateDone && !shareDone) {
                if (lastDateShareNotNow > 0) {
                    if (daysSince(now, lastDateShareNotNow) > 28) {
                        resetRatingCounters(prefsStore);
                        firstRegistrationDate = lastDateShareNotNow;
                    }
                }
            }
        }

        // start of the current cycle, used as such below
        Date firstRegistrationDateNew = new Date();
        firstRegistrationDateNew.setTime(firstRegistrationDate);

        // A cycle start of 0 is the epoch, so it is never within a day of a current now.
        boolean withinOneDay = isWithinOneDay(firstRegistrationDateNew, now);

        int totalShownThumbRateDialog = prefsStore
                .getIntWithDefault("PREF_SHOWN_THUMB_RATE_COUNT_IN_THIS_CYCLE", 0);//看过几次Thumb Rate Dialog
        int totalShownShareDialogCount = prefsStore
                .getIntWithDefault("PREF_SHOWN_SHARE_COUNT_IN_THIS_CYCLE", 0);//看过几次Share Share Dialog

        long lastThumbRateShownDate = prefsStore.getLongWithDefault("PREF_LAST_THUMB_RATE_SHOWN", 0L);
        long lastShareShownDate = prefsStore.getLongWithDefault("PREF_LAST_SHARE_SHOWN", 0L);

        long lastThumbRateNotNowDate = prefsStore.getLongWithDefault("PREF_LAST_THUMB_RATE_CLICKED_NOT_NOW", 0L);
        long lastShareNotNowDate = prefsStore.getLongWithDefault("PREF_LAST_SHARE_CLICKED_NOT_NOW", 0L);

        int allThumbCountAndRateCount = prefsStore.getIntWithDefault("_rateCount", 0);
        int allShareCount = prefsStore.getIntWithDefault("_promotedShareCount", 0);

        prefsStore.getLongWithDefault("PREF_LAST_THUMB_DOWN_CLICKED", 0L);

        // A pending in-app review request overrides every other rule in this call. The request
        // flag is cleared in both arms, whichever dialog is chosen.
        boolean need_show_in_app_rev_rating = prefsStore.getBooleanWithDefault("PREF_NEED_SHOW_IN_APP_REVIEW_THIS_SUCCESS", false);

        if(need_show_in_app_rev_rating){
            //determine which ratingDialog to show
            boolean random = new Random().nextBoolean();

            //show new in-app review
            if(random){
                MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("AppRating")
                        .setAction("newRatingAPICalled")
                        .setLabel("newRatingAPI")
                        .setValue(1L).build());
                // The review request completes asynchronously, and the flag below is cleared
                // without waiting for it.
                ReviewManager reviewManager = ReviewManagerFactory.create(activity);
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        // A successful request with no ReviewInfo records a not-now time and bumps
                        // the total rate count. That delays the next thumb-rate by the 2-day
                        // not-now gap and moves it toward the limit of 4.
                        if(task.isSuccessful()){
                            DebugLog.verbose("RateShareUtils", "reviewManager::requestReviewFlow::addOnCompleteListener::isSuccessful");
                            if(task.getResult() == null){
                                prefsStore.putLong("PREF_LAST_THUMB_RATE_CLICKED_NOT_NOW", new Date().getTime());
                                int allThumbCountAndRateCount = prefsStore.getIntWithDefault("_rateCount", 0);
                                prefsStore.putInt("_rateCount", ++allThumbCountAndRateCount);
                            }else{
                                ReviewInfo reviewInfo = task.getResult();
                                // The launch flow's completion listener sets _rateDone on success
                                // or failure alike, so the rating-not-done rules below stop
                                // choosing the thumb-rate dialog. A failure additionally records a
                                // not-now.
                                Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                                flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        DebugLog.verbose("RateShareUtils", "reviewManager::launchReviewFlow::addOnSuccessListener::onSuccess");
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        DebugLog.verbose("RateShareUtils", "reviewManager::launchReviewFlow::addOnFailureListener::"+e.toString());

                                        //if the user never click, write as not now
                                        prefsStore.putLong("PREF_LAST_THUMB_RATE_CLICKED_NOT_NOW", new Date().getTime());
                                        int allThumbCountAndRateCount = prefsStore.getIntWithDefault("_rateCount", 0);
                                        prefsStore.putInt("_rateCount", ++allThumbCountAndRateCount);
                                    }
                                }).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        DebugLog.verbose("RateShareUtils", "reviewManager::launchReviewFlow::addOnSuccessListener::onCompleted");

                                        prefsStore.putBoolean("_rateDone", true);
                                    }
                                });
                            }
                        }else{
                            DebugLog.verbose("RateShareUtils", "reviewManager::requestReviewFlow::addOnCompleteListener::is NOT Successful");

                            //mark as not now
                            prefsStore.putLong("PREF_LAST_THUMB_RATE_CLICKED_NOT_NOW", new Date().getTime());
                            int allThumbCountAndRateCount = prefsStore.getIntWithDefault("_rateCount", 0);
                            prefsStore.putInt("_rateCount", ++allThumbCountAndRateCount);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DebugLog.verbose("RateShareUtils", "reviewManager::requestReviewFlow::OnFailureListener::"+e.getMessage());

                        //mark as not now
                        prefsStore.putLong("PREF_LAST_THUMB_RATE_CLICKED_NOT_NOW", new Date().getTime());
                        int allThumbCountAndRateCount = prefsStore.getIntWithDefault("_rateCount", 0);
                        prefsStore.putInt("_rateCount", ++allThumbCountAndRateCount);
                    }
                });
                prefsStore.putBoolean("PREF_NEED_SHOW_IN_APP_REVIEW_THIS_SUCCESS", false);
            }else{
                showOldRatingDialog(activity);
                prefsStore.putBoolean("PREF_NEED_SHOW_IN_APP_REVIEW_THIS_SUCCESS", false);
            }
        }else {
            boolean shouldShowThumbRateDialog = false;
            boolean shouldShowShareDialog = false;

            // Background mode skips the day and success-count rules. Thumb-rate is shown when
            // rating is not done, none was shown within 24 hours either way of now, and fewer than
            // 4 rate events are counted. Otherwise share is shown under the same conditions for
            // sharing. Each ok flag is true when that dialog was shown within that 24-hour window,
            // which blocks a repeat.
            if(isInBackgroundMode){
                boolean okToShowThumbRateDialog = false;
                java.util.Calendar lastThumbRateShownCalendar = java.util.Calendar.getInstance();
                lastThumbRateShownCalendar.setTimeInMillis(lastThumbRateShownDate);

                if(lastThumbRateShownDate > 0 && daysSince(now, lastThumbRateShownDate) == 0){
                    okToShowThumbRateDialog = true;
                }

                boolean okToShowShareDialog = false;
                java.util.Calendar lastShareShownCalendar = java.util.Calendar.getInstance();
                lastShareShownCalendar.setTimeInMillis(lastShareShownDate);

                if(lastShareShownDate > 0 && daysSince(now, lastShareShownDate) == 0){
                    okToShowShareDialog = true;
                }

                if(!rateDone && !okToShowThumbRateDialog && allThumbCountAndRateCount < 4)
                {
                    shouldShowThumbRateDialog = true;
                }else{
                    if(!shareDone && !okToShowShareDialog && allShareCount < 4 )
                    {
                        shouldShowShareDialog = true;
                    }
                }

                if(shouldShowThumbRateDialog){
                    showThumbRateDialog(activity, prefsStore);
                }else{
                    if(shouldShowShareDialog){
                        showShareDialog(activity, prefsStore);
                    }
                }
            }
            else
            {
                // On a cycle's first day, only a count of exactly 5 triggers a prompt, so counts
                // of 6 and above show nothing here. Thumb-rate is shown if rating is not done and
                // none was shown this cycle, otherwise share if sharing is not done and none was
                // shown.
                if (withinOneDay) {
                    if (consecutiveCommandSuccessCount == 5) {
                        if(!rateDone && totalShownThumbRateDialog == 0)
                        {
                            showThumbRateDialog(activity, prefsStore);
                        }else if(!shareDone && totalShownShareDialogCount == 0)
                        {
                            showShareDialog(activity, prefsStore);
                        }
                    }
                } else {
                    //not with one day
                    long dayDiffIndiciation = daysBetween(firstRegistrationDateNew, now);

                    boolean okToShowThumbRateDialog1 = false;
                    java.util.Calendar lastThumbRateShownCalendar = java.util.Calendar.getInstance();
                    lastThumbRateShownCalendar.setTimeInMillis(lastThumbRateShownDate);

                    if(lastThumbRateShownDate > 0 && daysSince(now, lastThumbRateShownDate) == 0){
                        okToShowThumbRateDialog1 = true;
                    }

                    boolean okToShowShareDialog1 = false;
                    java.util.Calendar lastShareShownCalendar = java.util.Calendar.getInstance();
                    lastShareShownCalendar.setTimeInMillis(lastShareShownDate);

                    if(lastShareShownDate > 0 && daysSince(now, lastShareShownDate) == 0){
                        okToShowShareDialog1 = true;
                    }

                    // Thumb-rate is picked when at least a day has passed and none was shown this
                    // cycle, or at 5 or more successes when none was shown within the last 24
                    // hours. The pick is then vetoed by the limits checked below.
                    if(!rateDone){
                        // 0. if press not now within 2 days, do not prompt.
                        // 1.通过了1天，开启了Thumb Rate同时从未显示过！
                        if(dayDiffIndiciation >= 1 && totalShownThumbRateDialog == 0)
                        {
                            shouldShowThumbRateDialog = true;
                        }

                        // 2.累积成功的命令数大于5, 同时今天没有显示过Thumb Rate对话框。或者Thumb Rate按钮没有按过，但是Share Share按过或者今天显示过
                        if (!shouldShowThumbRateDialog && consecutiveCommandSuccessCount >= 5)//当前命令成功数>=5
                        {
                            if(!okToShowThumbRateDialog1 || (shareDone && !okToShowThumbRateDialog1))//今天还没有过显示Thumb Rate对话框
                            {
                                shouldShowThumbRateDialog = true;
                            }
                        }

                        if(shouldShowThumbRateDialog)
                        {
                            // Example: 1 rate event and a not-now of 0, the epoch, give 1 < 4 and
                            // a huge day count, so the dialog shows. A not-now 2 days ago gives 2,
                            // not > 2, so it is vetoed and share becomes eligible.
                            if(allThumbCountAndRateCount < 4 && daysSince(now, lastThumbRateNotNowDate) > 2)
                            {
                                showThumbRateDialog(activity, prefsStore);
                            }else{
                                shouldShowThumbRateDialog = false;
                            }
                        }
                    }

                    // Share is considered only when thumb-rate was not picked or was vetoed in
                    // this call.
                    if(!shouldShowThumbRateDialog){
                        if(!shareDone){
                            // 2.累积成功的命令数大于5, 同时今天没有显示过Share Share对话框。或者Thumb Rate按钮没有按过，但是Share Share按过或者今天显示过
                            boolean okToShowThumbRateDialogToday = false;

                            // one more thumb rate prompt than share prompts, at least a day apart
                            if(totalShownThumbRateDialog - totalShownShareDialogCount == 1 && totalShownThumbRateDialog > 0
                                    && daysBetween(now, lastThumbRateShownCalendar.getTime()) >= 1)
                            {
                                okToShowThumbRateDialogToday = true;
                            }

                            shouldShowShareDialog = okToShowThumbRateDialogToday;

                            // Fallback at 5 or more successes: share is picked when a thumb-rate
                            // but no share was shown within 24 hours, or when rating is done and
                            // no share was shown then.
                            if(shouldShowShareDialog == false){
                                if (consecutiveCommandSuccessCount >= 5 && ((okToShowThumbRateDialog1 && !okToShowShareDialog1) || (rateDone && !okToShowShareDialog1)))//当前命令成功数>=5
                                {
                                    shouldShowShareDialog = true;
                                }
                            }

                            // The show still needs fewer than 4 counted shares and a share not-now
                            // more than 2 days old. When skipped, nothing is recorded and the
                            // success counter keeps growing.
                            if(shouldShowShareDialog){
                                if(allShareCount < 4)//shown fewer than 4 times
                                {
                                    if(daysSince(now, lastShareNotNowDate) > 2){
                                        showShareDialog(activity, prefsStore);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
