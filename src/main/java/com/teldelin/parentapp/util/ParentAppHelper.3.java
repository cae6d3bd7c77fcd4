package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.teldelin.parentapp.fragment.dialogs.ThreeContentOneButtonDialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.TitleContentWithPositiveButtonListenerDialog;
import com.teldelin.parentapp.vo.Billing;
import com.teldelin.parentapp.vo.CheckPurchaseStatusReqeuset;
import com.teldelin.parentapp.vo.CheckPurchaseStatusResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/*
 * Helper methods for the purchase status, the kid phone details and the
 * prompts about detailed reports, message details, call blocking and app updates.
 */
public class ParentAppHelper extends BaseAppHelper {

	private static final String logTag = "ParentAppHelper";

	private static long cachedPhoneId = 0;
	private Activity activity;
	private Boolean active = false;
	private static ThreeContentOneButtonDialogFragment threeButtonDialog;

	/**
	 * With inWorker the method returns at once, before the background thread finishes. Otherwise
	 * the work runs on the caller's thread.
	 */
	public static final void syncPurchaseStatus(final Context context, final boolean withLicenses, boolean inWorker, final boolean forceCheck) {
		if (inWorker) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ParentAppHelper.applyLockState(context, withLicenses, forceCheck);
				}
			}).start();
		} else {
			checkPurchaseStatus(context, withLicenses, forceCheck);
		}
	}

	/**
	 * Returns 0 both for a null context and when no phone has been selected.
	 */
	public static final Long getSelectedPhoneId(Context context) {
		if (context == null) {
			return 0L;
		}
		return context.getSharedPreferences("parrentapp", 0).getLong("selectedPhoneNewId", 0L);
	}

	/**
	 * Falls back to the stored purchase response when none is passed. Returns null when there is
	 * no context or no license information.
	 */
	public static final List getUnusedLicenses(Context context, CheckPurchaseStatusResponse checkPurchaseStatusResponse) {
		if (context == null) {
			return null;
		}

		if (checkPurchaseStatusResponse == null) {
			checkPurchaseStatusResponse = getCheckPurchaseStatusResponse(context);
		}

		if (checkPurchaseStatusResponse != null && checkPurchaseStatusResponse.getAllLicenses() != null) {
			return checkPurchaseStatusResponse.getAllLicenses().getUnusedLicenseList();
		}

		return null;
	}

	/**
	 * Returns true once the write is queued. apply() writes to disk asynchronously, and the JSON
	 * is stored without being checked.
	 */
	public static final boolean savePurchaseStatusResponse(Context context, String json) {
		boolean success = false;

		if (context == null || json == null) {
			return success;
		}

		SharedPreferences myPrefs = context.getSharedPreferences("parrentapp", 0);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		Gson gson = new Gson();
		prefsEditor.putString("key_checkPurchaseStatusResponse", json);
		prefsEditor.apply();

		success = true;

		return success;
	}

	public static final String getAppVersion(Context context, Long selectedPhoneId) {
		if (context == null) {
			return null;
		}

		kidsPhoneId phone = findKidsPhoneById(context, selectedPhoneId);
		if (phone != null && phone.getAppVersion() != null) {
			return phone.getAppVersion();
		}

		return null;
	}

	public static boolean isSupportedDevice(Context context, Long kidId) {
		if (context == null || kidId == null) {
			return false;
		}
		kidsPhoneId phone = findKidsPhoneById(context, kidId);
		int appStatus = getKidAppStatus(context, kidId);
		// Supported only for device type exactly 10 with a known app code and app status 0.
		if (phone != null && phone.getDeviceType() != null && phone.getDeviceType().intValue() == 10 && phone.getAppCode() != null && appStatus == 0) {
			return true;
		}

		return false;
	}

	public static boolean isAncillaryAppSupported(Context context) {
		if (context == null) {
			return false;
		}
		Long selectedPhoneId = getSelectedPhoneId(context);
		if (selectedPhoneId != null) {
			kidsPhoneId phone = findKidsPhoneById(context, selectedPhoneId);
			// An empty ancillary type fails both checks below, and the type is compared ignoring
			// case.
			if (phone != null && !TextUtils.isEmpty(phone.getAncillaryAppId())) {
				// the Windows companion app needs code 6 or newer, the others code 10 or newer
				if (!TextUtils.isEmpty(phone.getAncillaryAppType())
						&& "WINDOWS".equals(phone.getAncillaryAppType().toUpperCase()) && phone.getAncillaryAppCode() != null
						&& phone.getAncillaryAppCode().intValue() >= 6) {
					return true;
				}
				if (!TextUtils.isEmpty(phone.getAncillaryAppType())
						&& !"WINDOWS".equals(phone.getAncillaryAppType().toUpperCase()) && phone.getAncillaryAppCode() != null
						&& phone.getAncillaryAppCode().intValue() >= 10) {
					return true;
				}
			}
		}
		return false;
	}

	public static void putBooleanPref(Context context, boolean value, String key) {
		if (context == null) {
			return;
		}
		SharedPreferences myPrefs = context.getSharedPreferences("parrentapp", 0);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putBoolean(key, value);
		prefsEditor.apply();
	}

	/**
	 * Returns true only when a dialog was shown. Devices whose type is not 0, or whose app code is
	 * unknown, never get a prompt.
	 */
	public static boolean showAppUpdatePrompt(Fragment fragment, boolean forceShow, long kidId, boolean isDetailedReport, boolean isMessages, boolean isMessagesGlobalEnabled) {
		if (fragment == null || fragment.getActivity() == null) {
			return false;
		}

		Integer appCode = getAppCode(fragment.getActivity(), kidId);
		int deviceType = getDeviceType(fragment.getActivity(), kidId);
		if(appCode == null || deviceType != 0){
			return false;
		}

		boolean isDetailedCallAllow = data.KidsPhoneRepository.getCollectDetailedCall2(fragment.getActivity(), kidId);
		boolean isDetailedSmsAllow = data.KidsPhoneRepository.getCollectDetailedSms2(fragment.getActivity(), kidId);
		kidsPhoneId phoneID = findKidsPhoneById(fragment.getActivity(), kidId);

		int major = 0;
		try {
			// Takes the leading component, so "8.1" gives 8. A null or non-numeric OS leaves 0,
			// which selects the pre-9 branch.
			String ver[] = phoneID.getOs().split("\\.");
			major = Integer.valueOf(ver[0]);
		} catch (Exception e) {
			// unknown OS version, treated as 0
		}

		// Codes from 219 to 999999 split on OS major version below or from 9. Code 1000000 enters
		// this block but matches neither inner branch, so it returns false. Codes up to 218 or
		// above 1000000 use the plain checks further down.
		if ((appCode > 218 && appCode <= 1000000)) {
			if (appCode > 218 && appCode < 1000000 && major < 9) {
				Boolean messengerApp = getMessengerApp2(fragment.getActivity(), kidId);
				if(isDetailedReport) {//detailed reports check
					String informationFirst = fragment.getActivity().getResources().getString(2131886691);
					// A null messenger flag is treated like true, so this dialog does not appear.
					if(messengerApp != null && !messengerApp){
						StringBuilder informationSecond = new StringBuilder();
						informationSecond.append(fragment.getActivity().getResources().getString(2131886693));
						informationSecond.append("\n\n");
						String positive;
						DialogInterface.OnClickListener listener;
						String negative;
						if(!isDetailedCallAllow) {
							informationSecond.append(fragment.getActivity().getResources().getString(2131888051));
							informationSecond.append("\n");
							informationSecond.append(fragment.getActivity().getResources().getString(2131887754));
							informationSecond.append("\n\n");
							informationSecond.append(fragment.getActivity().getResources().getString(2131887146));
							informationSecond.append("\n\n");
							informationSecond.append(fragment.getActivity().getResources().getString(2131887147));
							positive = fragment.getActivity().getResources().getString(2131886470);
							negative = fragment.getActivity().getResources().getString(2131886786);
							// The click handler casts the host activity, so that activity must
							// implement OnDetailedReportsChangedListener or the click throws
							// ClassCastException.
							listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity())
											.onDetailedReportsChangeRequested(kidId, 1, true);
								}
							};
						} else {
							informationSecond.append(fragment.getActivity().getResources().getString(2131887754));
							informationSecond.append("\n\n");
							informationSecond.append(fragment.getActivity().getResources().getString(2131887146));
							positive = fragment.getActivity().getResources().getString(2131887348);
							// With detailed calls already on, the dialog has only a positive
							// button and no listener.
							negative = null;
							listener = null;
						}
						TitleContentWithPositiveButtonListenerDialog updatesDialog = TitleContentWithPositiveButtonListenerDialog.newInstance(informationFirst, informationSecond.toString(), positive, negative);
						updatesDialog.setListener(listener);
						updatesDialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
						return true;
					}
					if(!isDetailedCallAllow || !isDetailedSmsAllow) {
						showFirstUseDetailedReportsDialog(fragment, kidId, isDetailedCallAllow, isDetailedSmsAllow);
						return true;
					}
				} else if(isMessages) {
					if(messengerApp != null && !messengerApp){
						showGenericOkDialogForFragment(fragment, forceShow, fragment.getActivity().getString(2131887145), fragment.getActivity().getString(2131887146));
						return true;
					}
					if(!isDetailedSmsAllow) {
						showSmsDetailsNotEnabled(fragment);
						return true;
					}
				} else if(isMessagesGlobalEnabled && !isDetailedCallAllow){
					showDetailedReportNotEnabled(fragment);
					return true;
				}
			} else if (appCode > 218 && appCode < 1000000 && major >= 9) {
				Boolean messengerApp = getMessengerApp2(fragment.getActivity(), kidId);
				if(isDetailedReport) {
					String informationFirst = fragment.getActivity().getResources().getString(2131886691);
					StringBuilder informationSecond = new StringBuilder();
					informationSecond.append(fragment.getActivity().getResources().getString(2131886693));
					informationSecond.append("\n");
					String positive;
					String negative = null;
					DialogInterface.OnClickListener listener;
					if(messengerApp != null && !messengerApp){
						informationSecond.append(fragment.getActivity().getResources().getString(2131888051));
						informationSecond.append("\n");
						informationSecond.append(fragment.getActivity().getResources().getString(2131887754));
						informationSecond.append("\n\n");
						informationSecond.append(fragment.getActivity().getResources().getString(2131887146));
						informationSecond.append("\n\n");
						informationSecond.append(fragment.getActivity().getResources().getString(2131887952));
						positive = fragment.getActivity().getResources().getString(2131887348);
						listener = null;
					} else if(!isDetailedSmsAllow){
						informationSecond.append(fragment.getActivity().getResources().getString(2131888051));
						informationSecond.append("\n");
						informationSecond.append(fragment.getActivity().getResources().getString(2131887754));
						informationSecond.append("\n\n");
						informationSecond.append(fragment.getActivity().getResources().getString(2131886692));
						positive = fragment.getActivity().getResources().getString(2131886470);
						negative = fragment.getActivity().getResources().getString(2131886788);
						listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity())
										.onDetailedReportsChangeRequested(kidId, 0, true);
							}
						};
					} else {
						informationSecond.append(fragment.getActivity().getResources().getString(2131888051));
						informationSecond.append("\n\n");
						informationSecond.append(fragment.getActivity().getResources().getString(2131887952));
						positive = fragment.getActivity().getResources().getString(2131887348);
						listener = null;
					}
					// For OS 9 and above the dialog always shows, even when every detail setting
					// is already on.
					TitleContentWithPositiveButtonListenerDialog updatesDialog = TitleContentWithPositiveButtonListenerDialog.newInstance(informationFirst, informationSecond.toString(), positive, negative, true, fragment.getActivity().getString(2131886297));
					updatesDialog.setListener(listener);
					updatesDialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
					return true;
				}
				if(isMessages) {
					if(messengerApp != null && !messengerApp){
						showGenericOkDialogForFragment(fragment, forceShow, fragment.getActivity().getString(2131887145), fragment.getActivity().getString(2131887146));
						return true;
					}
					if(!isDetailedSmsAllow) {
						showSmsDetailsNotEnabled(fragment);
						return true;
					}
				} else if(isMessagesGlobalEnabled){
					showGenericOkDialogInChildManager(fragment, forceShow, fragment.getActivity().getString(2131886688), fragment.getActivity().getString(2131887952), true, fragment.getActivity().getString(2131886297));
					return true;
				}
			}
		} else if(isDetailedReport) {
			if(!isDetailedCallAllow || !isDetailedSmsAllow) {
				showFirstUseDetailedReportsDialog(fragment, kidId, isDetailedCallAllow, isDetailedSmsAllow);
				return true;
			}
		} else {
			if(isMessagesGlobalEnabled && !isDetailedCallAllow) {
				showDetailedReportNotEnabled(fragment);
				return true;
			}
			if(isMessages && !isDetailedSmsAllow) {
				showSmsDetailsNotEnabled(fragment);
				return true;
			}
		}

		return false;
	}

	public static boolean showCallBlockPrompt(Fragment fragment, boolean forceShow, long kidId, boolean isDetailedReport, boolean isMessages, boolean isMessagesGlobalEnabled) {
		if (fragment == null || fragment.getActivity() == null) {
			return false;
		}

		Integer appCode = getAppCode(fragment.getActivity(), kidId);
		int deviceType = getDeviceType(fragment.getActivity(), kidId);
		if(appCode == null || deviceType != 0){
			return false;
		}

		Boolean messengerApp = getMessengerApp2(fragment.getActivity(), kidId);
		int message;
		// Message 0 means there is no call-block text to add. Codes below 298 always get one fixed
		// message.
		if(appCode < 298){
			message = 2131887461;
		} else {
			message = 0;
		}
		if(appCode >= 298 && appCode < 1000001){
			// Call-block details are keyed by the selected phone id, not by kidId, for example
			// "12345_callblock". When nothing is stored, no prompt of any kind is shown.
			String callBlockDetails = (new AppPreferences(fragment.getActivity())).getString(getSelectedPhoneId(fragment.getActivity()) + "_callblock");
			if(TextUtils.isEmpty(callBlockDetails)){
				return false;
			}
			boolean permitBlockedCalls = isCallBlockEnabled(fragment.getActivity());
			boolean redirectCalls = isCallRedirectingPermitted(fragment.getActivity());
			// The second message is used when either blocked calls or redirection is not
			// permitted. Otherwise message stays 0 for these codes.
			if(!permitBlockedCalls || !redirectCalls){
				message = 2131887453;
			}
		}

		boolean isDetailedSmsAllow = data.KidsPhoneRepository.getCollectDetailedSms2(fragment.getActivity(), kidId);
		if(isDetailedReport) {//detailed reports check
			String informationFirst = fragment.getActivity().getResources().getString(2131886691);
			StringBuilder informationSecond = new StringBuilder();
			informationSecond.append(fragment.getActivity().getResources().getString(2131886693));
			informationSecond.append("\n");
			if(messengerApp != null && !messengerApp){
				if(message > 0) {
					informationSecond.append(fragment.getActivity().getResources().getString(2131888051));
					informationSecond.append("\n");
				}
				StringBuilder updateText = informationSecond.append(fragment.getActivity().getResources().getString(2131887754))
						.append("\n\n").append(fragment.getActivity().getResources().getString(2131887146));
				if(message > 0){
					updateText.append("\n\n").append(fragment.getActivity().getResources().getString(message));
				}
				fragment.getActivity().getResources().getString(2131887348);
				return true;
			}
			String positive;
			DialogInterface.OnClickListener listener;
			String negative;
			if(!isDetailedSmsAllow){
				if(message > 0){
					informationSecond.append(fragment.getActivity().getResources().getString(2131888051));
					informationSecond.append("\n");
				}
				informationSecond.append(fragment.getActivity().getResources().getString(2131887754));
				informationSecond.append("\n\n");
				informationSecond.append(fragment.getActivity().getResources().getString(2131886692));
				positive = fragment.getActivity().getResources().getString(2131886470);
				negative = fragment.getActivity().getResources().getString(2131886788);
				listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity())
								.onDetailedReportsChangeRequested(kidId, 0, true);
					}
				};
			} else {
				// With SMS details already on and no call-block message, there is nothing to tell,
				// so no dialog is shown.
				if(message <= 0){
					return false;
				}
				informationSecond.append(fragment.getActivity().getResources().getString(2131888051));
				informationSecond.append("\n\n");
				informationSecond.append(fragment.getActivity().getResources().getString(message));
				positive = fragment.getActivity().getResources().getString(2131887348);
				listener = null;
				negative = null;
			}

			TitleContentWithPositiveButtonListenerDialog callBlockDialog = TitleContentWithPositiveButtonListenerDialog.newInstance(informationFirst, informationSecond.toString(), positive, negative, true, fragment.getActivity().getString(2131886297));
			callBlockDialog.setListener(listener);
			callBlockDialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
			return true;
		}
		if(isMessages) {
			if(messengerApp != null && !messengerApp){
				showGenericOkDialogForFragment(fragment, forceShow, fragment.getActivity().getString(2131887145), fragment.getActivity().getString(2131887146));
				return true;
			}
			if(!isDetailedSmsAllow){
				showSmsDetailsNotEnabled(fragment);
				return true;
			}
		} else if(isMessagesGlobalEnabled && message > 0){
			showGenericOkDialogInChildManager(fragment, forceShow, fragment.getActivity().getString(2131886688), fragment.getActivity().getString(message), true, fragment.getActivity().getString(2131886297));
			return true;
		}

		return false;
	}

	/**
	 * The dialog is kept in a static field so the button handler can dismiss it through
	 * getThreeContentDialog(). The activity must be a FragmentActivity, because of the cast below.
	 */
	public static void showThreeButtonDialog(final Activity activity, String title, String[] content, final boolean isShareOnEmailDefault) {
		if(activity == null){
			return;
		}
		threeButtonDialog = ThreeContentOneButtonDialogFragment.newInstance(title, content, (isShareOnEmailDefault ? new String[]{activity.getString(2131887672)} : new String[]{activity.getString(2131887671)}), new View.OnClickListener[]{new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ParentAppHelper.getThreeContentDialog().dismiss();
				if(isShareOnEmailDefault) {
					boolean accountCreated = ShareAppHelper.isAccountCreatedFromParentApp(activity);
					ShareAppHelper.shareByIphoneSms(activity, accountCreated);
				} else{
					ParentAppHelper.sendSyncAppEmailDefault(activity);
				}
			}
		}});

		FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
		ft.add(threeButtonDialog, "ThreeContentOneButtonDialogFragment");
		// Allows the dialog to be added after the activity state was saved. In that case the
		// dialog may not survive a state restore.
		ft.commitAllowingStateLoss();
	}

	private static final void refreshPurchaseStatus(Context context, boolean withLicenses) {
		if (context == null) {
			return;
		}
		// Demo accounts never contact the server.
		if (DemoUtils.isDemoAccount(context)) {
			return;
		}

		// The request only ever covers the selected phone, sent as a decimal string. It is "0"
		// when no phone is stored.
		List kidIds = new ArrayList<>();
		kidIds.add("" + getSelectedPhoneId(context).longValue());

		RegisterResponse resp = loadRegisterResponse(context);
		if (resp == null) {
			return;
		}

		List<kidsPhoneId> phones = resp.getKidsPhoneId();
		if (phones == null) {
			return;
		}
		if (kidIds.isEmpty()) {
			return;
		}

		CheckPurchaseStatusReqeuset request = new CheckPurchaseStatusReqeuset();
		request.setKidIds(kidIds);
		SharedPreferences sharedPref = context.getSharedPreferences("parrentapp", 0);
		sharedPref.getString("userid", "");
		request.setParentPhoneId(sharedPref.getLong("parentPhoneId", 0L));
		Gson gson = new Gson();
		String requestJson = gson.toJson(request);

		// up to three attempts; a successful response ends the method
		for (int attempt = 0; attempt < 3; attempt++) {
			try {
				// The failure flag is raised before every attempt and cleared only after a valid
				// response has been fully processed. If all three attempts fail, or an exception
				// other than the two caught below escapes, the flag stays true.
				saveFailedCheckPurchaseStatusFlag(context, true);
				String responseJson = RestClient.post("/checkPurchaseStatus", requestJson, context);
				// An invalid response saves nothing and moves to the next attempt. After the
				// third, the method returns with the failure flag set.
				if (!RestClient.isValidResponse(responseJson)) {
					continue;
				}
				// The raw JSON is stored before it is parsed, so it is kept even when getData() is
				// null.
				savePurchaseStatusResponse(context, responseJson);
				CheckPurchaseStatusResponse pResp = gson.fromJson(responseJson, CheckPurchaseStatusResponse.class);
				if (pResp.getData() != null) {
					for (kidsPhoneId phone : phones) {
						for (Billing bl : pResp.getData()) {
							// Only the first Billing whose phone id matches is attached. Phones
							// with no matching entry keep the billing they already had.
							if (phone.getID().equals(bl.getPhoneId())) {
								phone.setBilling(bl);
								break;
							}
						}
					}

					// The register response is written back only when the response carried billing
					// data.
					saveRegisterResponse(context, resp);

					List<CheckPurchaseStatusResponse.LicenseInfo> unusedLicenseInfos;
					if (withLicenses && (unusedLicenseInfos = getAllLicenses(context, pResp)) != null) {
						for (CheckPurchaseStatusResponse.LicenseInfo licenseInfo : unusedLicenseInfos) {
							// Preferences are read again for each license so that each check sees
							// the ids appended by the previous iteration. apply() updates the
							// in-memory values at once.
							SharedPreferences mPrefs = context.getSharedPreferences("parrentapp", 0);
							String sentOrdersSet = mPrefs.getString("ORDER_SENT_TO_ANALYTICS_KEY", "");

							// Already-sent order ids are concatenated into one string with no
							// separator, and this check is a substring match. An id that appears
							// anywhere in that string counts as sent, even across two ids: after
							// "ab" and "cd" the stored value is "abcd", so "bc" is skipped.
							if (!sentOrdersSet.contains(licenseInfo.getOrderId())) {
								double price = 0;
								if (licenseInfo.getPrice() != null) {
									// Only "$" is stripped, so "$4.99" becomes 4.99. Any other
									// symbol or separator makes Double.valueOf throw
									// NumberFormatException, which is not caught here. It leaves
									// the loop with the failure flag still set.
									String cleanedPrice = licenseInfo.getPrice().replace("$", "");
									price = Double.valueOf(cleanedPrice);
								}
								String currencyCode = "";
								if (!TextUtils.isEmpty(licenseInfo.getCurrency())) {
									currencyCode = licenseInfo.getCurrency();
								}

								String product_id = licenseInfo.getProductId();
								String item_category = "subscriptions";

								// Both the "onetime" and "one_time" spellings count as one-time.
								// Every other product id, including null, is logged as a
								// subscription.
								if (product_id != null && product_id.contains("onetime")) {
									item_category = "one_time";
								}
								if (product_id != null && (product_id.contains("one_time"))) {
									item_category = "one_time";
								}

								Bundle params = new Bundle();
								params.putString(FirebaseAnalytics.Param.ITEM_ID, product_id);
								params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, item_category);
								params.putString(FirebaseAnalytics.Param.COUPON, "");
								params.putString(FirebaseAnalytics.Param.SOURCE, "external");
								params.putDouble(FirebaseAnalytics.Param.VALUE, price);
								// An empty or null currency is reported as USD.
								if (TextUtils.isEmpty(licenseInfo.getCurrency())) {
									params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
								} else {
									params.putString(FirebaseAnalytics.Param.CURRENCY, licenseInfo.getCurrency());
								}
								FirebaseAnalytics.getInstance(context).logEvent("purchase", params);

								sentOrdersSet += licenseInfo.getOrderId();

								SharedPreferences.Editor ordersEditor = mPrefs.edit();
								ordersEditor.putString("ORDER_SENT_TO_ANALYTICS_KEY", sentOrdersSet);
								ordersEditor.apply();
							}
						}
					}
				}
				saveFailedCheckPurchaseStatusFlag(context, false);
				return;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
