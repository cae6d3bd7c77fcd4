/*
 * Runs the parent app's invitation and sharing flows and records each step as an analytics event.
 * The SMS helpers put a fixed download link into a messaging app, and openKidsAppInStore sends the
 * user to the kids app's store page with referral parameters. trackShareAppInfo starts the invite
 * path shareViaSmsEmail, then sendInviteLink, which asks Firebase for a short dynamic link and,
 * when it arrives, hands it to shareText; that opens the share screen and starts
 * AppInviteAsyncTask with the same invite code. shouldPromptForShare and shouldShowPromotedShare
 * read flags, counters and timestamps kept in the "parrentapp" preferences, which
 * openKidsAppInStore and setAccountCreatedFromParentApp also write.
 */
package com.teldelin.parentapp.util;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.AppInviteAsyncTask;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3UpdateFragment;
import com.teldelin.parentapp.fragment.dialogs.ShareAppInfoDialogFragment;
import com.teldelin.parentapp.vo.ShareOptions;

import config.ShareIntervals;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.UUID;

public abstract class ShareAppHelper {
    /**
     * Sends an analytics event, then opens an SMS compose screen holding a download line and a
     * link. The registered flag picks both the event label, "new_account_pa" or "existing_ac", and
     * which of the two links goes into the message.
     */
    public static void shareBySms(Activity activity, boolean registered) {
        if (activity == null) {
            return;
        }
        Tracker tracker = MyApplication.getTracker();

        if (registered) {

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("SMSLinkKidsApp")
                    .setAction("Android")
                    .setLabel("new_account_pa")
                    .setValue(1)
                    .build());
        } else {

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("SMSLinkKidsApp")
                    .setAction("Android")
                    .setLabel("existing_ac")
                    .setValue(1)
                    .build());

        }
        StringBuilder builder = new StringBuilder();
        builder.append("KidKeeper Parental Control app for child's Android phone");
        builder.append("\n");
        if (registered) {
            builder.append("https://goo.gl/C2bJQk");
        } else {
            builder.append("https://goo.gl/TY8aJA");
        }

        // The default SMS package is null when none is set; when present, the intent is bound to
        // it so the message opens there directly instead of through a picker. The "sms_body" and
        // "compose_mode" extras prefill the message text.
        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);

        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("sms:"));
        smsIntent.putExtra("sms_body", builder.toString());
        smsIntent.putExtra("compose_mode", true);
        if (defaultSmsPackageName != null)
        {
            smsIntent.setPackage(defaultSmsPackageName);
        }
        try {
            activity.startActivity(smsIntent);
        } catch (ActivityNotFoundException eActivityNotFoundException) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.need_sms_app));
        }catch (Exception e){

        }

    }

    /**
     * Same flow as shareBySms, but with the "iPhone" action and one store link for both values of
     * registered. The event is sent before the null check on activity, so it is recorded even when
     * no screen opens.
     */
    public static void shareByIphoneSms(Activity activity, boolean registered) {
        Tracker tracker = MyApplication.getTracker();

        if (registered) {

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("SMSLinkKidsApp")
                    .setAction("iPhone")
                    .setLabel("new_account_pa")
                    .setValue(1)
                    .build());
        } else {

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("SMSLinkKidsApp")
                    .setAction("iPhone")
                    .setLabel("existing_ac")
                    .setValue(1)
                    .build());

        }
        StringBuilder builder = new StringBuilder();
        builder.append("KidKeeper app for child's iPhone");
        builder.append("\n");
        builder.append("itms-apps://itunes.apple.com/app/apple-store/idCHILD_APP_STORE_ID?pt=PROVIDER_TOKEN&ct=ParentInAppDroid&mt=8");


        if (activity == null) {
            return;
        }

        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("sms:"));
        smsIntent.putExtra("sms_body", builder.toString());
        smsIntent.putExtra("compose_mode", true);
        if (defaultSmsPackageName != null)
        {
            smsIntent.setPackage(defaultSmsPackageName);
        }
        try {
            activity.startActivity(smsIntent);
        } catch (ActivityNotFoundException eActivityNotFoundException) {
            // Retry without forcing the default SMS app
            smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", builder.toString());
            smsIntent.putExtra("compose_mode", true);
            try {
                activity.startActivity(smsIntent);
            } catch (ActivityNotFoundException eActivityNotFoundException1) {
                // Shown only when the intent without a bound package also finds no handler.
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.need_sms_app));
            }
        }
    }

    /**
     * Asks Firebase for a short dynamic link to the deep link URL, carrying minimum Android and
     * iOS app versions and invite-campaign analytics values.
     */
    private static void sendInviteLink(Activity activity , boolean openShareView , int uiSubPath , int friendRegistered
    ) {
        Uri DEEP_LINK_URL = Uri.parse("https://www.parentapp.example");
        new AppPreferences(activity);
        // The code is a random upper-case UUID followed by "-FL" and friendRegistered, so
        // friendRegistered 1 gives "<UUID>-FL1". The same code becomes the link's analytics
        // content and is later passed to shareText.
        final String userInviteCode = UUID.randomUUID().toString().toUpperCase() + "-FL" + friendRegistered;
        // Link creation runs in the background and the listener fires after this method has
        // returned. Only a success listener is attached, so when creation fails no share screen
        // opens and no invite task starts.
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setDynamicLinkDomain("zt68s.app.goo.gl")
                .setLink(DEEP_LINK_URL)
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.teldelin.parentapp").setMinimumVersion(65).build())
                .setIosParameters(new DynamicLink.IosParameters.Builder("com.teldelin.parentapp.ios").setAppStoreId("PARENT_APP_STORE_ID").setMinimumVersion("1.3.0").build())
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder().setCampaign("invite-friends").setSource("pa-droid").setMedium("referral").setContent(userInviteCode).build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener() {
            // Opens the share screen only when openShareView is true; shareViaSmsEmail, the caller
            // here, passes true.
            public void handleLink(ShortDynamicLink shortDynamicLink) {
                if (openShareView) {
                    Uri link = shortDynamicLink.getShortLink();
                    ShareAppHelper.shareText(activity, link, userInviteCode);

                }
            }

            // The result is cast to ShortDynamicLink, so any other result type throws ClassCastException.
            @Override
            public void onSuccess(Object o) {
                handleLink((ShortDynamicLink) o);
            }
        });
    }

    /**
     * Reads the stored flag, which is false when it was never set.
     */
    public static boolean isAccountCreatedFromParentApp(Context activity) {
        SharedPreferences settings = activity.getSharedPreferences("parrentapp", 0);
        return settings.getBoolean("ACCOUNT_CREATED_FROM_PARENT_APP", false);
    }

    /**
     * Builds a key such as "prompt_flavor_2_image_7" for flavor 2 and image 7; a null imageId
     * yields a key ending in "_image_null" through string concatenation.
     */
    public static String getPromptFlavorImageKey(int promptFlavor, Long imageId) {
        return "prompt_flavor_" + promptFlavor + "_image_" + imageId;
    }

    /**
     * Opens a plain-text share screen whose text is the promotional line, a blank line and the
     * link, so link must be non-null. The invite task runs only after startActivity returns, so an
     * exception there skips it; an empty code also skips it. The code is upper-cased again before
     * it is sent.
     */
    public static void shareText(Activity activity, Uri link , String userInviteCode) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT,
                    activity.getString(R.string.promotional_DeepLink_text) + "\n\n" + link.toString());
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    activity.getString(R.string.promotional_sms_subject));

            intent.setType("text/plain");
            activity.startActivity(intent);

            if (!TextUtils.isEmpty(userInviteCode)) {
                AppInviteAsyncTask task = new AppInviteAsyncTask(activity, new String[]{userInviteCode.toUpperCase()});
                task.execute();
            }
        }
    }

    public static Long getSharePromptImage(Context activity) {
        AppPreferences preferences = new AppPreferences(activity);
        return preferences.getLong("PREFS_KEY_SHARE_PROMPT_IMAGE");
    }

    /**
     * Returns mode 1 when the stored words preference equals the USER string resource, ignoring
     * case. Otherwise it returns 4, including when the stored value is null, since
     * equalsIgnoreCase(null) is false.
     */
    public static int getSharePromptWordsMode(Context activity) {

        AppPreferences preferences = new AppPreferences(activity);
        String words = preferences.getString("PREFS_KEY_SHARE_PROMPT_WORDS");
        if (activity.getString(R.string.USER).equalsIgnoreCase(words)) {
            return 1;
        }

        return 4;
    }


    /**
     * apply() stores the flag in the background under the same key that
     * isAccountCreatedFromParentApp reads.
     */
    public static void setAccountCreatedFromParentApp(Context activity, boolean isCreatedFromParentApp) {
        SharedPreferences settings = activity.getSharedPreferences("parrentapp", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ACCOUNT_CREATED_FROM_PARENT_APP", isCreatedFromParentApp);
        editor.apply();
    }

    /**
     * Channel 1 calls prepareFacebookShare; channel 0 and any other value start the SMS or email
     * invite before the event is sent. The event category follows uiSubPath: 1 gives
     * "ShareAppInfo:Prompted", 0 gives "ShareAppInfo:Manual", 2 gives "ShareAppInfo:Alerts", and
     * any other value gives plain "ShareAppInfo". The label is "Facebook" for channel 1 and
     * "SMS-Email" otherwise, so channel 5 with uiSubPath 2 starts an invite and logs
     * "ShareAppInfo:Alerts" with "SMS-Email".
     */
    public static void trackShareAppInfo(Activity activity , int channel , int uiSubPath, int friendRegistered) {

        Tracker tracker = MyApplication.getTracker();
        switch (channel) {
            case 0:
                shareViaSmsEmail(activity, uiSubPath, friendRegistered);
                switch (uiSubPath) {
                    case 1:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShareAppInfo:Prompted")
                                .setAction("Start")
                                .setLabel("SMS-Email")
                                .setValue(1)
                                .build());
                        break;
                    case 0:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShareAppInfo:Manual")
                                .setAction("Start")
                                .setLabel("SMS-Email")
                                .setValue(1)
                                .build());
                        break;

                    case 2:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShareAppInfo:Alerts")
                                .setAction("Start")
                                .setLabel("SMS-Email")
                                .setValue(1)
                                .build());
                        break;

                    default:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShareAppInfo")
                                .setAction("Start")
                                .setLabel("SMS-Email")
                                .setValue(1)
                                .build());
                        break;
                }


                break;

            case 1:
                prepareFacebookShare(activity, uiSubPath);
                switch (uiSubPath) {
                    case 1:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShareAppInfo:Prompted")
                                .setAction("Start")
                                .setLabel("Facebook")
                                .setValue(1)
                                .build());
                        break;
                    case 0:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShareAppInfo:Manual")
                                .setAction("Start")
                                .setLabel("Facebook")
                                .setValue(1)
                                .build());
                        break;

                    case 2:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShareAppInfo:Alerts")
                                .setAction("Start")
                                .setLabel("Facebook")
                                .setValue(1)
                                .build());
                        break;


                    default:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShareAppInfo")
                                .setAction("Start")
                                .setLabel("Facebook")
                                .setValue(1)
                                .build());

                        break;

                }
                break;

            default:

                shareViaSmsEmail(activity, uiSubPath, friendRegistered);
                switch (uiSubPath) {
                    case 1:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShareAppInfo:Prompted")
                                .setAction("Start")
                                .setLabel("SMS-Email")
                                .setValue(1)
                                .build());
                        break;
                    case 0:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShareAppInfo:Manual")
                                .setAction("Start")
                                .setLabel("SMS-Email")
                                .setValue(1)
                                .build());
                        break;
                    case 2:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShareAppInfo:Alerts")
                                .setAction("Start")
                                .setLabel("SMS-Email")
                                .setValue(1)
                                .build());
                        break;

                    default:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShareAppInfo")
                                .setAction("Start")
                                .setLabel("SMS-Email")
                                .setValue(1)
                                .build());
                        break;

                }
                break;

        }
    }

    private static void prepareFacebookShare(final Activity activity, final int uiSubPath) {
        // Does nothing
    }

    private static void shareViaSmsEmail(final Activity activity, final int uiSubPath, final int friendRegistered) {
        sendInviteLink(activity, true, uiSubPath, friendRegistered);
    }

    /**
     * True until the "_promotedShareDone" flag is stored as true; nothing else is checked.
     */
    public static boolean shouldShowPromotedShare(final Activity activity) {

        final SharedPreferences settings = activity.getSharedPreferences("parrentapp", 0);

        Boolean promotedShareDone = settings.getBoolean("_promotedShareDone", false);
        if (promotedShareDone == true) {
            return false;
        }

        return true;
    }

    /**
     * Runs a chain of checks, each able to return false, in this order: current fragment, null
     * activity, demo mode, rating done, the two time intervals, the one-time upgrade check, then
     * the done flag and the count.
     */
    public static boolean shouldPromptForShare(final Activity activity) {
        // No prompt while an app-control screen is the current fragment. This check reads static
        // state, so it runs even when activity is null.
        Fragment fragment = ParentAppHelper.currentFragment;
        if ((fragment instanceof AppControl3UpdateFragment) || (fragment instanceof AppControl3ParentFragment)) {
            return false;
        }

        if (activity == null) {
            return false;
        }

        if (DemoUtils.isDemoMode(activity)) {
            return false;
        }

        final SharedPreferences settings = activity.getSharedPreferences("parrentapp", 0);

        long firstUseForRatings = settings.getLong("_first_use_for_ratings", 0);
        Boolean rateDone = settings.getBoolean("_rateDone", false);
        Boolean promotedShareDone = settings.getBoolean("_promotedShareDone", false);
        int promotedShareCount = settings.getInt("_promotedShareCount", 0);
        long showAppRaterDate = settings.getLong("_lastAskDate", 0);

        long lastRateAskDate = settings.getLong("_lastRateDate", 0);
        long lastPromotedShareDate = settings.getLong("_lastPromotedShareDate", 0);
        long currentTime = System.currentTimeMillis();


        // A share prompt comes only after the user has finished rating.
        if (rateDone == false) {
            return false;
        }

        // Both gaps are milliseconds from a stored timestamp to now, and each interval must have
        // fully elapsed. A timestamp that was never stored reads 0, so its gap equals the current
        // epoch time and passes unless the interval is larger.
        if ((currentTime - lastRateAskDate) < ShareIntervals.RATE_PROMPT_INTERVAL) {
            return false;
        }

        if ((currentTime - lastPromotedShareDate) < ShareIntervals.PROMOTED_SHARE_INTERVAL) {
            return false;
        }

        // One-time check: prompt only when the installed version code is 93
        Boolean uiShareDone = settings.getBoolean("_promptedShareOnUpgradeTo90", false);
        // The flag is stored before the return, so this branch is taken on one call only. That
        // call skips the done flag and count checks below; a failed package lookup leaves the code
        // at 0, which gives false.
        if (!uiShareDone)
        {
            int appVersionCode = 0;
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                appVersionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("_promptedShareOnUpgradeTo90", true);
            editor.apply();
            return appVersionCode == 93;
        }

        if (promotedShareDone == true) {
            return false;
        }

        // Prompting stops once the stored promoted-share count reaches 2; this method reads the
        // count but never raises it.
        if (promotedShareCount >= 2) {
            return false;
        }

        // Show promoted share here
        return true;
    }

    /**
     * Sends the show-kids-app event at most once per install, guarded by a stored flag, with
     * action "ChildPhone" or "ParentPhone" chosen by isPhoneRegistered. The registered flag
     * chooses the utm campaign in the referrer, "new_account_pa" or "not_reg_pa".
     */
    public static void openKidsAppInStore(Activity activity, boolean registered,
                                           boolean isPhoneRegistered) {
        Uri marketUri;
        SharedPreferences settings = activity.getSharedPreferences("parrentapp", 0);
        boolean alreadySent = settings.getBoolean("ANALYTICS_SENT_SHOW_KIDS_APP_PREFS_KEY", false);
        SharedPreferences.Editor editor = settings.edit();
        Tracker tracker;
        if (!alreadySent) {
            tracker = MyApplication.getTracker();
            if (isPhoneRegistered) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShowKidsApp")
                        .setAction("ChildPhone")
                        .setLabel("Parent_App+R")
                        .setValue(1)
                        .build());
            } else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShowKidsApp")
                        .setAction("ParentPhone")
                        .setLabel("Parent_App+R")
                        .setValue(1)
                        .build());
            }
            editor.putBoolean("ANALYTICS_SENT_SHOW_KIDS_APP_PREFS_KEY", true);
            editor.apply();
        }
        String referralQueryParams;
        if (registered) {
            // The referrer value is percent-encoded so its inner "=" and "&" stay inside the
            // single referrer parameter instead of splitting the store URI's query.
            referralQueryParams = "&referrer=utm_source%3Dparent_app%26utm_medium%3Dreferral%26utm_campaign%3Dnew_account_pa";
        } else {
            referralQueryParams = "&referrer=utm_source%3Dparent_app%26utm_medium%3Dreferral%26utm_campaign%3Dnot_reg_pa";
        }
        marketUri = Uri.parse("market://details?id=com.teldelin.childapp" + referralQueryParams);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        } catch (ActivityNotFoundException eActivityNotFoundException) {
            // With no app able to open the market URI, a short toast tells the user to install the
            // kids app from the store.
            Toast.makeText(activity, activity.getString(R.string.install_kids_app_from_google_play), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers a single share option, id 0 with the more_users_s text, and passes the stored words
     * mode and prompt image to the dialog. The dialog is shown through the activity's framework
     * fragment manager under the tag "SHARE_APP_INFO".
     */
    public static void showShareDialog(Activity activity, int promptFlavor , int uiSubPath)
    {
        ArrayList<ShareOptions> shareOptions = new ArrayList<>();

        String other = activity.getString(R.string.more_users_s);
        shareOptions.add(new ShareOptions(0, other));


        ShareAppInfoDialogFragment newFragment = ShareAppInfoDialogFragment.newInstance(shareOptions, promptFlavor, getSharePromptWordsMode(activity), ShareAppHelper.getSharePromptImage(activity));

        newFragment.show(activity.getFragmentManager(), "SHARE_APP_INFO");
    }
}
