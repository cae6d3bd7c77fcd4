/*
 * Builds the call-blocking screen state for the selected child phone and caches call-block data as
 * Gson JSON in the "parrentapp" preferences under "<phoneId>_callblock". One shared instance holds
 * the current Activity, which setActivity must supply before the instance methods read views or
 * preferences from it. handleCallBlockResponse stores an incoming response and copies its call
 * screening and redirecting permissions into the cached critical-permissions message.
 * refreshCallBlockUi filters and sorts contacts by spinner mode and enables or greys the list
 * using getCallStatus and the stored dialer and messenger flags. handleCommandStatus sets the
 * command banner.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.CallBlockFragment;
import com.teldelin.parentapp.vo.CallBlockData;
import com.teldelin.parentapp.vo.CallStatus;
import com.teldelin.parentapp.vo.CriticalAppPermissionsResponse;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.RefreshCallBlockResponse;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.adapters.CallBlockAdapter;

public class CallBlockManager extends BaseAppHelper {
   private static final String TAG = "q";
   /**
    * Shared singleton returned by getInstance; its activity field is replaced by each setActivity
    * call, so every caller works against the last Activity set.
    */
   public static CallBlockManager instance = new CallBlockManager();
   /**
    * The Activity whose views and preferences the instance methods use; null until setActivity is
    * called.
    */
   private Activity activity;

   /**
    * Maps the selected phone's capability flags to a CallStatus. It returns null when no phone is
    * selected or the OS version check fails. It returns the old-app text when isSupported279 is
    * not true, and plain on/off text when isSupported298 is not true. Otherwise it returns one of
    * four states from the call-block and redirect flags; only the both-on state hides the info
    * icon and uses dialog id 0.
    */
   public static CallStatus getCallStatus(Context context) {
      Long phoneId = ParentAppHelper.getSelectedPhoneId(context);
      if (phoneId != null && ParentAppHelper.isOsVersionAtLeast10(context)) {
         CallStatus status = new CallStatus();
         Boolean supported279 = ParentAppHelper.isSupported279(context, phoneId);
         // A null from isSupported279 is treated like false and falls through to the old-app
         // status.
         if (supported279 != null && supported279) {
            boolean callBlockEnabled = ParentAppHelper.isCallBlockEnabled(context);
            Boolean supported298 = ParentAppHelper.isSupported298(context, phoneId);
            if (supported298 != null && supported298) {
               boolean redirectingPermitted = ParentAppHelper.isCallRedirectingPermitted(context);
               // The four combinations of blocking enabled and redirect permitted are tried in
               // turn. For example, blocking on with redirect denied shows the tick with the
               // redirect-denied dialog text and the info icon.
               if (callBlockEnabled && redirectingPermitted) {
                  status.setCallStatusUIResId(R.string.call_status_blocking_redirect_on);
                  status.setCallStatusDialogResId(0);
                  status.setTick(true);
                  status.setShowInfoIcon(false);
                  return status;
               }

               if (callBlockEnabled && !redirectingPermitted) {
                  status.setCallStatusUIResId(R.string.call_status_blocking_on);
                  status.setCallStatusDialogResId(R.string.call_status_dialog_on_redirect_denied);
                  status.setTick(true);
                  status.setTickIconResId(R.drawable.call_status_tick);
                  status.setShowInfoIcon(true);
                  return status;
               }

               if (!callBlockEnabled && redirectingPermitted) {
                  status.setCallStatusUIResId(R.string.call_status_off_redirect_allowed);
                  status.setCallStatusDialogResId(R.string.call_status_dialog_off_redirect_allowed);
                  status.setTick(true);
                  status.setTickIconResId(R.drawable.call_status_tick);
                  status.setShowInfoIcon(true);
                  return status;
               }

               // Remaining case, blocking off and redirect not permitted: the only state in this
               // branch without a tick.
               status.setCallStatusUIResId(R.string.call_status_blocking_off);
               status.setCallStatusDialogResId(R.string.call_status_dialog_off_redirect_off);
               status.setTick(false);
               status.setShowInfoIcon(true);
               return status;
            }

            // Without the 298 capability, redirecting is ignored and only the call-block flag
            // picks the texts and the tick.
            status.setCallStatusUIResId(callBlockEnabled ? R.string.call_status_blocking_on : R.string.call_status_blocking_off);
            status.setCallStatusDialogResId(callBlockEnabled ? R.string.call_status_dialog_blocking_on : R.string.call_status_dialog_blocking_off);
            status.setTick(callBlockEnabled);
            status.setTickIconResId(R.drawable.call_status_tick);
            status.setShowInfoIcon(true);
            return status;
         }

         status.setCallStatusUIResId(R.string.call_status_old_app);
         status.setCallStatusDialogResId(R.string.call_status_dialog_blocking_off);
         status.setTick(false);
         status.setShowInfoIcon(true);
         return status;
      } else {
         return null;
      }
   }

   public static CallBlockManager getInstance() {
      return instance;
   }

   public static boolean isPhoneSelected(Activity activity, Long phoneId) {
      // Per-phone flag stored under "selectedPhoneNewId" with the id appended; false for a null
      // activity or id. markPhoneSelected writes the same key.
      return activity != null && phoneId != null ? (new AppPreferences(activity)).getBooleanWithDefault("selectedPhoneNewId" + phoneId, false) : false;
   }

   /**
    * Reads what saveCallBlockResponse and handleCallBlockResponse write; an absent or empty entry
    * gives null. A null phoneId appends as "null", giving the key "null_callblock".
    */
   public static final RefreshCallBlockResponse loadCallBlockResponse(Context context, Long phoneId) {
      SharedPreferences prefs = context.getSharedPreferences("parrentapp", 0);
      StringBuilder key = new StringBuilder();
      key.append(phoneId);
      key.append("_callblock");
      String json = prefs.getString(key.toString(), "");
      return json.length() > 0 ? (new Gson()).fromJson(json, RefreshCallBlockResponse.class) : null;
   }

   /**
    * Reads a cached command from "<phoneId>_callblockGCMCommand_Msg"; returns null for a null
    * context or when no JSON is stored. handleCommandStatus treats a non-null result as a reason
    * to hand off to the fragment.
    */
   public static final GcmCommandParentResponse loadCallBlockGcmCommand(Context context, String phoneId) {
      DebugLog.debug(TAG, " loadCallBlockGcmCommandMsgFromDB ");
      if (context != null) {
         SharedPreferences prefs = context.getSharedPreferences("parrentapp", 0);
         StringBuilder key = new StringBuilder();
         key.append(phoneId);
         key.append("_callblockGCMCommand_Msg");
         String json = prefs.getString(key.toString(), "");
         if (json.length() > 0) {
            return (new Gson()).fromJson(json, GcmCommandParentResponse.class);
         }
      }

      return null;
   }

   /**
    * Writes nothing if any argument is null; apply() persists asynchronously, but later reads
    * through the same preferences see the new value at once.
    */
   public static final void saveCallBlockResponse(Context context, Long phoneId, RefreshCallBlockResponse response) {
      if (context != null && phoneId != null && response != null) {
         String json = (new Gson()).toJson(response);
         SharedPreferences.Editor editor = context.getSharedPreferences("parrentapp", 0).edit();
         StringBuilder key = new StringBuilder();
         key.append(phoneId);
         key.append("_callblock");
         editor.putString(key.toString(), json);
         editor.apply();
      }

   }

   /**
    * Shows the yellow warning banner only when both banner views exist in the current layout;
    * otherwise it does nothing.
    */
   private static final void showWarningBanner(Activity activity) {
      LinearLayout banner = (LinearLayout)activity.findViewById(R.id.banner_layout);
      TextView bannerText = (TextView)activity.findViewById(R.id.banner_text1);
      if (banner != null && bannerText != null) {
         banner.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
         bannerText.setTextColor(activity.getResources().getColor(R.color.FontColor));
         banner.setVisibility(View.VISIBLE);
         bannerText.setText(R.string.warning_banner_text);
      }

   }

   public static void markPhoneSelected(Activity activity, Long phoneId) {
      if (activity != null && phoneId != null) {
         (new AppPreferences(activity)).putBoolean("selectedPhoneNewId" + phoneId, true);
      }

   }

   public Activity getActivity() {
      return this.activity;
   }

   /**
    * Loads the cache of the phone whose id is stored as a long under "selectedPhoneNewId",
    * defaulting to 0. setActivity must have been called first.
    */
   public RefreshCallBlockResponse getSelectedCallBlock() {
      SharedPreferences prefs = this.activity.getSharedPreferences("parrentapp", 0);
      StringBuilder key = new StringBuilder();
      key.append(prefs.getLong("selectedPhoneNewId", 0L));
      key.append("_callblock");
      String json = prefs.getString(key.toString(), "");
      return json.length() > 0 ? (new Gson()).fromJson(json, RefreshCallBlockResponse.class) : null;
   }

   /**
    * Rebuilds the list for the spinner mode. Position 0 shows an empty list, 1 shows contacts with
    * control pattern 0, and any other position shows pattern 1, each sorted by name. It may then
    * lock the list, and for supported phones it recomputes the title and hint text. It returns
    * quietly if the Activity, list or any guarded view is missing.
    */
   public void refreshCallBlockUi(CallBlockData data, Long phoneId) {
      Activity currentActivity = this.activity;
      if (currentActivity == null) {
         return;
      }
      ListView listView = (ListView)currentActivity.findViewById(R.id.call_block_list_view);
      if (listView == null) {
         return;
      }
      final TextView titleView = (TextView)this.activity.findViewById(R.id.call_block_title);
      final TextView emptyView = (TextView)this.activity.findViewById(R.id.call_block_empty_view);
      final TextView infoView = (TextView)this.activity.findViewById(R.id.call_block_info_view);
      final Spinner spinner = (Spinner)this.activity.findViewById(R.id.callblock_mode);
      CheckBox alertBox = (CheckBox)this.activity.findViewById(R.id.callblock_alert_sms);
      if (emptyView != null && infoView != null && spinner != null && alertBox != null) {
         listView.setEmptyView(emptyView);
         listView.setClickable(true);
         // A null alert setting counts as enabled.
         if (data.getCallBlockAlert() != null) {
            alertBox.setChecked(data.getCallBlockAlert());
         } else {
            alertBox.setChecked(true);
         }

         alertBox.setTag(alertBox.isChecked());
         // A null contact list is replaced, and stored back into data, so the filter loops below
         // always have something to iterate.
         if (data.getContacts() == null) {
            data.setContacts(new ArrayList());
         }

         CallBlockAdapter adapter;
         if (spinner.getSelectedItemPosition() == 0) {
            titleView.setText(R.string.call_block_title_allowed_contacts);
            adapter = new CallBlockAdapter(this.activity, phoneId, new ArrayList());
            listView.setAdapter(adapter);
            emptyView.setText(R.string.call_block_empty_no_contacts);
            infoView.setVisibility(View.INVISIBLE);
            alertBox.setEnabled(false);
         } else if (spinner.getSelectedItemPosition() == 1) {
            titleView.setText(R.string.call_block_title_blocked_numbers);
            List<KidsContact> contacts = new ArrayList<>();
            Iterator<KidsContact> iterator = data.getContacts().iterator();

            while(iterator.hasNext()) {
               KidsContact contact = iterator.next();
               // Contacts with a null control pattern are skipped in both modes, so they appear in
               // neither list.
               if (contact.getControlPattern() != null && contact.getControlPattern() == 0) {
                  contacts.add(contact);
               }
            }

            // Strength 0 is Collator.PRIMARY, so case and accents are ignored; for example "anna"
            // and "Ánna" compare equal. Null names are compared as empty strings.
            final Collator collator = Collator.getInstance(Locale.US);
            collator.setStrength(0);
            Collections.sort(contacts, new Comparator<KidsContact>() {
               public int compare(KidsContact first, KidsContact second) {
                  String firstName;
                  if (first.getName() == null) {
                     firstName = "";
                  } else {
                     firstName = first.getName();
                  }

                  String secondName;
                  if (second.getName() == null) {
                     secondName = "";
                  } else {
                     secondName = second.getName();
                  }

                  return collator.compare(firstName, secondName);
               }
            });
            adapter = new CallBlockAdapter(this.activity, phoneId, contacts);
            listView.setAdapter(adapter);
            emptyView.setText(R.string.call_block_empty_contact_list);
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(R.string.call_block_info_dialer_and_messenger);
            alertBox.setEnabled(true);
         } else {
            titleView.setText(R.string.call_block_title_allowed_contacts);
            List<KidsContact> contacts = new ArrayList<>();
            Iterator<KidsContact> iterator = data.getContacts().iterator();

            while(iterator.hasNext()) {
               KidsContact contact = iterator.next();
               if (contact.getControlPattern() != null && contact.getControlPattern() == 1) {
                  contacts.add(contact);
               }
            }

            final Collator collator = Collator.getInstance(Locale.US);
            collator.setStrength(0);
            Collections.sort(contacts, new Comparator<KidsContact>() {
               public int compare(KidsContact first, KidsContact second) {
                  String firstName;
                  if (first.getName() == null) {
                     firstName = "";
                  } else {
                     firstName = first.getName();
                  }

                  String secondName;
                  if (second.getName() == null) {
                     secondName = "";
                  } else {
                     secondName = second.getName();
                  }

                  return collator.compare(firstName, secondName);
               }
            });
            adapter = new CallBlockAdapter(this.activity, phoneId, contacts);
            listView.setAdapter(adapter);
            emptyView.setText(R.string.call_block_empty_contact_list);
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(R.string.call_block_info_dialer_and_messenger_other);
            alertBox.setEnabled(true);
         }

         listView.refreshDrawableState();
         // The dialer flag is forced to false on devices where isDeviceEligibleForFeature is true,
         // whatever value is stored.
         Boolean dialerAllowed = ParentAppHelper.isDialerAppEnabled(this.getActivity(), phoneId);
         if (ParentAppHelper.isDeviceEligibleForFeature(this.activity)) {
            dialerAllowed = false;
         }

         // Stored per phone and may be null; a null flag counts as neither on nor off in the
         // checks below.
         Boolean messengerAllowed = ParentAppHelper.getStoredMessengerApp(this.getActivity(), phoneId);
         if (this.activity != null && listView.getAdapter() != null && phoneId != null && ParentAppHelper.isVersion219Supported(this.activity)) {
            CallStatus status = getCallStatus(this.activity);
            // Locks the list, alert box and spinner only when no ticked call status exists and
            // both dialer and messenger are explicitly false. If either flag is null, everything
            // stays enabled.
            if ((status == null || !status.isTick()) && dialerAllowed != null && !dialerAllowed && messengerAllowed != null && !messengerAllowed) {
               listView.setEnabled(false);
               listView.setBackgroundColor(this.getActivity().getResources().getColor(R.color.white_grey));
               listView.setClickable(false);
               listView.setOnItemClickListener(null);
               ((CallBlockAdapter)listView.getAdapter()).setDeleteEnabled(false);
               alertBox.setEnabled(false);
               spinner.setEnabled(false);
            }
         }

         // On isSelectedPhoneSupported devices, the title and info text set above are overridden. Here
         // the call-status tick replaces the dialer flag when a status exists.
         if (ParentAppHelper.isSelectedPhoneSupported(this.activity)) {
            CallStatus status = getCallStatus(this.activity);
            if (status != null) {
               dialerAllowed = status.isTick();
            }

            // Position 1 gets the contacts title; positions 0 and 2 get the allowed-numbers title.
            if (spinner.getSelectedItemPosition() != 0 && spinner.getSelectedItemPosition() != 2) {
               titleView.setText(R.string.call_block_title_contacts);
            } else {
               titleView.setText(R.string.call_block_title_allowed_numbers);
            }

            // Position 0 swaps in a different empty-list message and clears the hint.
            if (spinner.getSelectedItemPosition() == 0) {
               emptyView.setText(R.string.call_block_empty_newer);
               infoView.setText("");
            } else if (spinner.getSelectedItemPosition() == 1) {
               // The hint follows which of dialer and messenger are on: both, dialer only,
               // messenger only, or neither (blank). Positions other than 0 and 1 use the "_other"
               // variants of the same texts.
               if (dialerAllowed != null && dialerAllowed && messengerAllowed != null && messengerAllowed) {
                  infoView.setText(R.string.call_block_info_dialer_and_messenger);
               } else if (dialerAllowed != null && dialerAllowed) {
                  infoView.setText(R.string.call_block_info_dialer_only);
               } else if (messengerAllowed != null && messengerAllowed) {
                  infoView.setText(R.string.call_block_info_messenger_only);
               } else {
                  infoView.setText("");
               }
            } else if (dialerAllowed != null && dialerAllowed && messengerAllowed != null && messengerAllowed) {
               infoView.setText(R.string.call_block_info_dialer_and_messenger_other);
            } else if (dialerAllowed != null && dialerAllowed) {
               infoView.setText(R.string.call_block_info_dialer_only_other);
            } else if (messengerAllowed != null && messengerAllowed) {
               infoView.setText(R.string.call_block_info_messenger_only_other);
            } else {
               infoView.setText("");
            }
         }
      }
   }

   public void handleCallBlockResponse(RefreshCallBlockResponse response) {
      // The inherited context is filled from the Activity on first need, so a response can be
      // handled once setActivity has been called.
      if (this.context == null && this.activity != null) {
         this.context = this.activity.getApplicationContext();
      }

      if (this.context != null && response != null) {
         String json = (new Gson()).toJson(response);
         SharedPreferences prefs = this.context.getSharedPreferences("parrentapp", 0);
         Long phoneId;
         // A response without a kid phone id is filed under the currently selected phone, or under
         // 0 if none is stored.
         if (response.getKidPhoneId() != null) {
            phoneId = new Long(response.getKidPhoneId());
         } else {
            phoneId = prefs.getLong("selectedPhoneNewId", 0L);
         }

         SharedPreferences.Editor editor = prefs.edit();
         StringBuilder callBlockKey = new StringBuilder();
         callBlockKey.append(phoneId);
         callBlockKey.append("_callblock");
         editor.putString(callBlockKey.toString(), json);
         editor.apply();
         // Permission syncing runs when isSupported279 returns any non-null answer, true or false.
         if (response.getData() != null && ParentAppHelper.isSupported279(this.context, phoneId) != null) {
            AppPreferences appPrefs = new AppPreferences(this.context);
            StringBuilder messageKey = new StringBuilder();
            messageKey.append(phoneId);
            messageKey.append("_CRITICAL_APP_PERMISSION_COMMAND_MSG");
            String permissionsJson = appPrefs.getString(messageKey.toString());
            StringBuilder syncedKey;
            // Only an already cached critical-permissions message is patched; if none is stored,
            // nothing is created.
            if (!TextUtils.isEmpty(permissionsJson)) {
               CriticalAppPermissionsResponse permissions = AppUtils.fromJson(permissionsJson, CriticalAppPermissionsResponse.class);
               if (permissions != null && permissions.getData() != null && permissions.getData().getPermissions() != null && response.getData() != null && response.getData().getCallScreeningPermission() != null) {
                  // The value is put into the permissions map as a string and the whole message is
                  // rewritten. A synced flag then records that the screening value came from
                  // call-block data.
                  permissions.getData().getPermissions().put("callScreeningPermission", response.getData().getCallScreeningPermission().toString());
                  StringBuilder screeningMessageKey = new StringBuilder();
                  screeningMessageKey.append(phoneId);
                  screeningMessageKey.append("_CRITICAL_APP_PERMISSION_COMMAND_MSG");
                  appPrefs.putString(screeningMessageKey.toString(), AppUtils.toJson(permissions));
                  syncedKey = new StringBuilder();
                  syncedKey.append(phoneId);
                  syncedKey.append("_SYNCED_CALLSCREENING_PERMISSION");
                  appPrefs.putBoolean(syncedKey.toString(), true);
               }

               // Both updates act on the same permissions object, so the second write also keeps
               // the screening value added above.
               if (permissions != null && permissions.getData() != null && permissions.getData().getPermissions() != null && response.getData() != null && response.getData().getCallRedirectingPermission() != null) {
                  permissions.getData().getPermissions().put("callRedirectingPermission", response.getData().getCallRedirectingPermission().toString());
                  StringBuilder redirectingMessageKey = new StringBuilder();
                  redirectingMessageKey.append(phoneId);
                  redirectingMessageKey.append("_CRITICAL_APP_PERMISSION_COMMAND_MSG");
                  appPrefs.putString(redirectingMessageKey.toString(), AppUtils.toJson(permissions));
                  syncedKey = new StringBuilder();
                  syncedKey.append(phoneId);
                  syncedKey.append("_SYNCED_CALLREDIRECTING_PERMISSION");
                  appPrefs.putBoolean(syncedKey.toString(), true);
               }
            }
         }
      }

   }

   public void setActivity(Activity activity) {
      this.activity = activity;
   }

   /**
    * Banner priority: a pending send-status change shows the warning, unless the call comes from a
    * command. Otherwise, a stored command is passed to CallBlockFragment when it is the current
    * fragment in MainActivity. Failing both, a neutral grey banner is shown. phoneId must be
    * non-null once the first branch is skipped, because it is turned into a string.
    */
   public void handleCommandStatus(Long phoneId, boolean fromCommand) {
      TextView statusText = (TextView)this.activity.findViewById(R.id.banner_text1);
      if (statusText == null) {
         return;
      }
      if (!fromCommand && ParentAppHelper.getSendStatusChange(this.activity, phoneId, "_callBlockSendStatus")) {
         showWarningBanner(this.activity);
      } else if (loadCallBlockGcmCommand(this.activity, phoneId.toString()) != null) {
         if (this.activity != null && this.activity instanceof MainActivity) {
            Fragment fragment = ParentAppHelper.currentFragment;
            // If another fragment is showing, the stored command leaves the banner untouched.
            if (fragment instanceof CallBlockFragment) {
               ((CallBlockFragment)fragment).commonHandleCommandStatus(phoneId, 0, fromCommand);
            }
         }
      } else {
         LinearLayout banner = (LinearLayout)this.activity.findViewById(R.id.banner_layout);
         statusText.setText(this.activity.getResources().getString(R.string.command_status_neutral));
         statusText.setTextColor(this.activity.getResources().getColor(R.color.FontColor));
         banner.setBackgroundColor(this.activity.getResources().getColor(R.color.grey));
      }

   }
}
