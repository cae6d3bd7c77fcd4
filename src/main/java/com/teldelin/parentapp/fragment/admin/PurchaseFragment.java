/*
 * Lets a parent choose a license or subscription for a registered child device and buy it through
 * Google Play Billing. Prices come from MainActivity's static product map or from this class's own
 * queries and are shown on radio buttons; the buy button runs initiatePurchase, which uses device
 * counts to pick the target device id, sometimes after a confirmation dialog. makePurchase stores
 * that id statically and in preferences and launches billing; onPurchasesUpdated passes results to
 * handlePurchase, which verifies, acknowledges, reports to a backend service and rewrites the
 * cached registration response. Nested dialogs reach the shared static state through static bridge
 * methods.
 */
package com.teldelin.parentapp.fragment.admin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.billing.CheckPurchasedItemsUtil;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.dialogs.WouldYouLikeToShareDialogFragment;
import com.teldelin.parentapp.service.BroadCastReceiverBackendHttpPostJobIntentService;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.PurchaseUtil;
import com.teldelin.parentapp.util.ShareAppHelper;
import com.teldelin.parentapp.vo.Billing;
import com.teldelin.parentapp.vo.CheckPurchaseStatusResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.TempKidsPhone;
import com.teldelin.parentapp.vo.kidsPhoneId;

import app.adapters.PhoneNumberMapAdapter;
import app.adapters.TempKidsPhoneAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.PlayStorePurchase;
import billing.Security;

/**
 * Acts as the click listener for every radio button, the licence info view and the buy button, and
 * is registered on each BillingClient it builds as the PurchasesUpdatedListener, so completed or
 * failed billing flows arrive in onPurchasesUpdated on this fragment.
 */
public class PurchaseFragment extends BaseParentFragment implements View.OnClickListener, PurchasesUpdatedListener {

    /**
     * Sentinel held in mBillingClientResponseCode until the billing connection reports a result;
     * makePurchase and makePurchaseStatic refuse to start a flow while the code still equals this
     * value.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    private static final String TAG = "PurchaseFragment";
    /**
     * Preferences key in the "parrentapp" file under which makePurchase saves the target device
     * id, so handlePurchase can still find it when the static purchaseForPhoneID has been reset to
     * zero.
     */
    private static final String PURCHASE_PHONE_ID = "purchase_phone_id";
    private static final boolean TESTMODE = false;
    private static final boolean LOGOWNEDITEMS = false;
    /**
     * Static, so it is shared by every instance of this fragment; onQueryPurchasesFinished
     * replaces its contents with the latest query result and handlePurchase appends each verified
     * purchase.
     */
    private static final List<Purchase> mPurchases = new ArrayList<>();
    /**
     * Local fallback map from product id to ProductDetails, filled by populateSubsSKUPrices and
     * populateInAppSKUPrices; getSKUDetailsFromHashMap reads it only when MainActivity's map is
     * empty.
     */
    private static HashMap<String, ProductDetails> hmSkuDetails = new HashMap<>();
    private static boolean ownsSingleMonthly = false;
    private static boolean ownsSingleAnnual = false;
    private static boolean ownsSingleOneTime = false;
    private static boolean ownsFamilyMonthly = false;
    private static boolean ownsFamilyAnnual = false;
    private static boolean ownsFamilyOneTime = false;
    /**
     * The legacy flags are set only by the deprecated updateLegacyPurchases methods and nothing in
     * this class sets any ownership flag back to false.
     */
    private static boolean ownsSingleMonthlyLegacy = false;
    private static boolean ownsSingleAnnualLegacy = false;
    private static boolean ownsSingleOneTimeLegacy = false;
    private static boolean ownsSingleTablet = false;
    private static boolean ownsFamilyTablet = false;
    private static boolean ownsSingleOneTimeLegacyTablet = false;
    private static boolean ownsSingleTabletMonthly = false;
    private static boolean ownsSingleTabletAnnual = false;
    private static boolean ownsFamilyTabletMonthly = false;
    private static boolean ownsFamilyTabletAnnual = false;
    /**
     * Device list handed to newInstance; it drives the phone or tablet layout choice in
     * onViewCreated and is the list whose selected entry nowContinuePurchaseStatic buys for.
     */
    private static List<TempKidsPhone> mLastTempList;
    /**
     * Target device for the billing flow in progress: set by makePurchase just before launch, read
     * by handlePurchase, and reset to zero by initiatePurchase, handlePurchase and any non-OK
     * onPurchasesUpdated result.
     */
    private static long purchaseForPhoneID = 0L;
    /**
     * Set to true in onCreate; while true both purchase methods show a message instead of buying.
     * It is cleared once the owned-purchase query succeeds or when setUpBilling takes the
     * MainActivity-map path.
     */
    private static boolean preventPurchaseLock = false;
    private static boolean IAB_IS_SETUP = false;
    /**
     * Millisecond epoch values compared with System.currentTimeMillis and stored registration
     * times in usePreQ42016OneTimePrices; the start value must be earlier than the defer end value
     * for that check to work.
     */
    private final long Q4_2016_PRICING_START_DATE = 1477627200000L;
    private final long Q4_2016_PRICING_DEFER_END_DATE = 1479186000000L;
    // Billing
    private BillingClient mBillingClient;
    /**
     * Assigned in onCreate and passed to Security.verifyPurchase for every purchase signature
     * check in verifyValidSignature.
     */
    private String BASE_64_ENCODED_PUBLIC_KEY;
    /**
     * Written by the billing setup callback with whatever code it reports; onResume only queries
     * purchases and products when this equals OK.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    private PlayStorePurchase purchaseToConsume;
    /**
     * Set by initiatePurchase for voucher codes with certain prefixes and sent as the coupon value
     * in the begin-checkout and purchase analytics events; when null,
     * saveAndSendPurchaseSuccessToServer derives a coupon from the product id instead.
     */
    private String voucherCodeUsedForOrder;

    /**
     * Set once in onResume when the account has more iOS devices than licensed iOS devices, and
     * never cleared afterwards.
     */
    private boolean iOSFirstWarningShown;

    // Account state
    private List<kidsPhoneId> listOfKidsPhones;
    /**
     * Not counted directly: setUpUI derives it as all devices minus tablets minus iOS devices, so
     * any device type other than 1 or 10 counts here.
     */
    private int numberOfAndroidPhones;
    private int numberOfDevices;
    private int numberOfIOSDevices;
    private int numberOfTablets;
    /**
     * Written by the deprecated getNumberFamilyLicensesPhones, which stores its running total here
     * on each loop pass.
     */
    private int familyLicensesOwnedPhones = 0;
    /**
     * Incremented inside getNumberAllAppLicences and then overwritten by setUpUI with that
     * method's return value.
     */
    private int numberDevicesLicencedIncLegacy = 0;
    private int numberAndroidPhonesLicensedIncLegacy = 0;
    private int numberiOSDevicesLicensed = 0;
    private int familyLicensesOwnedTablet = 0;
    private int numberTabletsLicencedIncLegacy = 0;
    private int numberOfTabletApps = 0;
    /**
     * Kept from onCreateView; no other method in this class reads it.
     */
    private Bundle savedInstanceState;

    // UI Elements
    private RadioButton monthlySingle;
    /**
     * The twelve radio buttons are unchecked together by clearRadio, and onClick then checks only
     * the tapped one, so at most one product is selected after a click.
     */
    private RadioButton annualSingle;
    private RadioButton monthlyFamily;
    private RadioButton annualFamily;
    private RadioButton oneTimeSingle;
    private RadioButton oneTimeFamily;
    private RadioButton tabletOneTimeSingle;
    private RadioButton tabletOneTimeFamily;
    private RadioButton tabletSingleMonthly;
    private RadioButton tabletSingleAnnual;
    private RadioButton tabletFamilyMonthly;
    private RadioButton tabletFamilyAnnual;
    /**
     * Starts invisible in onViewCreated; its change listener shows or hides the voucher entry
     * field and area.
     */
    private CheckBox voucherCheckBox;
    /**
     * initiatePurchase upper-cases this text before matching voucher prefixes, so entries
     * differing only in letter case behave the same.
     */
    private EditText voucherCodeET;
    private View view;

    /**
     * Bound in onViewCreated; no other method here reads it.
     */
    private LinearLayout llOneTimeLicense;

    private View licenceInfo;
    private TextView oneTimeLicenseText;
    /**
     * Label shown while prices load: the prevent-purchase methods make it visible and the product
     * query callback or the MainActivity-map path hides it again.
     */
    private TextView updatingPricesTV;
    private TextView accountInfo;
    private TextView tvDesc;
    private View tvLine;
    /**
     * Created when the backend service reports result code 1000 and dismissed and nulled by
     * dismissProcessDialog on a success or error result.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Product id chosen by the last radio tap; null after setUpUI or before any tap, in which case
     * the buy button shows an error dialog instead of starting a purchase.
     */
    private String wantToPurchaseSKU;
    /**
     * Currency codes for which one-time licences are hidden; populateInAppSKUPrices sorts this
     * array in place before binarySearch, because binarySearch only gives correct answers on a
     * sorted array.
     */
    private String[] blocked5yearLicenseCountries = new String[]{"INR", "MXN", "BRL", "PKR"};
    /**
     * Not assigned anywhere in this class; the purchase paths use the static mLastTempList
     * instead.
     */
    private List<TempKidsPhone> tempPhoneList;
    private ScrollView scrollView;
    private LinearLayout voucherArea;
    /**
     * Taken from the "from" argument in onViewCreated and handed back to
     * MainActivity.reselectThePage after the backend reports a successful purchase.
     */
    private String fromWhere;

    /**
     * A null client is treated as an ERROR response, so the method returns false rather than
     * throwing when billing was never set up or was ended in onDestroy.
     */
    private static boolean areSubscriptionsSupported(BillingClient mBillingClient) {
        int responseCode = mBillingClient != null ? mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() : BillingClient.BillingResponseCode.ERROR;
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Unchecks each of the twelve product radios; called before handling any radio tap, from
     * setUpUI and from onViewCreated, so a stale selection never stays checked next to a new one.
     */
    private void clearRadio() {
        monthlySingle.setChecked(false);
        annualSingle.setChecked(false);
        oneTimeSingle.setChecked(false);
        monthlyFamily.setChecked(false);
        annualFamily.setChecked(false);
        oneTimeFamily.setChecked(false);
        tabletOneTimeSingle.setChecked(false);
        tabletOneTimeFamily.setChecked(false);
        tabletSingleMonthly.setChecked(false);
        tabletSingleAnnual.setChecked(false);
        tabletFamilyMonthly.setChecked(false);
        tabletFamilyAnnual.setChecked(false);
    }

    /**
     * Has no billing work; it only shows a short toast.
     */
    private void consumePurchase() {
        Toast.makeText(getActivity(), "Nothing to Consume", Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps entries whose device type is 0 in their original order, so get(0) on the result is the
     * first Android phone in the registration list; a null list or null type is skipped and gives
     * an empty result.
     */
    private List<kidsPhoneId> getAndroidPhoneDeviceList(List<kidsPhoneId> listOfKidsPhones) {
        List<kidsPhoneId> phoneDeviceList = new ArrayList<kidsPhoneId>();

        if (listOfKidsPhones != null) {
            for (kidsPhoneId kid : listOfKidsPhones) {
                if (kid.getDeviceType() != null && kid.getDeviceType() == 0) { // android phones
                    phoneDeviceList.add(kid);
                }
            }
        }

        return phoneDeviceList;
    }

    /**
     * Scans the whole list and keeps the type of the last entry whose id matches, returning -1
     * when the list is null or no entry matches.
     */
    private int getDeviceTypeFromPhoneID(List<kidsPhoneId> listOfKidsPhones, Long phoneId) {
        int deviceType = -1;

        if (listOfKidsPhones != null) {
            for (kidsPhoneId kid : listOfKidsPhones) {
                if (kid.getID().equals(phoneId)) {
                    deviceType = kid.getDeviceType();
                }
            }
        }

        return deviceType;
    }

    /**
     * Reads the first pricing phase of the first subscription offer. For one-time products the
     * Play Billing library returns no subscription offers, so those give null here and callers
     * leave the radio text untouched.
     */
    private String getFormattedPrice(ProductDetails pd) {
        if (pd != null && pd.getSubscriptionOfferDetails() != null) {
            // Only index 0 is read; other offers or base plans on the same product never influence
            // the displayed price.
            ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = pd.getSubscriptionOfferDetails().get(0);
            if (subscriptionOfferDetails != null && subscriptionOfferDetails.getPricingPhases().getPricingPhaseList() != null) {
                ProductDetails.PricingPhase pricingPhase = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList().get(0);
                if (pricingPhase != null) {
                    return pricingPhase.getFormattedPrice();
                }
            }

        }
        return null;
    }

    /**
     * Keeps entries whose device type is 10 in list order; a null list or null type gives nothing,
     * and an empty list is returned rather than null.
     */
    private List<kidsPhoneId> getIOSDeviceList(List<kidsPhoneId> listOfKidsPhones) {
        List<kidsPhoneId> iososDeviceList = new ArrayList<kidsPhoneId>();

        if (listOfKidsPhones != null) {
            for (kidsPhoneId kid : listOfKidsPhones) {
                if (kid.getDeviceType() != null && kid.getDeviceType() == 10) { // iOS
                    iososDeviceList.add(kid);
                }
            }
        }

        return iososDeviceList;
    }

    /**
     * Counts devices of any type whose billing record has isSub set; a null billing record or null
     * isSub counts as not licensed. Example: three devices with isSub true, false and null give 1.
     */
    private int getNumberAllAppLicences(List<kidsPhoneId> listOfKidsPhones) {
        int number = 0;
        if (listOfKidsPhones != null) {
            for (kidsPhoneId kp : listOfKidsPhones) {
                Billing billing = kp.getBilling();
                if (billing != null) {
                    boolean isSub = billing.getIsSub() != null ? billing.getIsSub() : false;
                    if (isSub) {
                        number++;
                        numberDevicesLicencedIncLegacy++;
                    }
                }
            }
        }
        return number;
    }

    /**
     * Same rule as getNumberAllAppLicences but restricted to device type 0; each match also bumps
     * numberAndroidPhonesLicensedIncLegacy, which setUpUI then replaces with the returned count.
     */
    private int getNumberAndroidPhoneAppLicences(List<kidsPhoneId> listOfKidsPhones) {
        int number = 0;
        if (listOfKidsPhones != null) {
            for (kidsPhoneId kp : listOfKidsPhones) {
                if (kp.getDeviceType() == 0) { //if android phone
                    Billing billing = kp.getBilling();
                    if (billing != null) {
                        boolean isSub = billing.getIsSub() != null ? billing.getIsSub() : false;
                        if (isSub) {
                            number++;
                            numberAndroidPhonesLicensedIncLegacy++;
                        }
                    }
                }
            }
        }
        return number;
    }

    /**
     * Counts entries of device type 0, skipping null types; setUpUI does not use it and derives
     * the Android count by subtraction instead.
     */
    private int getNumberAndroidPhones(List<kidsPhoneId> listOfKidsPhones) {
        int number = 0;
        if (listOfKidsPhones != null) {
            for (kidsPhoneId kp : listOfKidsPhones) {
                if (kp.getDeviceType() != null && kp.getDeviceType() == 0) { // android phones
                    number++;
                }
            }
        }
        return number;
    }

    @Deprecated
    private int getNumberFamilyLicensesPhones(List<kidsPhoneId> listKids) {
        int number = 0;
        int family_monthly_SUB = 0;     // 0799
        int family_annual_SUB = 0;      // 6999
        int family_one_time_SUB = 0;    // 9999
        for (kidsPhoneId kp : listKids) {
            Billing billing = kp.getBilling();
            if (billing.getIsSub()) {
                if ((billing.getProductId().equalsIgnoreCase("family_monthly_0799") || billing.getProductId().equalsIgnoreCase("family_monthly_201810_799")) && family_monthly_SUB == 0) {
                    family_monthly_SUB++;
                }
                if ((billing.getProductId().equalsIgnoreCase("family_annual_6999") || billing.getProductId().equalsIgnoreCase("family_annual_201810_6999") || billing.getProductId().equalsIgnoreCase("family_annual_6999_10_pt_off")) && family_annual_SUB == 0) {
                    family_annual_SUB++;
                }
                if ((billing.getProductId().equalsIgnoreCase("family_one_time_9999") || billing.getProductId().equalsIgnoreCase("family_one_time_9999_10_pt_off") || billing.getProductId().equalsIgnoreCase("family_one_time_9999_10_dollar_off")) && family_one_time_SUB == 0) {
                    family_one_time_SUB++;
                }
            }
            number = family_monthly_SUB + family_annual_SUB + family_one_time_SUB;
            familyLicensesOwnedPhones = number;
        }
        return number;
    }

    @Deprecated
    private int getNumberFamilyLicensesTablet(List<kidsPhoneId> listKids) {
        int family_onetime_SUB = 0;
        for (kidsPhoneId kp : listKids) {
            Billing billing = kp.getBilling();
            if (billing.getIsSub()) {
                if ((billing.getProductId().equalsIgnoreCase("tablet_onetime_family_1998") || billing.getProductId().equalsIgnoreCase("onetime_family_1998") ||
                        billing.getProductId().equalsIgnoreCase("tablet_family_monthly_0398") || billing.getProductId().equalsIgnoreCase("tablet_family_monthly_201810_398") ||
                        billing.getProductId().equalsIgnoreCase("tablet_family_annual_2998") || billing.getProductId().equalsIgnoreCase("tablet_family_annual_201810_2998")) && family_onetime_SUB == 0) {
                    family_onetime_SUB++;
                }
            }
        }
        return family_onetime_SUB;
    }

    /**
     * Counts device type 10 entries whose billing has isSub true; setUpUI stores the result and
     * onResume compares it with the iOS device count.
     */
    private int getNumberIOSDevicesLicensedIncLegacy(List<kidsPhoneId> listOfKidsPhones) {
        int number = 0;
        if (listOfKidsPhones != null) {
            for (kidsPhoneId kp : listOfKidsPhones) {
                if (kp.getDeviceType() == 10) {
                    Billing billing = kp.getBilling();
                    if (billing.getIsSub()) {
                        number++;
                    }
                }
            }
        }
        return number;
    }

    /**
     * Counts entries with device type 10, skipping null types; a null list gives 0.
     */
    private int getNumberOfIOSDevices(List<kidsPhoneId> listOfKidsPhones) {
        int number = 0;
        if (listOfKidsPhones != null) {
            for (kidsPhoneId kp : listOfKidsPhones) {
                if (kp.getDeviceType() != null && kp.getDeviceType() == 10) { // iOS
                    number++;
                }
            }
        }
        return number;
    }

    /**
     * Decides by product id through isTabletLicense, not by device type, so a tablet product
     * recorded on a phone entry still counts here.
     */
    private int getNumberTabletAppLicences(List<kidsPhoneId> listOfKidsPhones) {
        int number = 0;
        if (listOfKidsPhones != null) {
            for (kidsPhoneId kp : listOfKidsPhones) {
                Billing billing = kp.getBilling();
                if (billing != null) {
                    boolean isSub = billing.getIsSub() != null ? billing.getIsSub() : false;
                    if (isSub && isTabletLicense(billing.getProductId())) {
                        number++;
                        numberTabletsLicencedIncLegacy++;
                    }
                }
            }
        }
        return number;
    }

    /**
     * Counts entries with device type 1; the result sets numberOfTablets, which initiatePurchase
     * uses to pick between a confirmation dialog and a direct purchase.
     */
    private int getNumberTabletDevices(List<kidsPhoneId> listOfKidsPhones) {
        int number = 0;
        if (listOfKidsPhones != null) {
            for (kidsPhoneId kp : listOfKidsPhones) {
                if (kp.getDeviceType() != null && kp.getDeviceType() == 1) { // Tablets
                    number++;
                }
            }
        }
        return number;
    }

    /**
     * MainActivity's map wins whenever it has any entry, even when it lacks the requested id; for
     * example, if it holds only "a", asking for "b" returns null without consulting hmSkuDetails.
     */
    private static ProductDetails getSKUDetailsFromHashMap(String skuToRetrieve) {
        ProductDetails pd = null;
        if (MainActivity.getHmSkuDetails() != null && MainActivity.getHmSkuDetails().size() > 0) {
            pd = (ProductDetails) MainActivity.getHmSkuDetails().get(skuToRetrieve);
        } else if (hmSkuDetails != null && hmSkuDetails.size() > 0) {
            pd = hmSkuDetails.get(skuToRetrieve);
        }
        return pd;
    }

    /**
     * Only a non-empty price enables the radio and replaces its text; otherwise it keeps the
     * disabled "- - -" state set by the prevent-purchase methods.
     */
    private void getSKUValueFromMainActivity(String sku, RadioButton radioBtn) {
        ProductDetails pd = getSKUDetailsFromHashMap(sku);
        String formattedPrice = getFormattedPrice(pd);
        if (!TextUtils.isEmpty(formattedPrice)) {
            radioBtn.setText(formattedPrice);
            radioBtn.setEnabled(true);
        }
    }

    /**
     * Keeps device type 1 entries in list order, so get(0) is the first tablet; a null list gives
     * an empty result.
     */
    private List<kidsPhoneId> getTabletDeviceList(List<kidsPhoneId> listOfKidsPhones) {
        List<kidsPhoneId> tabletDeviceList = new ArrayList<kidsPhoneId>();

        if (listOfKidsPhones != null) {
            for (kidsPhoneId kid : listOfKidsPhones) {
                if (kid.getDeviceType() != null && kid.getDeviceType() == 1) { // is Tablet
                    tabletDeviceList.add(kid);
                }
            }
        }

        return tabletDeviceList;
    }

    /**
     * Used as the coupon value for analytics when no voucher was typed: discounted product ids
     * listed in the switch map to themselves and everything else maps to an empty string.
     */
    private String getVoucherCodeBySKU(String sku) {
        new SKUInfo();
        String retorno = "";
        if (sku != null) {
            // Example: "family_annual_6999_10_pt_off" returns the same string, while
            // "single_monthly_alldevice_202011_399" matches no case and returns "".
            switch (sku) {
                case "single_onetime_alldevice_6995_30percent_off":
                case "single_onetime_alldevice_6995_10percent_off":
                case "single_annual_3499_10_pt_off":
                case "family_annual_6999_10_pt_off":
                case "family_onetime_alldevice_13995_30percent_off":
                case "family_onetime_alldevice_13995_10percent_off":
                    retorno = sku;
                    break;
            }
        }
        return retorno;
    }

    /**
     * Entry point for each purchase from onPurchasesUpdated: verify the signature, acknowledge if
     * needed, record it, then send it to the backend for the device chosen in makePurchase,
     * falling back to the id saved in preferences.
     */
    private void handlePurchase(Purchase purchase) {
        // A purchase whose signature fails verification is dropped here before it is recorded,
        // acknowledged or sent anywhere.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            return;
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Play Billing refunds purchases that stay unacknowledged, so only PURCHASED items
            // that are not yet acknowledged get the call; the empty listener ignores the outcome.
            if (!purchase.isAcknowledged()) {
                final AcknowledgePurchaseParams mConsumeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(mConsumeParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    }
                });
            }
        } else {
            purchase.getPurchaseState();
        }
        mPurchases.add(purchase);

        // The static id set by makePurchase is used first; when it is zero the id that
        // makePurchase also wrote to preferences is read instead.
        if (purchaseForPhoneID > 0L) {
            saveAndSendPurchaseSuccessToServer(purchase, purchaseForPhoneID);
        } else {
            if (getActivity() == null)
                return;
            long tempID = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE).getLong(PURCHASE_PHONE_ID, 0);
            // A negative stored id is treated like a missing one, so only positive ids are sent to
            // the backend.
            if (tempID <= 0)
                tempID = 0;
            if (tempID > 0) {
                saveAndSendPurchaseSuccessToServer(purchase, tempID);
            } else {
                // No target device could be found: an error dialog is added with
                // commitAllowingStateLoss because this can run from a billing callback after the
                // fragment state was saved, where a plain commit throws.
                PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                Bundle b = new Bundle();
                b.putString("title", getString(2131886295));
                b.putString("message", getString(2131887498));
                purchaseErrorDialog.setArguments(b);
                getChildFragmentManager().beginTransaction().add(purchaseErrorDialog, "NODEVICE").commitAllowingStateLoss();
                if (getActivity() != null) {
                    SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
                    Long parentPhoneID = prefs.getLong("parentPhoneId", 0);
                    // Logs the failure to the analytics tracker, labelled with the parent phone id
                    // from preferences, defaulting to 0.
                    MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Purchase Error").setAction("Kid Phone ID Null").setLabel(String.valueOf(parentPhoneID)).setValue(1L).build());
                }
            }
        }
        // Cleared so a later purchase callback cannot reuse this device; the id saved in
        // preferences stays as it is.
        purchaseForPhoneID = 0L;
    }

    /**
     * Validates the voucher against the selected product, loads the registered devices from the
     * cached registration response, and then branches on substrings of the product id
     * ("alldevice", "tablet", "family", "one_time"/"onetime") to decide between an error, a
     * confirmation dialog, a direct purchase for the first matching device, or a purchase for the
     * device selected in mLastTempList.
     */
    private void initiatePurchase(String sku) {
        // Clears any target left by an earlier flow, so a stale id cannot be used if this attempt
        // ends before makePurchase.
        purchaseForPhoneID = 0L;
        String voucherCode = "";
        // Upper-cased so prefix checks are case-insensitive: "fb20xyz" becomes "FB20XYZ" and
        // matches the FB20 rule.
        if (voucherCodeET != null && voucherCodeET.getText().length() > 0) {
            voucherCode = voucherCodeET.getText().toString().toUpperCase();
        }

        // Only the voucher branch below turns this false; without a typed voucher the device
        // checks always run.
        boolean canContinue = true;

        // Subscriptions can't be bought with a voucher code
        if ((monthlySingle != null && monthlySingle.isChecked())
                || (monthlyFamily != null && monthlyFamily.isChecked())) {
            // Only the two monthly phone radios are tested here; the check fires when the voucher
            // box is ticked and some code text is present.
            if (voucherCheckBox.isChecked() && voucherCode.length() > 0) {
                VoucherErrorDialog voucherErrorDialog = new VoucherErrorDialog();
                Bundle b = new Bundle();
                b.putString("title", getString(2131888056));
                b.putString("message", getString(2131888057));
                voucherErrorDialog.setArguments(b);
                voucherErrorDialog.show(getChildFragmentManager(), "VOUCHER_ERROR");
                return;
            }
        }

        // Any tablet product combined with a typed voucher is rejected with the same voucher error
        // dialog before device checks run.
        if ((tabletOneTimeSingle != null && tabletOneTimeSingle.isChecked())
                || (tabletOneTimeFamily != null && tabletOneTimeFamily.isChecked())
                || (tabletSingleMonthly != null && tabletSingleMonthly.isChecked())
                || (tabletSingleAnnual != null && tabletSingleAnnual.isChecked())
                || (tabletFamilyMonthly != null && tabletFamilyMonthly.isChecked())
                || (tabletFamilyAnnual != null && tabletFamilyAnnual.isChecked())
        ) {
            if (voucherCheckBox.isChecked() && voucherCode.length() > 0) {
                VoucherErrorDialog voucherErrorDialog = new VoucherErrorDialog();
                Bundle b = new Bundle();
                b.putString("title", getString(2131888056));
                b.putString("message", getString(2131888057));
                voucherErrorDialog.setArguments(b);
                voucherErrorDialog.show(getChildFragmentManager(), "VOUCHER_ERROR");
                return;
            }
        }

        // The voucher only matters when the checkbox is ticked and text was entered; otherwise
        // canContinue stays true and the product id is used unchanged.
        if (voucherCheckBox.isChecked() && voucherCode.length() > 0) {
            // FB20 codes swap the product id for a discounted one-time id when a one-time radio is
            // checked; if neither is checked the id stays as selected and the purchase continues.
            if (voucherCode.startsWith("FB20")) {
                if (oneTimeSingle.isChecked()) {
                    sku = "single_one_time_4999_10_dollar_off";
                }
                if (oneTimeFamily.isChecked()) {
                    sku = "family_one_time_9999_10_dollar_off";
                }
                canContinue = true;
            } else {
                // Any other code stops the purchase: codes with these prefixes are remembered for
                // analytics, and every non-FB20 code ends in the voucher error dialog at the end
                // of this method. Example: "AAA123" is recorded and then rejected.
                if (voucherCode.startsWith("AAA") ||
                        voucherCode.startsWith("BBB") ||
                        voucherCode.startsWith("CCC") ||
                        voucherCode.startsWith("MMM")) {
                    voucherCodeUsedForOrder = voucherCode;
                }
                canContinue = false;
            }

        }

        if (canContinue) {
            // The device list is re-read from the cached registration JSON, while the numberOf...
            // counts used below come from the last setUpUI run, so both sources must agree for the
            // branches to pick sensible devices.
            String serializedRegResp = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE).getString("regResponse", "");
            RegisterResponse regResp = new Gson().fromJson(serializedRegResp, RegisterResponse.class);
            List<kidsPhoneId> kids = null;

            if (regResp != null && regResp.getKidsPhoneId() != null)
                kids = regResp.getKidsPhoneId();

            // A missing response, a missing list or an empty list all end in the same no-device
            // error before any product checks.
            if (kids == null || kids.size() <= 0) {
                PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                Bundle b = new Bundle();
                b.putString("title", getString(2131886735));
                b.putString("message", getString(2131886734));
                purchaseErrorDialog.setArguments(b);
                purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                return;
            } else {
                // All-device products cover Android phones and iOS devices but not tablets, so
                // this branch checks phone counts only.
                if (sku.contains("alldevice")) {
                    // Tablets alone do not satisfy an all-device product; with no Android phone
                    // and no iOS device the no-device error is shown.
                    if (this.numberOfAndroidPhones == 0 && getIOSDeviceList(kids).size() == 0) {
                        PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                        Bundle b = new Bundle();
                        b.putString("title", getString(2131886735));
                        b.putString("message", getString(2131886734));
                        purchaseErrorDialog.setArguments(b);
                        purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                        return;
                    } else {
                        // Proceed to family options
                        if (sku.contains("family")) {
                            // Only one family phone plan is allowed per account
                            boolean family_already_registered = isAlreadyHasFamilyPhonePlan(this.listOfKidsPhones);
                            // An existing non-tablet family plan leads to a warning dialog whose
                            // default target is the first registered device of any type; the
                            // purchase only proceeds if the user confirms there.
                            if (family_already_registered) {
                                Long defaultPurchasePhoneID = null;
                                if (kids.get(0).getID() != null) {
                                    defaultPurchasePhoneID = kids.get(0).getID();
                                }
                                PurchaseWarningDialog purchaseWarningDialog = new PurchaseWarningDialog();
                                Bundle b = new Bundle();
                                b.putString("title", getString(2131886750));
                                b.putString("message", getString(2131886745));
                                b.putString("sku", sku);
                                b.putLong("defaultPurchasePhoneID", defaultPurchasePhoneID != null ? defaultPurchasePhoneID : 0L);
                                purchaseWarningDialog.setArguments(b);
                                purchaseWarningDialog.show(getChildFragmentManager(), "WARN");
                            } else {
                                // With no tablets, a single phone of either platform gets a
                                // confirmation dialog before buying; for example 1 Android and 0
                                // iOS targets that Android phone, while 0 Android and 1 iOS
                                // targets the iOS device.
                                if (this.numberOfTablets == 0) {
                                    if ((this.numberOfAndroidPhones == 1 && getIOSDeviceList(kids).size() == 0) ||
                                            (this.numberOfAndroidPhones == 0 && getIOSDeviceList(kids).size() == 1)) {
                                        Long defaultPurchasePhoneID = null;
                                        if (this.numberOfAndroidPhones > 0 && this.getAndroidPhoneDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getAndroidPhoneDeviceList(kids).get(0).getID();
                                        } else if (this.numberOfAndroidPhones == 0 && this.getIOSDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getIOSDeviceList(kids).get(0).getID();
                                        }
                                        PurchaseWarningDialog purchaseWarningDialog = new PurchaseWarningDialog();
                                        Bundle b = new Bundle();
                                        b.putString("title", getString(2131886750));
                                        b.putString("message", getString(2131886748));
                                        b.putString("sku", sku);
                                        b.putLong("defaultPurchasePhoneID", defaultPurchasePhoneID != null ? defaultPurchasePhoneID : 0L);
                                        purchaseWarningDialog.setArguments(b);
                                        purchaseWarningDialog.show(getChildFragmentManager(), "WARN");
                                    } else {
                                        // Several phones and no tablets: the first Android phone
                                        // is used, or the first iOS device if there is no Android
                                        // phone, and the purchase starts without asking.
                                        Long defaultPurchasePhoneID = null;
                                        if (this.numberOfAndroidPhones > 0 && this.getAndroidPhoneDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getAndroidPhoneDeviceList(kids).get(0).getID();
                                        } else if (this.getIOSDeviceList(kids).size() > 0 && this.getIOSDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getIOSDeviceList(kids).get(0).getID();
                                        }
                                        // A null or non-positive id means no usable device id was
                                        // found, so an error dialog is shown instead of a
                                        // purchase.
                                        if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                            makePurchase(defaultPurchasePhoneID, sku);
                                        } else {
                                            PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                            Bundle b = new Bundle();
                                            b.putString("title", getString(2131887494));
                                            b.putString("message", getString(2131886824));
                                            purchaseErrorDialog.setArguments(b);
                                            purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                        }
                                    }
                                } else {
                                    // Tablets present: the target is chosen the same way, first
                                    // Android phone else first iOS device, with no confirmation
                                    // dialog.
                                    Long defaultPurchasePhoneID = null;
                                    if (this.numberOfAndroidPhones > 0 && this.getAndroidPhoneDeviceList(kids).get(0).getID() != null) {
                                        defaultPurchasePhoneID = this.getAndroidPhoneDeviceList(kids).get(0).getID();
                                    } else if (this.getIOSDeviceList(kids).size() > 0 && this.getIOSDeviceList(kids).get(0).getID() != null) {
                                        defaultPurchasePhoneID = this.getIOSDeviceList(kids).get(0).getID();
                                    }
                                    if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                        makePurchase(defaultPurchasePhoneID, sku);
                                    } else {
                                        PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                        Bundle b = new Bundle();
                                        b.putString("title", getString(2131887494));
                                        b.putString("message", getString(2131886824));
                                        purchaseErrorDialog.setArguments(b);
                                        purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                    }
                                }
                            }
                        } else {      // = Individual all device options
                            // Individual all-device product with exactly one phone and no iOS
                            // device: that phone is bought for directly.
                            if (this.numberOfAndroidPhones == 1 && getIOSDeviceList(kids).size() == 0) {
                                Long defaultPurchasePhoneID = null;
                                if (this.getAndroidPhoneDeviceList(kids).get(0).getID() != null) {
                                    defaultPurchasePhoneID = this.getAndroidPhoneDeviceList(kids).get(0).getID();
                                }
                                if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                    makePurchase(defaultPurchasePhoneID, sku);
                                } else {
                                    PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                    Bundle b = new Bundle();
                                    b.putString("title", getString(2131887494));
                                    b.putString("message", getString(2131886824));
                                    purchaseErrorDialog.setArguments(b);
                                    purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                }
                            } else if (this.numberOfAndroidPhones == 0 && getIOSDeviceList(kids).size() == 1) {
                                Long defaultPurchasePhoneID = null;
                                if (this.getIOSDeviceList(kids).get(0).getID() != null) {
                                    defaultPurchasePhoneID = this.getIOSDeviceList(kids).get(0).getID();
                                }
                                if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                    makePurchase(defaultPurchasePhoneID, sku);
                                } else {
                                    PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                    Bundle b = new Bundle();
                                    b.putString("title", getString(2131887494));
                                    b.putString("message", getString(2131886824));
                                    purchaseErrorDialog.setArguments(b);
                                    purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                }
                            } else {
                                // Continue with selection of phone(s)
                                nowContinuePurchaseStatic(PurchaseFragment.this, sku, mLastTempList);
                            }
                        }
                    }
                } else {
                    // Tablet-only products; all-device ids never reach here because that check
                    // comes first.
                    if (sku.contains("tablet")) { // TABLETS ONLY
                        // With no tablet registered, a tablet product cannot be assigned, so an
                        // error is shown and the method stops.
                        if (getTabletDeviceList(kids).size() == 0) { // Are there tablets?
                            PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                            Bundle b = new Bundle();
                            b.putString("title", getString(2131886737));
                            b.putString("message", getString(2131886736));
                            purchaseErrorDialog.setArguments(b);
                            purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                            return;
                        } else {    // Is it family?
                            if (sku.contains("family")) { // Family Tablet Licensing
                                // isAlreadyHasFamilyPhonePlan ignores tablet family plans, so this
                                // warning only appears when a phone family plan already exists.
                                boolean family_already_registered = isAlreadyHasFamilyPhonePlan(this.listOfKidsPhones);
                                if (family_already_registered) {
                                    Long defaultPurchasePhoneID = null;
                                    if (kids.get(0).getID() != null) {
                                        defaultPurchasePhoneID = kids.get(0).getID();
                                    }
                                    PurchaseWarningDialog purchaseWarningDialog = new PurchaseWarningDialog();
                                    Bundle b = new Bundle();
                                    b.putString("title", getString(2131886750));
                                    b.putString("message", getString(2131886745));
                                    b.putString("sku", sku);
                                    b.putLong("defaultPurchasePhoneID", defaultPurchasePhoneID != null ? defaultPurchasePhoneID : 0L);
                                    purchaseWarningDialog.setArguments(b);
                                    purchaseWarningDialog.show(getChildFragmentManager(), "WARN");
                                } else {
                                    // Exactly one tablet gets a confirmation dialog targeting it;
                                    // with several tablets the first one is bought for directly.
                                    if (getTabletDeviceList(kids).size() == 1) { //  just the tablet app
                                        Long defaultPurchasePhoneID = null;
                                        if (this.getTabletDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getTabletDeviceList(kids).get(0).getID();
                                        }
                                        PurchaseWarningDialog purchaseWarningDialog = new PurchaseWarningDialog();
                                        Bundle b = new Bundle();
                                        b.putString("title", getString(2131886750));
                                        b.putString("message", getString(2131886749));
                                        b.putString("sku", sku);
                                        b.putLong("defaultPurchasePhoneID", defaultPurchasePhoneID != null ? defaultPurchasePhoneID : 0L);
                                        purchaseWarningDialog.setArguments(b);
                                        purchaseWarningDialog.show(getChildFragmentManager(), "WARN");
                                    } else { //  more than one tablet
                                        Long defaultPurchasePhoneID = null;
                                        if (this.getTabletDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getTabletDeviceList(kids).get(0).getID();
                                        }
                                        if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                            makePurchase(defaultPurchasePhoneID, sku);
                                        } else {
                                            PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                            Bundle b = new Bundle();
                                            b.putString("title", getString(2131887494));
                                            b.putString("message", getString(2131886824));
                                            purchaseErrorDialog.setArguments(b);
                                            purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                        }
                                    }
                                }
                            } else {                // It's an individual (not family) tablet license
                                // Individual tablet product: a single tablet is bought for
                                // directly; with more than one, the selected entry of
                                // mLastTempList is used.
                                if (getTabletDeviceList(kids).size() == 1) { //  just the tablet app
                                    Long defaultPurchasePhoneID = null;
                                    if (this.getTabletDeviceList(kids).get(0).getID() != null) {
                                        defaultPurchasePhoneID = this.getTabletDeviceList(kids).get(0).getID();
                                    }
                                    if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                        makePurchase(defaultPurchasePhoneID, sku);
                                    } else {
                                        PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                        Bundle b = new Bundle();
                                        b.putString("title", getString(2131887494));
                                        b.putString("message", getString(2131886824));
                                        purchaseErrorDialog.setArguments(b);
                                        purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                    }
                                } else nowContinuePurchaseStatic(PurchaseFragment.this, sku, mLastTempList);
                            }
                        }
                    } else { // NON TABLETS ONLY
                        // Any id without "one_time" or "onetime" is treated as a subscription
                        // here; for example "single_monthly_0799" takes this branch.
                        if (!sku.contains("one_time") && !sku.contains("onetime")) { // Subscription license
                            // Subscriptions in this branch need an Android phone; iOS-only
                            // accounts get a different error title and message pair than accounts
                            // with none or with tablets only.
                            if (this.numberOfAndroidPhones == 0) {
                                if (this.getTabletDeviceList(kids).size() == 0) {
                                    if (this.getIOSDeviceList(kids).size() > 0) {
                                        PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                        Bundle b = new Bundle();
                                        b.putString("title", getString(2131886730));
                                        b.putString("message", getString(2131886729));
                                        purchaseErrorDialog.setArguments(b);
                                        purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                    } else {
                                        PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                        Bundle b = new Bundle();
                                        b.putString("title", getString(2131886735));
                                        b.putString("message", getString(2131886733));
                                        purchaseErrorDialog.setArguments(b);
                                        purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                    }
                                } else {
                                    PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                    Bundle b = new Bundle();
                                    b.putString("title", getString(2131886735));
                                    b.putString("message", getString(2131886733));
                                    purchaseErrorDialog.setArguments(b);
                                    purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                }
                                return;
                            }
                            // Proceed to family options
                            if (sku.contains("family")) {
                                // The family-plan check mirrors the all-device branch: an existing
                                // phone family plan shows the warning with the first device as
                                // default.
                                boolean family_already_registered = isAlreadyHasFamilyPhonePlan(this.listOfKidsPhones);
                                if (family_already_registered) {
                                    Long defaultPurchasePhoneID = null;
                                    if (kids.get(0).getID() != null) {
                                        defaultPurchasePhoneID = kids.get(0).getID();
                                    }
                                    PurchaseWarningDialog purchaseWarningDialog = new PurchaseWarningDialog();
                                    Bundle b = new Bundle();
                                    b.putString("title", getString(2131886750));
                                    b.putString("message", getString(2131886745));
                                    b.putString("sku", sku);
                                    b.putLong("defaultPurchasePhoneID", defaultPurchasePhoneID != null ? defaultPurchasePhoneID : 0L);
                                    purchaseWarningDialog.setArguments(b);
                                    purchaseWarningDialog.show(getChildFragmentManager(), "WARN");
                                } else if (this.numberOfTablets == 0) {
                                    // With no tablets and exactly one Android phone, a
                                    // confirmation dialog is shown; with several, the first
                                    // Android phone is used directly.
                                    if (this.numberOfAndroidPhones == 1) {
                                        Long defaultPurchasePhoneID = null;
                                        if (this.getAndroidPhoneDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getAndroidPhoneDeviceList(kids).get(0).getID();
                                        }
                                        PurchaseWarningDialog purchaseWarningDialog = new PurchaseWarningDialog();
                                        Bundle b = new Bundle();
                                        b.putString("title", getString(2131886750));
                                        b.putString("message", getString(2131886747));
                                        b.putString("sku", sku);
                                        b.putLong("defaultPurchasePhoneID", defaultPurchasePhoneID != null ? defaultPurchasePhoneID : 0L);
                                        purchaseWarningDialog.setArguments(b);
                                        purchaseWarningDialog.show(getChildFragmentManager(), "WARN");
                                    } else {
                                        Long defaultPurchasePhoneID = null;
                                        if (this.getAndroidPhoneDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getAndroidPhoneDeviceList(kids).get(0).getID();
                                        }
                                        if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                            makePurchase(defaultPurchasePhoneID, sku);
                                        } else {
                                            PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                            Bundle b = new Bundle();
                                            b.putString("title", getString(2131887494));
                                            b.putString("message", getString(2131886824));
                                            purchaseErrorDialog.setArguments(b);
                                            purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                        }
                                    }
                                } else {
                                    // With tablets registered, the first Android phone is bought
                                    // for without confirmation.
                                    Long defaultPurchasePhoneID = null;
                                    if (this.getAndroidPhoneDeviceList(kids).get(0).getID() != null) {
                                        defaultPurchasePhoneID = this.getAndroidPhoneDeviceList(kids).get(0).getID();
                                    }
                                    if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                        makePurchase(defaultPurchasePhoneID, sku);
                                    } else {
                                        PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                        Bundle b = new Bundle();
                                        b.putString("title", getString(2131887494));
                                        b.putString("message", getString(2131886824));
                                        purchaseErrorDialog.setArguments(b);
                                        purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                    }
                                }
                            } else if (this.numberOfAndroidPhones == 1) { // ***** ONE ANDROID PHONE *****
                                Long defaultPurchasePhoneID = null;
                                if (this.getAndroidPhoneDeviceList(kids).get(0).getID() != null) {
                                    defaultPurchasePhoneID = this.getAndroidPhoneDeviceList(kids).get(0).getID();
                                }
                                if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                    makePurchase(defaultPurchasePhoneID, sku);
                                } else {
                                    PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                    Bundle b = new Bundle();
                                    b.putString("title", getString(2131887494));
                                    b.putString("message", getString(2131886824));
                                    purchaseErrorDialog.setArguments(b);
                                    purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                }
                            } else {
                                nowContinuePurchaseStatic(PurchaseFragment.this, sku, mLastTempList);
                            }
                        } else {      // One time license
                            // One-time phone products accept Android phones and iOS devices; with
                            // neither registered the method shows an error and stops.
                            if (this.numberOfAndroidPhones + numberOfIOSDevices == 0) { // Are there any phones?
                                PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                Bundle b = new Bundle();
                                b.putString("title", getString(2131886735));
                                b.putString("message", getString(2131886734));
                                purchaseErrorDialog.setArguments(b);
                                purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                return;
                            }
                            if (sku.contains("family")) {
                                boolean family_already_registered = isAlreadyHasFamilyPhonePlan(this.listOfKidsPhones);
                                if (family_already_registered) {
                                    Long defaultPurchasePhoneID = null;
                                    if (kids.get(0).getID() != null) {
                                        defaultPurchasePhoneID = kids.get(0).getID();
                                    }
                                    PurchaseWarningDialog purchaseWarningDialog = new PurchaseWarningDialog();
                                    Bundle b = new Bundle();
                                    b.putString("title", getString(2131886750));
                                    b.putString("message", getString(2131886745));
                                    b.putString("sku", sku);
                                    b.putLong("defaultPurchasePhoneID", defaultPurchasePhoneID != null ? defaultPurchasePhoneID : 0L);
                                    purchaseWarningDialog.setArguments(b);
                                    purchaseWarningDialog.show(getChildFragmentManager(), "WARN");
                                } else if (this.numberOfTablets == 0) {
                                    // Exactly one phone in total: the target is the Android phone
                                    // if there is one, otherwise the iOS device, and a
                                    // confirmation dialog is shown.
                                    if (this.numberOfAndroidPhones + numberOfIOSDevices == 1) {
                                        Long defaultPurchasePhoneID = null;
                                        if (this.numberOfAndroidPhones == 1) {
                                            if (this.getAndroidPhoneDeviceList(kids).get(0).getID() != null) {
                                                defaultPurchasePhoneID = this.getAndroidPhoneDeviceList(kids).get(0).getID();
                                            }
                                        } else {
                                            if (this.getIOSDeviceList(kids).get(0).getID() != null) {
                                                defaultPurchasePhoneID = this.getIOSDeviceList(kids).get(0).getID();
                                            }
                                        }
                                        PurchaseWarningDialog purchaseWarningDialog = new PurchaseWarningDialog();
                                        Bundle b = new Bundle();
                                        b.putString("title", getString(2131886750));
                                        b.putString("message", getString(2131886748));
                                        b.putString("sku", sku);
                                        b.putLong("defaultPurchasePhoneID", defaultPurchasePhoneID != null ? defaultPurchasePhoneID : 0L);
                                        purchaseWarningDialog.setArguments(b);
                                        purchaseWarningDialog.show(getChildFragmentManager(), "WARN");
                                    } else if (getAndroidPhoneDeviceList(kids).size() > 0) {
                                        Long defaultPurchasePhoneID = null;
                                        if (this.getAndroidPhoneDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getAndroidPhoneDeviceList(kids).get(0).getID();
                                        }
                                        if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                            makePurchase(defaultPurchasePhoneID, sku);
                                        } else {
                                            PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                            Bundle b = new Bundle();
                                            b.putString("title", getString(2131887494));
                                            b.putString("message", getString(2131886824));
                                            purchaseErrorDialog.setArguments(b);
                                            purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                        }
                                    } else if (this.getIOSDeviceList(kids).size() > 0) {
                                        Long defaultPurchasePhoneID = null;
                                        if (this.getIOSDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getIOSDeviceList(kids).get(0).getID();
                                        }
                                        if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                            makePurchase(defaultPurchasePhoneID, sku);
                                        } else {
                                            PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                            Bundle b = new Bundle();
                                            b.putString("title", getString(2131887494));
                                            b.putString("message", getString(2131886824));
                                            purchaseErrorDialog.setArguments(b);
                                            purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                        }
                                    } else {
                                        PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                        Bundle b = new Bundle();
                                        b.putString("title", getString(2131887494));
                                        b.putString("message", getString(2131886824));
                                        purchaseErrorDialog.setArguments(b);
                                        purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                    }
                                } else { // there are tablets
                                    // Tablets present: the same Android-first choice is made and
                                    // purchased directly without confirmation.
                                    if (getAndroidPhoneDeviceList(kids).size() > 0) {
                                        Long defaultPurchasePhoneID = null;
                                        if (this.getAndroidPhoneDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getAndroidPhoneDeviceList(kids).get(0).getID();
                                        }
                                        if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                            makePurchase(defaultPurchasePhoneID, sku);
                                        } else {
                                            PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                            Bundle b = new Bundle();
                                            b.putString("title", getString(2131887494));
                                            b.putString("message", getString(2131886824));
                                            purchaseErrorDialog.setArguments(b);
                                            purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                        }
                                    } else if (this.getIOSDeviceList(kids).size() > 0) {
                                        Long defaultPurchasePhoneID = null;
                                        if (this.getIOSDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getIOSDeviceList(kids).get(0).getID();
                                        }
                                        if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                            makePurchase(defaultPurchasePhoneID, sku);
                                        } else {
                                            PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                            Bundle b = new Bundle();
                                            b.putString("title", getString(2131887494));
                                            b.putString("message", getString(2131886824));
                                            purchaseErrorDialog.setArguments(b);
                                            purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                        }
                                    } else {
                                        PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                        Bundle b = new Bundle();
                                        b.putString("title", getString(2131887494));
                                        b.putString("message", getString(2131886824));
                                        purchaseErrorDialog.setArguments(b);
                                        purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                    }
                                }
                            } else {
                                // Individual one-time product: a single phone of either platform
                                // is used directly; otherwise the selected entry in mLastTempList
                                // decides.
                                if (this.numberOfAndroidPhones + numberOfIOSDevices == 1) {
                                    Long defaultPurchasePhoneID = null;
                                    if (this.numberOfAndroidPhones == 1) {
                                        if (this.getAndroidPhoneDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getAndroidPhoneDeviceList(kids).get(0).getID();
                                        }
                                    } else {
                                        if (this.getIOSDeviceList(kids).get(0).getID() != null) {
                                            defaultPurchasePhoneID = this.getIOSDeviceList(kids).get(0).getID();
                                        }
                                    }
                                    if (defaultPurchasePhoneID != null && defaultPurchasePhoneID > 0L) {
                                        makePurchase(defaultPurchasePhoneID, sku);
                                    } else {
                                        PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                                        Bundle b = new Bundle();
                                        b.putString("title", getString(2131887494));
                                        b.putString("message", getString(2131886824));
                                        purchaseErrorDialog.setArguments(b);
                                        purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                                    }
                                } else {
                                    nowContinuePurchaseStatic(PurchaseFragment.this, sku, mLastTempList);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Reached only when a typed voucher was not an FB20 code.
            VoucherErrorDialog voucherErrorDialog = new VoucherErrorDialog();
            Bundle b = new Bundle();
            b.putString("title", getString(2131888056));
            b.putString("message", getString(2131888057));
            voucherErrorDialog.setArguments(b);
            voucherErrorDialog.show(getChildFragmentManager(), "VOUCHER_ERROR");
        }
    }

    /**
     * Returns true on the first subscribed device whose product id contains "family" or "FAMILY"
     * but neither "tablet" nor "TABLET"; the matching is case-sensitive, so "Family_..." does not
     * count. Example: "family_annual_201810_6999" gives true, "tablet_family_annual_201810_2998"
     * gives false.
     */
    private boolean isAlreadyHasFamilyPhonePlan(List<kidsPhoneId> listOfKidsPhones) {
        boolean retorno = false;
        for (kidsPhoneId kid : listOfKidsPhones) {
            Billing billing = kid.getBilling();
            if (billing.getIsSub()) {
                String productId = billing.getProductId();
                if (productId.contains("family") || productId.contains("FAMILY")) {
                    if (productId.contains("tablet") || productId.contains("TABLET")) {
                        // tablet family plans don't count
                    } else {
                        retorno = true;
                        break;
                    }
                }
            }
        }
        return retorno;
    }

    /**
     * True if any entry of mLastTempList has the phone child app's package name after trimming and
     * lower-casing; a null list or null package names give false.
     */
    private boolean isHaveAndroidChildPhone() {
        boolean retorno = false;
        if (mLastTempList != null) {
            for (TempKidsPhone temp : mLastTempList) {
                String appPkgName = temp.getPackageName();
                if (appPkgName != null && appPkgName.toLowerCase().trim().equals("com.teldelin.childapp")) {
                    retorno = true;
                }
            }
        }

        return retorno;
    }

    /**
     * Same scan as isHaveAndroidChildPhone but for the tablet app's package name; onViewCreated
     * uses both results to choose between the phone and tablet layouts.
     */
    private boolean isHaveTabletChildPhone() {
        boolean retorno = false;
        if (mLastTempList != null) {
            for (TempKidsPhone temp : mLastTempList) {
                String appPkgName = temp.getPackageName();
                if (appPkgName != null && appPkgName.toLowerCase().trim().equals("com.teldelin.tabletsecurity")) {
                    retorno = true;
                }
            }
        }

        return retorno;
    }

    /**
     * True only when MainActivity's static product map exists and has at least one entry;
     * setUpBilling and onResume branch on this.
     */
    private boolean isMainActivitySKUHashmapAvaiable() {
        return MainActivity.getHmSkuDetails() != null && MainActivity.getHmSkuDetails().size() > 0;
    }

    /**
     * Exact matches ignoring case against a fixed list; some legacy ids without a "tablet" prefix,
     * such as "onetime_999", are counted as tablet licences too.
     */
    private boolean isTabletLicense(String productID) {
        return  productID.equalsIgnoreCase("tablet_onetime_999") ||
                productID.equalsIgnoreCase("onetime_999") ||
                productID.equalsIgnoreCase("onetime_999_10percent_off") ||
                productID.equalsIgnoreCase("onetime_499") ||
                productID.equalsIgnoreCase("tablet_onetime_family_1998") ||
                productID.equalsIgnoreCase("tablet_single_monthly_0199") ||
                productID.equalsIgnoreCase("tablet_single_monthly_201810_199") ||
                productID.equalsIgnoreCase("tablet_single_annual_1499") ||
                productID.equalsIgnoreCase("tablet_single_annual_201810_1499") ||
                productID.equalsIgnoreCase("tablet_family_monthly_0398") ||
                productID.equalsIgnoreCase("tablet_family_monthly_201810_398") ||
                productID.equalsIgnoreCase("tablet_family_annual_2998") ||
                productID.equalsIgnoreCase("tablet_family_annual_201810_2998");
    }

    /**
     * Checks the purchase lock and billing state, records the target device, builds billing
     * parameters for the product and launches the Play purchase screen; the outcome arrives later
     * in onPurchasesUpdated, which relies on the target id stored here.
     */
    private void makePurchase(Long onePhoneID, String sku) {
        // While the owned-purchase query has not finished, buying is refused with a message so an
        // item already owned is not bought again.
        if (preventPurchaseLock) {
            ParentAppHelper.showPositiveMessageDialog(getActivity(), getActivity().getResources().getString(2131886490));
            return;
        }

        // A failed setup also stores its code, so only a connection that never reported a result
        // is caught here; other failures surface from launchBillingFlow below.
        if (mBillingClientResponseCode == BILLING_MANAGER_NOT_INITIALIZED) {
            showUserAlert(getActivity(), getString(2131886820), getString(2131887416));
            return;
        }

        // If we have one phone for purchase then just use that
        if (onePhoneID != null && onePhoneID > 0L) {
            // Set before launching so handlePurchase knows which device the purchase belongs to;
            // commit writes synchronously, so the backup id is on disk before the billing screen
            // opens.
            purchaseForPhoneID = onePhoneID;
            // Store it so the purchase can still be assigned if the purchase flow is interrupted
            SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(PURCHASE_PHONE_ID, onePhoneID);
            editor.commit();
        } else {
            showUserAlert(getActivity(), getActivity().getResources().getString(2131886820), getActivity().getResources().getString(2131886796));
            return;
        }

        BillingFlowParams flowParams = null;
        // Ids containing "monthly" or "annual" are treated as subscriptions and need the
        // subscriptions feature; for example "tablet_single_annual_201810_1499" takes this branch.
        if (sku.contains("monthly") || sku.contains("annual")) {
            if (PurchaseFragment.areSubscriptionsSupported(this.mBillingClient)) {
                ProductDetails skuDetails = getSKUDetailsFromHashMap(sku);
                // Unknown product details end the method silently, after the target id has already
                // been stored above.
                if (skuDetails == null)
                    return;

                // An empty offer token is kept when the product has no subscription offers;
                // otherwise the first offer's token is used.
                String offerToken = "";
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = skuDetails.getSubscriptionOfferDetails();
                if (subscriptionOfferDetailsList != null) {
                    offerToken = subscriptionOfferDetailsList.get(0).getOfferToken();
                }

                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        new ArrayList<>();

                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(skuDetails)
                                .setOfferToken(offerToken)
                                .build());

                // Begin purchase of subscription
                flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
            } else {
                // With subscriptions unsupported, flowParams stays null, so no billing flow
                // starts; the target id stored above remains set.
                showUserAlert(getActivity(), getActivity().getResources().getString(2131886820), getActivity().getResources().getString(2131887793));
            }
        } else {
            // Non-subscription ids build the same single-product parameters, taking the offer
            // token from the first subscription offer of the looked-up details.
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    new ArrayList<>();

            ProductDetails skuDetails = getSKUDetailsFromHashMap(sku);

            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(skuDetails)
                            .setOfferToken(((ProductDetails.SubscriptionOfferDetails)
                                    skuDetails
                                            .getSubscriptionOfferDetails().get(0))
                                    .getOfferToken())

                            .build());
            flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
        }
        if (flowParams != null) {
            // launchBillingFlow only reports whether the purchase screen could be opened; the
            // purchase itself is reported later through onPurchasesUpdated.
            BillingResult br = mBillingClient.launchBillingFlow(getActivity(), flowParams);
            int responecode = br.getResponseCode();
            switch (responecode) {
                case BillingClient.BillingResponseCode.OK:
                    // Wait for purchase response flow, nothing extra is needed.
                    Bundle bundle = new Bundle();
                    // Begin-checkout analytics: the price is micros divided by one million, so
                    // 3990000 micros becomes 3.99 in the product's currency.
                    bundle.putString(FirebaseAnalytics.Param.COUPON, voucherCodeUsedForOrder != null ? voucherCodeUsedForOrder : "");
                    ProductDetails skuDetails = getSKUDetailsFromHashMap(sku);
                    if (skuDetails != null) {
                        bundle.putDouble(FirebaseAnalytics.Param.VALUE, (((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) skuDetails
                                .getSubscriptionOfferDetails().get(0))
                                .getPricingPhases().getPricingPhaseList().get(0))
                                .getPriceAmountMicros()) / 1000000.0);
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) skuDetails
                                .getSubscriptionOfferDetails().get(0))
                                .getPricingPhases().getPricingPhaseList().get(0))
                                .getPriceCurrencyCode());
                        FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
                    }
                    break;
                // A cancelled launch needs no alert here; onPurchasesUpdated resets the target id
                // for that case.
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    break;
                // An item the account already owns gets its own alert; every other non-OK code
                // gets a general billing error alert.
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    showUserAlert(getActivity(), getActivity().getResources().getString(2131886820), getActivity().getResources().getString(2131887496));
                    break;
                default:
                    showUserAlert(getActivity(), getActivity().getResources().getString(2131886820), getActivity().getResources().getString(2131887495));
                    break;
            }
        }
    }

    /**
     * Static counterpart of makePurchase for the confirmation dialogs and
     * nowContinuePurchaseStatic, reading billing state through the passed fragment; its
     * subscription branch reads the first offer token directly from the looked-up details.
     */
    private static void makePurchaseStatic(PurchaseFragment fragment, Long onePhoneID, String sku) {
        if (preventPurchaseLock) {
            ParentAppHelper.showPositiveMessageDialog(fragment.getActivity(), fragment.getActivity().getResources().getString(2131886490));
            return;
        }

        if (fragment.mBillingClientResponseCode == BILLING_MANAGER_NOT_INITIALIZED) {
            showUserAlert(fragment.getActivity(), fragment.getActivity().getResources().getString(2131886820), fragment.getActivity().getResources().getString(2131887416));
            return;
        }

        // If we have one phone for purchase then just use that
        if (onePhoneID != null && onePhoneID > 0L) {
            purchaseForPhoneID = onePhoneID;
            // Store it so the purchase can still be assigned if the purchase flow is interrupted
            SharedPreferences prefs = fragment.getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(PURCHASE_PHONE_ID, onePhoneID);
            editor.commit();
        } else {
            showUserAlert(fragment.getActivity(), fragment.getActivity().getResources().getString(2131886820), fragment.getActivity().getResources().getString(2131886796));
            return;
        }

        BillingFlowParams flowParams = null;
        if (sku.contains("monthly") || sku.contains("annual")) {
            if (PurchaseFragment.areSubscriptionsSupported(fragment.mBillingClient)) {
                ProductDetails sd = getSKUDetailsFromHashMap(sku);

                // Begin purchase of subscription
                String offerToken = ((ProductDetails.SubscriptionOfferDetails) sd.getSubscriptionOfferDetails().get(0)).getOfferToken();

                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        new ArrayList<>();

                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(sd)
                                .setOfferToken(offerToken)
                                .build());
                flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

            } else {
                showUserAlert(fragment.getActivity(), fragment.getActivity().getResources().getString(2131886820), fragment.getActivity().getResources().getString(2131887793));
            }
        } else {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    new ArrayList<>();

            ProductDetails skuDetails = getSKUDetailsFromHashMap(sku);

            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(skuDetails)
                            .setOfferToken(((ProductDetails.SubscriptionOfferDetails)
                                    skuDetails
                                            .getSubscriptionOfferDetails().get(0))
                                    .getOfferToken())

                            .build());
            flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
        }
        if (flowParams != null) {
            BillingResult br = fragment.mBillingClient.launchBillingFlow(fragment.getActivity(), flowParams);
            int responecode = br.getResponseCode();
            switch (responecode) {
                case BillingClient.BillingResponseCode.OK:
                    // Wait for purchase response flow, nothing extra is needed.
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.COUPON, fragment.voucherCodeUsedForOrder != null ? fragment.voucherCodeUsedForOrder : "");
                    ProductDetails skuDetails = getSKUDetailsFromHashMap(sku);
                    if (skuDetails != null) {
                        bundle.putDouble(FirebaseAnalytics.Param.VALUE, ((((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) skuDetails
                                .getSubscriptionOfferDetails().get(0))
                                .getPricingPhases().getPricingPhaseList().get(0))
                                .getPriceAmountMicros()) / 1000000.0));
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) skuDetails
                                .getSubscriptionOfferDetails().get(0))
                                .getPricingPhases().getPricingPhaseList().get(0))
                                .getPriceCurrencyCode());
                        FirebaseAnalytics.getInstance(fragment.getActivity()).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    showUserAlert(fragment.getActivity(), fragment.getActivity().getResources().getString(2131886820), fragment.getActivity().getResources().getString(2131887496));
                    break;
                default:
                    showUserAlert(fragment.getActivity(), fragment.getActivity().getResources().getString(2131886820), fragment.getActivity().getResources().getString(2131887495));
                    break;
            }
        }
    }

    /**
     * Shows the share prompt when ShareAppHelper allows it and records the current time as the
     * last prompt time; an IllegalStateException from showing after state save is swallowed so the
     * prompt is just skipped.
     */
    private void maybeAskToShareAppInfo() {
        if (getActivity() == null)
            return;
        if (ShareAppHelper.shouldShowPromotedShare(getActivity())) {
            try {
                DialogFragment wouldYouLikeToShareDialogFragment = WouldYouLikeToShareDialogFragment.newInstance(0);
                if (getFragmentManager() != null) {
                    wouldYouLikeToShareDialogFragment.show(getFragmentManager(), "PROMPTED_SHARE");
                    AppPreferences pref = new AppPreferences(getActivity());
                    pref.putLong("_lastPromotedShareDate", System.currentTimeMillis());
                }
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Only the "from" value goes into the arguments; the device list goes into a static field, so
     * every instance sees the list from the latest newInstance call and the list is not rebuilt
     * from saved arguments.
     */
    public static PurchaseFragment newInstance(String from, List<TempKidsPhone> tempPhoneList) {
        PurchaseFragment f = new PurchaseFragment();
        Bundle bun = new Bundle();
        bun.putString("from", from);
        f.setArguments(bun);
        mLastTempList = tempPhoneList;
        return f;
    }

    @Deprecated
    private void nowContinuePurchase(String sku, List<TempKidsPhone> tempPhoneList) {
        Long defaultPurchasePhoneID = null;
        for (TempKidsPhone temp : tempPhoneList) {
            if (temp.isSelected()) {
                if (temp.getPhoneId() != null) {
                    defaultPurchasePhoneID = temp.getPhoneId();
                }
            }
        }
        makePurchase(defaultPurchasePhoneID, sku);
    }

    /**
     * The last selected entry with a non-null id wins; for example entries A (selected, id 5) and
     * B (selected, id 9) give 9. With no selected id, an error dialog is shown instead of a
     * purchase.
     */
    private static void nowContinuePurchaseStatic(PurchaseFragment fragment, String sku, List<TempKidsPhone> tempPhoneList) {
        Long defaultPurchasePhoneID = null;
        for (TempKidsPhone temp : tempPhoneList) {
            if (temp.isSelected()) {
                if (temp.getPhoneId() != null) {
                    defaultPurchasePhoneID = temp.getPhoneId();
                }
            }
        }
        if (defaultPurchasePhoneID != null) {
            makePurchaseStatic(fragment, defaultPurchasePhoneID, sku);
        } else {
            PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
            Bundle b = new Bundle();
            b.putString("title", fragment.getString(2131887494));
            b.putString("message", fragment.getString(2131886824));
            purchaseErrorDialog.setArguments(b);
            purchaseErrorDialog.show(fragment.getChildFragmentManager(), "NODEVICE");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
    }

    /**
     * Listener that's called when we finish querying the items and subscriptions we own
     */
    private void onQueryPurchasesFinished(List<Purchase> purchaseHistoryRecordList, int responseCode) {
        // Ignores the result when billing was torn down or the in-app query failed, leaving the
        // purchase lock in place.
        if (mBillingClient == null || responseCode != BillingClient.BillingResponseCode.OK) {
            return;
        }

        // Replaces rather than merges, so the list mirrors the latest query of owned in-app and
        // subscription purchases.
        mPurchases.clear();
        mPurchases.addAll(purchaseHistoryRecordList);

        // Clearing the lock here lets makePurchase proceed once current ownership is known.
        preventPurchaseLock = false;
    }

    /**
     * Decides whether one-time licences may be offered by the currency of the first returned
     * product: an unlisted currency stores every product in hmSkuDetails, a listed one or an empty
     * list hides the one-time text and radios. Example: "EUR" makes binarySearch negative and
     * stores products; "BRL" is found and hides them.
     */
    private void populateInAppSKUPrices(List<ProductDetails> skuDetailsList) {
        // Sorted in place before binarySearch, because binarySearch gives correct answers only on
        // a sorted array.
        Arrays.sort(blocked5yearLicenseCountries);
        if (skuDetailsList.size() > 0 && Arrays.binarySearch(blocked5yearLicenseCountries,
                (((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) skuDetailsList.get(0)
                        .getSubscriptionOfferDetails().get(0))
                        .getPricingPhases().getPricingPhaseList().get(0)))
                        .getPriceCurrencyCode()) < 0) {
            // This is not a country which is blocked
            for (ProductDetails skuDetails : skuDetailsList) {
                hmSkuDetails.put(skuDetails.getProductId(), skuDetails);
            }
        } else {
            // This is a blocked country so 5 years are not available
            if (oneTimeLicenseText != null) {
                oneTimeLicenseText.setVisibility(View.INVISIBLE);
                oneTimeSingle.setVisibility(View.INVISIBLE);
                oneTimeFamily.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Stores every product in hmSkuDetails and, once the view exists, writes the first price of
     * the listed subscription ids onto their radios and enables them; ids without a case are
     * stored but not shown.
     */
    private void populateSubsSKUPrices(List<ProductDetails> skuDetailsList) {
        //APPLY TO UI
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (ProductDetails skuDetails : skuDetailsList) {
                hmSkuDetails.put(skuDetails.getProductId(), skuDetails);
                // monthlySingle doubles as a check that onViewCreated has bound the radios; before
                // that, products are only cached.
                if (monthlySingle != null) {
                    switch (skuDetails.getProductId()) {
                        case "tablet_single_monthly_201810_199":
                            tabletSingleMonthly.setText(((ProductDetails.SubscriptionOfferDetails) skuDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                            tabletSingleMonthly.setEnabled(true);
                            break;
                        case "single_monthly_201810_399":
                            monthlySingle.setText(((ProductDetails.SubscriptionOfferDetails) skuDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                            monthlySingle.setEnabled(true);
                            break;
                        case "tablet_family_annual_201810_2998":
                            tabletFamilyAnnual.setText(((ProductDetails.SubscriptionOfferDetails) skuDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                            tabletFamilyAnnual.setEnabled(true);
                            break;
                        case "family_annual_201810_6999":
                            annualFamily.setText(((ProductDetails.SubscriptionOfferDetails) skuDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                            annualFamily.setEnabled(true);
                            break;
                        case "tablet_family_monthly_201810_398":
                            tabletFamilyMonthly.setText(((ProductDetails.SubscriptionOfferDetails) skuDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                            tabletFamilyMonthly.setEnabled(true);
                            break;
                        case "family_monthly_201810_799":
                            monthlyFamily.setText(((ProductDetails.SubscriptionOfferDetails) skuDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                            monthlyFamily.setEnabled(true);
                            break;
                        case "tablet_single_annual_201810_1499":
                            tabletSingleAnnual.setText(((ProductDetails.SubscriptionOfferDetails) skuDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                            tabletSingleAnnual.setEnabled(true);
                            break;
                        case "single_annual_201810_3499":
                            annualSingle.setText(((ProductDetails.SubscriptionOfferDetails) skuDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                            annualSingle.setEnabled(true);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Disables the four one-time radios and shows "- - -" until prices arrive, so nothing can be
     * chosen at a placeholder price.
     */
    private void preventInAppPurchaseUntilPricesAvailable() {
        updatingPricesTV.setVisibility(View.VISIBLE);
        oneTimeSingle.setEnabled(false);
        oneTimeFamily.setEnabled(false);
        tabletOneTimeSingle.setEnabled(false);
        tabletOneTimeFamily.setEnabled(false);

        // Set text
        oneTimeSingle.setText("- - -");
        oneTimeFamily.setText("- - -");
        tabletOneTimeSingle.setText("- - -");
        tabletOneTimeFamily.setText("- - -");
    }


    /**
     * Same placeholder treatment for the eight subscription radios; setUpBilling and onResume call
     * it before any price query runs.
     */
    private void preventSubsPurchaseUntilPricesAvailable() {
        updatingPricesTV.setVisibility(View.VISIBLE);
        monthlySingle.setEnabled(false);
        annualSingle.setEnabled(false);
        monthlyFamily.setEnabled(false);
        annualFamily.setEnabled(false);
        tabletSingleMonthly.setEnabled(false);
        tabletSingleAnnual.setEnabled(false);
        tabletFamilyMonthly.setEnabled(false);
        tabletFamilyAnnual.setEnabled(false);

        // Set text
        monthlySingle.setText("- - -");
        annualSingle.setText("- - -");
        monthlyFamily.setText("- - -");
        annualFamily.setText("- - -");
        tabletSingleMonthly.setText("- - -");
        tabletSingleAnnual.setText("- - -");
        tabletFamilyMonthly.setText("- - -");
        tabletFamilyAnnual.setText("- - -");
    }

    /**
     * Has no body; the backend success handler still reaches it through triggerPlayStoreRating.
     */
    private void promptForPlayStoreRating() {
    }

    /**
     * Asks Play for in-app details of every id from CheckPurchasedItemsUtil and hands a successful
     * result to populateInAppSKUPrices.
     */
    private void queryAvailableINAPPSKUs() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String sku : (List<String>) CheckPurchasedItemsUtil.getProductIds()) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams getSkuDetailsReq = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        mBillingClient.queryProductDetailsAsync(getSkuDetailsReq, new ProductDetailsResponseListener() {

            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> response) {
                // The updating label is hidden whatever the result, so a failed query leaves the
                // one-time radios disabled without the label.
                getUpdatingPricesTV(PurchaseFragment.this).setVisibility(View.INVISIBLE);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        response != null) {
                    applyInAppSKUPrices(PurchaseFragment.this, response);
                }
            }
        });
    }

    /**
     * Asks Play for subscription details of the same ids; on success it fills prices and then
     * starts the in-app query, so one-time prices load only after subscription prices.
     */
    private void queryAvailableSKUs() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String sku : (List<String>) CheckPurchasedItemsUtil.getProductIds()) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }

        QueryProductDetailsParams getSkuDetailsReq = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        mBillingClient.queryProductDetailsAsync(getSkuDetailsReq, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null) {
                        applySubsSKUPrices(PurchaseFragment.this, skuDetailsList);
                    }
                    // The client can be gone by the time this callback runs; a new one is built
                    // and connected, and the in-app query waits for its setup to succeed.
                    if (getBillingClient(PurchaseFragment.this) == null) {
                        setBillingClient(PurchaseFragment.this, BillingClient.newBuilder(PurchaseFragment.this.getActivity()).setListener(PurchaseFragment.this).enablePendingPurchases().build());
                        getBillingClient(PurchaseFragment.this).startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    triggerQueryInAppSKUs(PurchaseFragment.this);
                                }
                            }

                            @Override
                            public void onBillingServiceDisconnected() {
                            }
                        });
                    } else {
                        triggerQueryInAppSKUs(PurchaseFragment.this);
                    }
                }
            }
        });
    }

    // Queries in-app purchases first, then subscriptions, and reports both together
    private void queryPurchases() {

        // The subscription query is issued only inside the in-app callback, so both results are
        // combined before onQueryPurchasesFinished runs.
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult inAppBillingResult, @NonNull List<Purchase> inAppPurchases) {

                PurchasesResponseListener purchaseHistoryResponseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        // Subscription purchases are appended to the in-app list only when
                        // subscriptions are supported and that query returned OK; otherwise just
                        // the in-app purchases are reported.
                        if (checkSubscriptionsSupported(getBillingClient(PurchaseFragment.this)) && inAppPurchases != null
                                && list != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            inAppPurchases.addAll(list);
                        }
                        // The reported code is the in-app result, so a failed subscription query
                        // still releases the lock while a failed in-app query discards both lists.
                        notifyQueryPurchasesFinished(PurchaseFragment.this, inAppPurchases, inAppBillingResult.getResponseCode());
                    }
                };
                getBillingClient(PurchaseFragment.this).queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), purchaseHistoryResponseListener);
            }
        };

        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), purchasesResponseListener);

    }

    /**
     * These static triggers let anonymous billing callbacks reach the private query methods of a
     * given fragment instance.
     */
    static void triggerQueryInAppSKUs(PurchaseFragment fragment) {
        fragment.queryAvailableINAPPSKUs();
    }

    static void triggerQuerySubsSKUs(PurchaseFragment fragment) {
        fragment.queryAvailableSKUs();
    }

    /**
     * Sends the verified purchase and its target device to the backend service, then marks that
     * device as licensed in the cached registration response, broadcasts the change, refreshes the
     * screen and logs the purchase event to Firebase Analytics.
     */
    private void saveAndSendPurchaseSuccessToServer(Purchase m_Purchase, Long phoneID) {
        if (getActivity() == null)
            return;
        // The receiver is bound to a Handler on the calling thread's Looper, so the service's
        // progress and result callbacks run on that thread.
        PuchaseResultReceiver receiver = new PuchaseResultReceiver(new Handler());
        // Only the first product id of the purchase is used here, for the price, the stored
        // product id and analytics.
        ProductDetails skuDetails_pd = getSKUDetailsFromHashMap(m_Purchase.getProducts().get(0));

        // Android 8.0 limits background services, so newer devices enqueue the work through the
        // job service while older ones start the service directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent i = new Intent(getActivity(), BroadCastReceiverBackendHttpPostJobIntentService.class);
            i.putExtra("REQUEST", "REQUEST_SEND_PURCHASE_SUCCESS");
            i.putExtra("REQUEST_SEND_PURCHASE_SUCCESS_PURCHASE", AppUtils.toJson(m_Purchase));
            i.putExtra("REQUEST_SEND_PURCHASE_SUCCESS_PHONEID", phoneID);

            // Currency and amount are added only when product details are cached; without them the
            // backend receives just the purchase JSON and device id.
            if (skuDetails_pd != null) {
                String currencyCode = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) skuDetails_pd.getSubscriptionOfferDetails().get(0))
                        .getPricingPhases().getPricingPhaseList().get(0))
                        .getPriceCurrencyCode();

                i.putExtra("REQUEST_SEND_PURCHASE_SUCCESS_SKU_CURRENCY", currencyCode);

                double amount = (((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) skuDetails_pd.getSubscriptionOfferDetails().get(0))
                        .getPricingPhases().getPricingPhaseList().get(0))
                        .getPriceAmountMicros()) / 1000000.0;
                // The amount goes as a string of micros divided by one million; for example
                // 34990000 micros becomes "34.99".
                i.putExtra("REQUEST_SEND_PURCHASE_SUCCESS_SKUD_PRICE_AMOUNT", String.valueOf(amount));
            }

            i.putExtra("RECEIVER", receiver);
            // Enqueued with job id 1000 and the receiver attached, so results come back to
            // PuchaseResultReceiver.
            BroadCastReceiverBackendHttpPostJobIntentService.enqueue(getActivity(), i, 1000);
        } else {
            ComponentName comp = new ComponentName(getActivity().getPackageName(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
            Intent i = new Intent().setComponent(comp);

            i.putExtra("REQUEST", "REQUEST_SEND_PURCHASE_SUCCESS");
            i.putExtra("REQUEST_SEND_PURCHASE_SUCCESS_PURCHASE", AppUtils.toJson(m_Purchase));
            i.putExtra("REQUEST_SEND_PURCHASE_SUCCESS_PHONEID", phoneID);

            if (skuDetails_pd != null) {
                String currencyCode = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) skuDetails_pd.getSubscriptionOfferDetails().get(0))
                        .getPricingPhases().getPricingPhaseList().get(0))
                        .getPriceCurrencyCode();

                i.putExtra("REQUEST_SEND_PURCHASE_SUCCESS_SKU_CURRENCY", currencyCode);

                double amount = (((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) skuDetails_pd.getSubscriptionOfferDetails().get(0))
                        .getPricingPhases().getPricingPhaseList().get(0))
                        .getPriceAmountMicros()) / 1000000.0;
                i.putExtra("REQUEST_SEND_PURCHASE_SUCCESS_SKUD_PRICE_AMOUNT", String.valueOf(amount));
            }

            i.putExtra("RECEIVER", receiver);
            // Starts the service by explicit component name, with the same extras as the job
            // branch.
            getActivity().startService(i);
        }

        // Update UI
        // 1. Update the registration response so that UI refreshes
        SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        String serializedRegResp = prefs.getString("regResponse", "");
        DebugLog.verbose(TAG, "Original RegResp String: " + serializedRegResp);
        RegisterResponse regResp = new Gson().fromJson(serializedRegResp, RegisterResponse.class);

        // The cached response is updated right away so the screen shows the new licence without
        // waiting for the backend reply.
        List<kidsPhoneId> kids = regResp.getKidsPhoneId();

        // Every entry whose id equals the target is updated; the loop does not stop at the first
        // match.
        for (kidsPhoneId kp : kids) { // FINDKIDPHONE
            if (kp.getID().equals(phoneID)) {
                // Marks the entry subscribed with the bought product id, ends any trial flag and
                // records the purchase time as a string of epoch milliseconds.
                kp.getBilling().setIsSub(true);
                kp.getBilling().setProductId(m_Purchase.getProducts().get(0));
                kp.getBilling().setIsTrail(false);
                kp.getBilling().setPurchaseTimeMillis(Long.toString(m_Purchase.getPurchaseTime()));
            }
        }
        regResp.setKidsPhoneId(kids);

        // Save locally
        String jsonString = new Gson().toJson(regResp);
        DebugLog.verbose(TAG, "New RegResp String " + jsonString);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regResponse", jsonString);
        // apply writes asynchronously; the in-memory preferences already hold the new value for
        // setUpUI below.
        editor.apply();


        DebugLog.verbose(getClass().getSimpleName(),
                "Saved update purchase data to registration response: " + jsonString);

        Intent mIntent = new Intent();
        mIntent.setAction("PURCHASES_UPDATED_INTENT_ACTION");
        // Local broadcast so other in-app components listening for this action can reload purchase
        // state.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(mIntent);

        // 2. Update phone and token cache
        ParentAppHelper.cacheKidsPhoneIds(getContext());

        // 3. Update UI
        setUpUI();
        // setUpUI clears the selection, so the product description is hidden too.
        tvLine.setVisibility(View.GONE);
        tvDesc.setVisibility(View.GONE);

        // 4. Send this event to Firebase
        String sku = m_Purchase.getProducts().get(0);
        // Ids containing "onetime" or "one_time" count as one-time, anything else as a
        // subscription; for example "tablet_onetime_999" gives "one_time".
        String category = "subscriptions";
        if (sku != null && sku.contains("onetime"))
            category = "one_time";
        if (sku != null && sku.contains("one_time"))
            category = "one_time";
        String purchType = category;
        // A typed voucher wins; otherwise the coupon is the product id itself for known discounted
        // ids or an empty string.
        String voucherCode = this.voucherCodeUsedForOrder;
        if (voucherCode == null)
            voucherCode = getVoucherCodeBySKU(sku);

        ProductDetails skuDetails = getSKUDetailsFromHashMap(sku);
        if (skuDetails != null) {
            // Despite its name this holds micros divided by one million, the price in currency
            // units: 6990000 micros gives 6.99.
            double priceAmountMillis = ((((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) skuDetails.getSubscriptionOfferDetails().get(0))
                    .getPricingPhases().getPricingPhaseList().get(0))
                    .getPriceAmountMicros())) / 1000000.0;


            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_ID, m_Purchase.getProducts().get(0));
            bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, purchType);
            bundleAnalytics.putString(FirebaseAnalytics.Param.COUPON, voucherCode);
            bundleAnalytics.putString("source", "parent_app");
            bundleAnalytics.putDouble(FirebaseAnalytics.Param.VALUE, priceAmountMillis);
            bundleAnalytics.putString(FirebaseAnalytics.Param.CURRENCY,
                    ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) skuDetails.getSubscriptionOfferDetails()
                            .get(0))
                            .getPricingPhases().getPricingPhaseList().get(0))
                            .getPriceCurrencyCode());
            FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.PURCHASE, bundleAnalytics);

            // Remember the order ID as already sent to analytics
            SharedPreferences prefsAnalytics = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            // Order ids are appended without a separator; for example a stored "A1" plus order
            // "B2" becomes "A1B2".
            String prefOrdersAlreadySentToFirebase = prefsAnalytics.getString("ORDER_SENT_TO_ANALYTICS_KEY", "");
            prefOrdersAlreadySentToFirebase += m_Purchase.getOrderId();
            SharedPreferences.Editor editorAnalytics = prefsAnalytics.edit();
            editorAnalytics.putString("ORDER_SENT_TO_ANALYTICS_KEY", prefOrdersAlreadySentToFirebase);
            editorAnalytics.apply();
        }
    }

    @Deprecated
    private void set5YearLicenceUI() {
        oneTimeLicenseText.setText(getString(2131886885));
        oneTimeSingle.setText(getString(2131886084));
        oneTimeFamily.setText(getString(2131886083));
    }

    /**
     * Disables every product radio, builds a billing client that reports to this fragment and
     * connects it; further queries run only inside the setup callback.
     */
    private void setUpBilling() {
        preventSubsPurchaseUntilPricesAvailable();
        preventInAppPurchaseUntilPricesAvailable();

        // The Play Billing builder requires pending purchases to be enabled before build.
        mBillingClient = BillingClient.newBuilder(getActivity())
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Wait for billing to initialise
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // The code is stored before branching, so later checks see failed setups as well
                // as successful ones.
                setBillingClientResponseCode(PurchaseFragment.this, billingResult.getResponseCode());

                // With MainActivity's map non-empty and setup OK, owned purchases and subscription
                // products are queried from Play; otherwise prices are filled from MainActivity's
                // map and the purchase lock is released straight away.
                if (checkMainActivitySKUHashmapAvailable(PurchaseFragment.this)) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        triggerQueryPurchases(PurchaseFragment.this);
                        triggerQuerySubsSKUs(PurchaseFragment.this);
                    }
                } else {
                    triggerShowUIWithMainActivityHashMap(PurchaseFragment.this);
                    setPreventPurchaseLock(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Clears the selection and recomputes device and licence counts from the cached registration
     * response, then writes the account summary text.
     */
    private void setUpUI() {
        wantToPurchaseSKU = null;

        // Uncheck all
        clearRadio();
        // Get the licences/tokens stored in the registration response
        if (getActivity() != null) {
            SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            String serializedRegResp = prefs.getString("regResponse", "");
            RegisterResponse regResp = new Gson().fromJson(serializedRegResp, RegisterResponse.class);
            // A null parse keeps the previous listOfKidsPhones value instead of clearing it.
            if (regResp != null)
                listOfKidsPhones = regResp.getKidsPhoneId();
            if (listOfKidsPhones != null) {
                this.numberOfDevices = listOfKidsPhones.size();
                numberDevicesLicencedIncLegacy = getNumberAllAppLicences(listOfKidsPhones);
                numberAndroidPhonesLicensedIncLegacy = getNumberAndroidPhoneAppLicences(listOfKidsPhones);
                numberiOSDevicesLicensed = getNumberIOSDevicesLicensedIncLegacy(listOfKidsPhones);
                numberTabletsLicencedIncLegacy = getNumberTabletAppLicences(listOfKidsPhones);

                numberOfTablets = getNumberTabletDevices(listOfKidsPhones);
                numberOfIOSDevices = getNumberOfIOSDevices(listOfKidsPhones);
                // Example: four devices with types 0, 0, 1 and 10 give 1 tablet and 1 iOS device,
                // so 4 - 1 - 1 = 2 Android phones.
                numberOfAndroidPhones = numberOfDevices - numberOfTablets - numberOfIOSDevices;

                updateUiLicenseText(numberOfDevices, numberDevicesLicencedIncLegacy);
            } else {
                // No device list means the account summary shows a fixed resource message instead
                // of counts.
                accountInfo.setText(getActivity().getResources().getString(2131887264));
            }
        }
    }

    /**
     * Case-insensitive check of the same four currency codes as blocked5yearLicenseCountries; for
     * example "brl" returns true.
     */
    private boolean shouldHideLicenseForCountry(String countryCode) {
        return countryCode.equalsIgnoreCase("INR") || countryCode.equalsIgnoreCase("MXN")
                || countryCode.equalsIgnoreCase("BRL") || countryCode.equalsIgnoreCase("PKR");
    }

    /**
     * Shows the description and divider and fills a format resource with the price first and the
     * years second.
     */
    private void show5YearDescription(String years, String price5yr) {
        if (getActivity() != null && tvDesc != null) {
            tvDesc.setVisibility(View.VISIBLE);
            tvLine.setVisibility(View.VISIBLE);
            tvDesc.setText(getActivity().getString(2131887662, price5yr, years));
        }
    }

    /**
     * Hands the cached purchase status JSON to DialogPurchases; a failure while showing is
     * swallowed so the menu action simply does nothing.
     */
    private void showActiveOrders() {
        if (getActivity() != null) {
            String serializedCPSR = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE).getString("key_checkPurchaseStatusResponse", "");
            DialogPurchases purchases = new DialogPurchases();
            Bundle b = new Bundle();
            b.putString("title", getString(2131886125));
            b.putString("message", getString(2131886126));
            b.putString("dataString", serializedCPSR);
            purchases.setArguments(b);
            try {
                purchases.show(getChildFragmentManager(), "DIALOG_PURCHASES");
            } catch (Exception e) {
            }
        }
    }

    /**
     * The format resource receives the five-year price, then the description text, then the
     * one-year price, in that order.
     */
    private void showDescription(String mmgDesc, String price_1yr, String price_5yr) {
        if (getActivity() != null && tvDesc != null) {
            tvDesc.setVisibility(View.VISIBLE);
            tvLine.setVisibility(View.VISIBLE);
            tvDesc.setText(getActivity().getString(2131887663, price_5yr, mmgDesc, price_1yr));
        }
    }

    private void showPhoneLicencedStatus() {
        SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        RegisterResponse currentRegResp;

        String serializedRegResp = prefs.getString("regResponse", "");
        currentRegResp = new Gson().fromJson(serializedRegResp, RegisterResponse.class);
        if (currentRegResp != null && currentRegResp.getKidsPhoneId() != null) {
            currentRegResp.getKidsPhoneId();
        }
    }

    /**
     * Fills the eight subscription radios from MainActivity's product map, leaving the one-time
     * radios in their placeholder state, and hides the updating label.
     */
    private void showUIWithMainActivtyHashMap() {
        if (monthlySingle != null) {
            this.getSKUValueFromMainActivity("single_monthly_alldevice_202011_399", monthlySingle);
            this.getSKUValueFromMainActivity("single_annual_alldevice_202011_3499", annualSingle);
            this.getSKUValueFromMainActivity("family_monthly_alldevice_202011_799", monthlyFamily);
            this.getSKUValueFromMainActivity("family_annual_alldevice_202011_6999", annualFamily);
            this.getSKUValueFromMainActivity("tablet_single_monthly_201810_199", tabletSingleMonthly);
            this.getSKUValueFromMainActivity("tablet_single_annual_201810_1499", tabletSingleAnnual);
            this.getSKUValueFromMainActivity("tablet_family_monthly_201810_398", tabletFamilyMonthly);
            this.getSKUValueFromMainActivity("tablet_family_annual_201810_2998", tabletFamilyAnnual);
        }
        // The blocked-currency array is sorted here too, keeping it ready for binary searches.
        Arrays.sort(blocked5yearLicenseCountries);
        // Posted with runOnUiThread so the label change happens on the UI thread whichever thread
        // called this.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getUpdatingPricesTV(PurchaseFragment.this).setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Static so makePurchaseStatic can use it; it needs an Activity context because it shows a
     * dialog with one neutral button immediately.
     */
    private static void showUserAlert(Context context, String title, String message) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNeutralButton(2131887348, null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    static void triggerShowUIWithMainActivityHashMap(PurchaseFragment fragment) {
        fragment.showUIWithMainActivtyHashMap();
    }

    @Deprecated
    private void updateLegacyPurchasesPhones(List<kidsPhoneId> listKids) {
        for (kidsPhoneId kp : listKids) {
            Billing billing = kp.getBilling();
            String productIDStr = billing.getProductId();
            if (productIDStr.equalsIgnoreCase("monthly_299") || productIDStr.equalsIgnoreCase("monthly_299_10percent_off")) {
                ownsSingleMonthlyLegacy = true;
            }
            if (productIDStr.equalsIgnoreCase("annual_2499") || productIDStr.equalsIgnoreCase("annual_2499_10percent_off")) {
                ownsSingleAnnualLegacy = true;
            }
            if (productIDStr.equalsIgnoreCase("one_time_1499_unmanaged") ||
                    productIDStr.equalsIgnoreCase("one_time_2499_unmanaged") ||
                    productIDStr.equalsIgnoreCase("one_time_3999_unmanaged_10percent_off") ||
                    productIDStr.equalsIgnoreCase("one_time_3999_unmanaged")
            ) {
                ownsSingleOneTimeLegacy = true;
            }
        }
    }

    @Deprecated
    private void updateLegacyPurchasesTablets(List<kidsPhoneId> listKids) {
        for (kidsPhoneId kp : listKids) {
            Billing billing = kp.getBilling();
            String productIDStr = billing.getProductId();
            if (productIDStr.equalsIgnoreCase("onetime_999") ||
                    productIDStr.equalsIgnoreCase("onetime_999_10percent_off") ||
                    productIDStr.equalsIgnoreCase("onetime_499") ||
                    productIDStr.equalsIgnoreCase("onetime_family_1998")
            ) {
                ownsSingleOneTimeLegacyTablet = true;
            }
        }
    }

    /**
     * Fills the format resource with the total device count first and the licensed count second;
     * for example 3 devices with 2 licences gives the values 3 and 2.
     */
    private void updateUiLicenseText(int phoneNum, int appNumber) {
        if (accountInfo != null) {
            String licensestatus = String.format(getResources().getString(2131887027), phoneNum, appNumber);
            accountInfo.setText(licensestatus);
        }
    }

    // True while the deferral period lasts and at least one child device was registered before the new pricing started
    private boolean usePreQ42016OneTimePrices() {
        // After the defer end time this returns false without reading preferences; before it, any
        // child registered at or before the start time makes it true.
        long now = System.currentTimeMillis();
        if (now > Q4_2016_PRICING_DEFER_END_DATE) {
            return false;
        }
        SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        String serializedRegResp = prefs.getString("regResponse", "");
        RegisterResponse regResp = new Gson().fromJson(serializedRegResp, RegisterResponse.class);
        List<kidsPhoneId> listKids = null;

        if (regResp != null && regResp.getKidsPhoneId() != null)
            listKids = regResp.getKidsPhoneId();
        if (listKids != null && listKids.size() > 0) {
            for (kidsPhoneId kp : listKids) {
                long regTime = ParentAppHelper.getKidRegistrationTime(getActivity(), kp.getID());
                if (regTime <= Q4_2016_PRICING_START_DATE) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean verifyDeveloperPayload(PlayStorePurchase purchase) {
        throw null;
    }

    /**
     * An IOException from Security.verifyPurchase counts as a failed check, so handlePurchase
     * drops that purchase.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * These static accessors expose private instance and static state to anonymous callbacks, the
     * result receiver and the nested dialog classes.
     */
    static void setPreventPurchaseLock(boolean b) {
        preventPurchaseLock = b;
    }

    static String getFromWhere(PurchaseFragment fragment) {
        return fragment.fromWhere;
    }

    static BillingClient getBillingClient(PurchaseFragment fragment) {
        return fragment.mBillingClient;
    }

    static void applyInAppSKUPrices(PurchaseFragment fragment, List<ProductDetails> skuDetailsList) {
        fragment.populateInAppSKUPrices(skuDetailsList);
    }

    static ProgressDialog getProgressDialog(PurchaseFragment fragment) {
        return fragment.mProgressDialog;
    }

    static void setBillingClientResponseCode(PurchaseFragment fragment, int responseCode) {
        fragment.mBillingClientResponseCode = responseCode;
    }

    static boolean checkSubscriptionsSupported(BillingClient client) {
        return areSubscriptionsSupported(client);
    }

    static TextView getUpdatingPricesTV(PurchaseFragment fragment) {
        return fragment.updatingPricesTV;
    }

    static boolean checkMainActivitySKUHashmapAvailable(PurchaseFragment fragment) {
        return fragment.isMainActivitySKUHashmapAvaiable();
    }

    static void setBillingClient(PurchaseFragment fragment, BillingClient billingClient) {
        fragment.mBillingClient = billingClient;
    }

    static void setProgressDialog(PurchaseFragment fragment, ProgressDialog progressDialog) {
        fragment.mProgressDialog = progressDialog;
    }

    static void applySubsSKUPrices(PurchaseFragment fragment, List<ProductDetails> skuDetailsList) {
        fragment.populateSubsSKUPrices(skuDetailsList);
    }

    static void notifyQueryPurchasesFinished(PurchaseFragment fragment, List purchases, int resultId) {
        fragment.onQueryPurchasesFinished(purchases, resultId);
    }

    static void triggerQueryPurchases(PurchaseFragment fragment) {
        fragment.queryPurchases();
    }

    /**
     * Called from PurchaseWarningDialog after the user confirms the pre-selected device.
     */
    static void makePurchaseFromDialog(PurchaseFragment fragment, Long phoneID, String sku) {
        makePurchaseStatic(fragment, phoneID, sku);
    }

    /**
     * Called from the selection dialogs with their own list, so the selected entry there decides
     * the device.
     */
    static void continuePurchaseFromDialog(PurchaseFragment fragment, String sku, List<TempKidsPhone> tempPhoneList) {
        nowContinuePurchaseStatic(fragment, sku, tempPhoneList);
    }

    static void triggerPlayStoreRating(PurchaseFragment fragment) {
        fragment.promptForPlayStoreRating();
    }

    /**
     * Dismissal errors are swallowed, and the field is nulled so the next progress result creates
     * a fresh dialog.
     */
    @Override
    public void dismissProcessDialog() {
        if (getActivity() == null) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
            mProgressDialog = null;
        }
    }

    /**
     * Every radio tap first unchecks all radios, then checks the tapped one, records its product
     * id, scrolls to the bottom and, for most products, shows a price description; the buy button
     * starts initiatePurchase with that id.
     */
    @Override
    public void onClick(View v) {

        // The tapped view's id is looked up again in the fragment's root view to decide whether it
        // is a radio, so only radio taps clear the selection.
        if (view.findViewById(v.getId()) instanceof RadioButton) {
            clearRadio();
        }

        switch (v.getId()) {
            case R.id.licenceInfo:
                showPhoneLicencedStatus();
                break;

            case R.id.buyButton:
                // Without a prior radio tap, the buy button shows an error dialog and no purchase
                // starts.
                if (wantToPurchaseSKU != null) {
                    initiatePurchase(wantToPurchaseSKU);
                } else {
                    PurchaseErrorDialog purchaseErrorDialog = new PurchaseErrorDialog();
                    Bundle b = new Bundle();
                    b.putString("title", getString(2131887494));
                    b.putString("message", getString(2131887421));
                    purchaseErrorDialog.setArguments(b);
                    purchaseErrorDialog.show(getChildFragmentManager(), "NODEVICE");
                }
                break;

            case R.id.monthlySingle:
                monthlySingle.setChecked(true);
                // All-device ids send initiatePurchase into its all-device branch, which covers
                // Android phones and iOS devices together.
                wantToPurchaseSKU = "single_monthly_alldevice_202011_399";
                scrollView.fullScroll(View.FOCUS_DOWN);
                showDescription(getActivity().getString(2131887391), getActivity().getString(2131887155), getActivity().getString(2131887727));
                break;

            case R.id.annualSingle:
                annualSingle.setChecked(true);
                wantToPurchaseSKU = "single_annual_alldevice_202011_3499";
                scrollView.fullScroll(View.FOCUS_DOWN);
                showDescription(getActivity().getString(2131887389), getActivity().getString(2131888137), getActivity().getString(2131887727));
                break;

            case R.id.monthlyFamily:
                monthlyFamily.setChecked(true);
                wantToPurchaseSKU = "family_monthly_alldevice_202011_799";
                scrollView.fullScroll(View.FOCUS_DOWN);
                showDescription(getActivity().getString(2131887391), getActivity().getString(2131887155), getActivity().getString(2131886854));
                break;

            case R.id.annualFamily:
                annualFamily.setChecked(true);
                wantToPurchaseSKU = "family_annual_alldevice_202011_6999";
                scrollView.fullScroll(View.FOCUS_DOWN);
                showDescription(getActivity().getString(2131887389), getActivity().getString(2131888137), getActivity().getString(2131886854));
                break;

            case R.id.tabletOneTimeSingle:
                tabletOneTimeSingle.setChecked(true);
                // The tablet one-time cases do not call showDescription, so any description shown
                // earlier stays on screen.
                wantToPurchaseSKU = "tablet_onetime_999";
                scrollView.fullScroll(View.FOCUS_DOWN);
                break;

            case R.id.tabletOneTimeFamily:
                tabletOneTimeFamily.setChecked(true);
                wantToPurchaseSKU = "tablet_onetime_family_1998";
                scrollView.fullScroll(View.FOCUS_DOWN);
                break;

            case R.id.tabletFamilyAnnual:
                tabletFamilyAnnual.setChecked(true);
                wantToPurchaseSKU = "tablet_family_annual_201810_2998";
                scrollView.fullScroll(View.FOCUS_DOWN);
                showDescription(getActivity().getString(2131887826), getActivity().getString(2131888137), getActivity().getString(2131886854));
                break;

            case R.id.tabletFamilyMonthly:
                tabletFamilyMonthly.setChecked(true);
                wantToPurchaseSKU = "tablet_family_monthly_201810_398";
                scrollView.fullScroll(View.FOCUS_DOWN);
                showDescription(getActivity().getString(2131887827), getActivity().getString(2131887155), getActivity().getString(2131886854));
                break;

            case R.id.tabletSingleAnnual:
                tabletSingleAnnual.setChecked(true);
                wantToPurchaseSKU = "tablet_single_annual_201810_1499";
                scrollView.fullScroll(View.FOCUS_DOWN);
                showDescription(getActivity().getString(2131887826), getActivity().getString(2131888137), getActivity().getString(2131887727));
                break;

            case R.id.tabletSingleMonthly:
                tabletSingleMonthly.setChecked(true);
                wantToPurchaseSKU = "tablet_single_monthly_201810_199";
                scrollView.fullScroll(View.FOCUS_DOWN);
                showDescription(getActivity().getString(2131887827), getActivity().getString(2131887155), getActivity().getString(2131887727));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        String Base64 = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        BASE_64_ENCODED_PUBLIC_KEY = Base64;
        preventPurchaseLock = true;
        if (ParentAppHelper.getCheckPurchaseStatusResponse(getActivity()) == null) {
            ParentAppHelper.syncPurchaseStatus(getActivity(), true, true, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_purchase, container, false);
    }

    /**
     * The connection is ended only when the client is ready; an unready client is left as it is
     * and the field keeps its reference.
     */
    @Override
    public void onDestroy() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu_purchaes_show_active_orders) {
            showActiveOrders();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            purchaseForPhoneID = 0L;
        } else {
            // Handle any other error codes.
            purchaseForPhoneID = 0L;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title is set only when the host activity provides a support action bar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar aBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (aBar != null)
                aBar.setTitle(getActivity().getString(2131887790));
        }

        preventSubsPurchaseUntilPricesAvailable();
        preventInAppPurchaseUntilPricesAvailable();

        if (!isMainActivitySKUHashmapAvaiable()) {
            // On the first resume setup has usually not reported yet, so this branch does nothing
            // and the queries start from the setUpBilling callback instead.
            if (mBillingClient != null && mBillingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                queryPurchases();
                queryAvailableSKUs();
            }
        } else {
            showUIWithMainActivtyHashMap();
        }

        this.setUpUI();

        // Only sets the flag; no warning is shown from this method.
        if (!iOSFirstWarningShown && numberOfIOSDevices > getNumberIOSDevicesLicensedIncLegacy(this.listOfKidsPhones)) {
            iOSFirstWarningShown = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        Bundle bun = this.getArguments();
        if (bun != null) {
            // A missing "from" argument becomes an empty string, which later goes to
            // MainActivity.reselectThePage.
            fromWhere = bun.getString("from", "");
        }

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        voucherArea = (LinearLayout) view.findViewById(R.id.voucherArea);
        // Hidden until the voucher checkbox is ticked; its change listener below shows it again.
        voucherArea.setVisibility(View.GONE);
        // Get the UI items and set their outlets
        accountInfo = (TextView) view.findViewById(R.id.accountInfo);
        monthlySingle = (RadioButton) view.findViewById(R.id.monthlySingle);
        monthlySingle.setOnClickListener(this);
        annualSingle = (RadioButton) view.findViewById(R.id.annualSingle);
        annualSingle.setOnClickListener(this);
        oneTimeLicenseText = (TextView) view.findViewById(R.id.oneTimeLicenseText);
        llOneTimeLicense = (LinearLayout) view.findViewById(R.id.llOneTimeLicense);
        oneTimeSingle = (RadioButton) view.findViewById(R.id.oneTimeSingle);
        oneTimeSingle.setOnClickListener(this);
        monthlyFamily = (RadioButton) view.findViewById(R.id.monthlyFamily);
        monthlyFamily.setOnClickListener(this);
        annualFamily = (RadioButton) view.findViewById(R.id.annualFamily);
        annualFamily.setOnClickListener(this);
        oneTimeFamily = (RadioButton) view.findViewById(R.id.oneTimeFamily);
        oneTimeFamily.setOnClickListener(this);
        tabletOneTimeSingle = (RadioButton) view.findViewById(R.id.tabletOneTimeSingle);
        tabletOneTimeSingle.setOnClickListener(this);
        tabletOneTimeFamily = (RadioButton) view.findViewById(R.id.tabletOneTimeFamily);
        tabletOneTimeFamily.setOnClickListener(this);
        tabletSingleMonthly = (RadioButton) view.findViewById(R.id.tabletSingleMonthly);
        tabletSingleMonthly.setOnClickListener(this);
        tabletSingleAnnual = (RadioButton) view.findViewById(R.id.tabletSingleAnnual);
        tabletSingleAnnual.setOnClickListener(this);
        tabletFamilyMonthly = (RadioButton) view.findViewById(R.id.tabletFamilyMonthly);
        tabletFamilyMonthly.setOnClickListener(this);
        tabletFamilyAnnual = (RadioButton) view.findViewById(R.id.tabletFamilyAnnual);
        tabletFamilyAnnual.setOnClickListener(this);

        view.findViewById(R.id.llSkuSubsDesc);

        View groupContainer = view.findViewById(R.id.groupContainer);
        View grpSingle = view.findViewById(R.id.grpSingle);
        View grpFamily = view.findViewById(R.id.grpFamily);
        View phoneGroupLabel = view.findViewById(R.id.phoneGroupLabel);
        View tabletGroupLabel = view.findViewById(R.id.tabletGroupLabel);

        // With several devices, a list with tablet-app devices and no phone-app device gets the
        // tablet layout, any phone-app device gets the phone layout, and a list with neither keeps
        // the layout defaults; the group container is hidden in every case.
        if (mLastTempList != null && mLastTempList.size() > 1) {
            boolean isHaveAndroidChild = isHaveAndroidChildPhone();
            boolean isHaveTabletChild = isHaveTabletChildPhone();
            // Example: two tablet-app entries give the tablet layout; one phone-app and one
            // tablet-app entry give the phone layout.
            if (!isHaveAndroidChild && isHaveTabletChild) { // pure Tablet
                tabletSingleMonthly.setVisibility(View.VISIBLE);
                tabletSingleAnnual.setVisibility(View.VISIBLE);
                tabletFamilyMonthly.setVisibility(View.VISIBLE);
                tabletFamilyAnnual.setVisibility(View.VISIBLE);

                monthlySingle.setVisibility(View.GONE);
                annualSingle.setVisibility(View.GONE);
                monthlyFamily.setVisibility(View.GONE);
                annualFamily.setVisibility(View.GONE);
                grpSingle.setVisibility(View.VISIBLE);
                grpFamily.setVisibility(View.VISIBLE);
                phoneGroupLabel.setVisibility(View.GONE);
                tabletGroupLabel.setVisibility(View.GONE);
            } else if (isHaveAndroidChild) { // pure Phone
                tabletSingleMonthly.setVisibility(View.GONE);
                tabletSingleAnnual.setVisibility(View.GONE);
                tabletFamilyMonthly.setVisibility(View.GONE);
                tabletFamilyAnnual.setVisibility(View.GONE);

                monthlySingle.setVisibility(View.VISIBLE);
                annualSingle.setVisibility(View.VISIBLE);
                monthlyFamily.setVisibility(View.VISIBLE);
                annualFamily.setVisibility(View.VISIBLE);
                grpSingle.setVisibility(View.GONE);
                grpFamily.setVisibility(View.GONE);
                phoneGroupLabel.setVisibility(View.VISIBLE);
                tabletGroupLabel.setVisibility(View.VISIBLE);
            }
            groupContainer.setVisibility(View.GONE);
        } else { // Single child phone
            // With one device, the tablet layout needs both sku and package name non-null and
            // either a "tablet" sku or the tablet app's package; anything else uses the phone
            // layout.
            groupContainer.setVisibility(View.VISIBLE);
            if (mLastTempList != null && mLastTempList.size() == 1 && mLastTempList.get(0) != null) {
                String sku = mLastTempList.get(0).getSku();
                String packageName = mLastTempList.get(0).getPackageName();
                if (sku != null && packageName != null && (sku.toLowerCase().contains("tablet") ||
                        packageName.toLowerCase().trim().equals("com.teldelin.tabletsecurity"))) { // pure Tablet
                    tabletSingleMonthly.setVisibility(View.VISIBLE);
                    tabletSingleAnnual.setVisibility(View.VISIBLE);
                    tabletFamilyMonthly.setVisibility(View.VISIBLE);
                    tabletFamilyAnnual.setVisibility(View.VISIBLE);

                    monthlySingle.setVisibility(View.GONE);
                    annualSingle.setVisibility(View.GONE);
                    monthlyFamily.setVisibility(View.GONE);
                    annualFamily.setVisibility(View.GONE);
                    grpSingle.setVisibility(View.VISIBLE);
                    grpFamily.setVisibility(View.VISIBLE);
                    phoneGroupLabel.setVisibility(View.GONE);
                    tabletGroupLabel.setVisibility(View.GONE);
                } else { // pure Phone
                    tabletSingleMonthly.setVisibility(View.GONE);
                    tabletSingleAnnual.setVisibility(View.GONE);
                    tabletFamilyMonthly.setVisibility(View.GONE);
                    tabletFamilyAnnual.setVisibility(View.GONE);

                    monthlySingle.setVisibility(View.VISIBLE);
                    annualSingle.setVisibility(View.VISIBLE);
                    monthlyFamily.setVisibility(View.VISIBLE);
                    annualFamily.setVisibility(View.VISIBLE);
                    grpSingle.setVisibility(View.GONE);
                    grpFamily.setVisibility(View.GONE);
                    phoneGroupLabel.setVisibility(View.VISIBLE);
                    tabletGroupLabel.setVisibility(View.VISIBLE);
                }
            }
        }

        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvLine = view.findViewById((R.id.tv_line));

        // Clears any checked state restored by the framework so no product appears selected before
        // wantToPurchaseSKU is set.
        clearRadio();

        voucherCheckBox = (CheckBox) view.findViewById(R.id.voucherCheckbox);
        // The checkbox starts invisible along with the code field.
        voucherCheckBox.setVisibility(View.INVISIBLE);
        voucherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    voucherCodeET.setVisibility(View.VISIBLE);
                    voucherArea.setVisibility(View.VISIBLE);
                    // Scrolling down keeps the newly shown voucher field in view.
                    scrollView.fullScroll(View.FOCUS_DOWN);
                } else {
                    voucherCodeET.setVisibility(View.INVISIBLE);
                    voucherArea.setVisibility(View.GONE);
                }
            }
        });
        voucherCodeET = (EditText) view.findViewById(R.id.voucherCodeET);
        voucherCodeET.setVisibility(View.INVISIBLE);

        licenceInfo = view.findViewById(R.id.licenceInfo);
        licenceInfo.setOnClickListener(this);

        updatingPricesTV = (TextView) view.findViewById(R.id.label_updating_prices);
        // Hidden at first; setUpBilling, called below, makes it visible again while prices load.
        updatingPricesTV.setVisibility(View.INVISIBLE);

        Button buy = (Button) view.findViewById(R.id.buyButton);
        buy.setOnClickListener(this);

        setUpBilling();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String from, String message) {
    }

    /**
     * Public static with a no-argument constructor so the FragmentManager can recreate it; title
     * and message come from its arguments each time the dialog is built, and its single button
     * just dismisses.
     */
    public static class PurchaseErrorDialog extends DialogFragment {
        String title;
        String message;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle b = this.getArguments();
            if (b != null) {
                title = b.getString("title");
                message = b.getString("message");
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

            builder.setPositiveButton(getResources().getString(2131887348), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.simple_dialog, null);
            TextView titleTV = (TextView) view.findViewById(R.id.title_TV);
            titleTV.setText(title);
            TextView messageTV = (TextView) view.findViewById(R.id.messageTV);
            messageTV.setText(message);
            builder.setView(view);

            return builder.create();
        }
    }

    /**
     * Confirmation dialog that buys for the pre-selected device through the parent
     * PurchaseFragment; it is shown with the child fragment manager, so getParentFragment returns
     * that fragment.
     */
    public static class PurchaseWarningDialog extends DialogFragment {
        String title;
        String message;
        String sku;
        Long phoneForPurchase;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle b = this.getArguments();
            if (b != null) {
                title = b.getString("title");
                message = b.getString("message");
                sku = b.getString("sku");
                // getLong returns 0 when the key is missing; initiatePurchase stores 0 whenever it
                // found no device id.
                phoneForPurchase = b.getLong("defaultPurchasePhoneID");
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

            // The confirm button exists only for a positive device id; with 0 the dialog turns
            // into an error notice with just the cancel button.
            if (phoneForPurchase > 0L) { // If there is a phone then can make purchase
                builder.setPositiveButton(getResources().getString(2131886615), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        makePurchaseFromDialog(((PurchaseFragment) getParentFragment()), phoneForPurchase, sku);
                        dialog.dismiss();
                    }
                });
            } else {
                title = "Phone ID Error";
                message = getString(2131886824);
            }
            builder.setNegativeButton(getResources().getString(2131886470), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.simple_dialog, null);
            TextView titleTV = (TextView) view.findViewById(R.id.title_TV);
            titleTV.setText(title);
            TextView messageTV = (TextView) view.findViewById(R.id.messageTV);
            messageTV.setText(message);
            builder.setView(view);

            return builder.create();
        }
    }

    /**
     * Same structure as PurchaseErrorDialog, used for every voucher rejection in initiatePurchase.
     */
    public static class VoucherErrorDialog extends DialogFragment {
        String title;
        String message;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle b = this.getArguments();
            if (b != null) {
                title = b.getString("title");
                message = b.getString("message");
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

            builder.setPositiveButton(getResources().getString(2131887348), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.simple_dialog, null);
            TextView titleTV = (TextView) view.findViewById(R.id.title_TV);
            titleTV.setText(title);
            TextView messageTV = (TextView) view.findViewById(R.id.messageTV);
            messageTV.setText(message);
            builder.setView(view);

            return builder.create();
        }
    }

    /**
     * Lets the user pick one device among those whose types are in the given array, built from
     * registration JSON passed as arguments; confirming checks the pick and continues the purchase
     * on the parent fragment.
     */
    public static class DialogWithSelectionWithMultiType extends DialogFragment {
        String title;
        String message;
        int[] phoneTypesForSelection;
        String sku;
        List<kidsPhoneId> list;
        String dataString;
        String voucherCode;
        List<TempKidsPhone> tempList;

        /**
         * Linear membership test over the type array; for example types {0, 10} with type 1 gives
         * false.
         */
        public boolean contains(int[] types, int type) {
            return ArrayUtils.contains(types, type);
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle b = this.getArguments();
            if (b != null) {
                phoneTypesForSelection = b.getIntArray("phoneTypesForSelection");
                title = b.getString("title");
                message = b.getString("message");
                sku = b.getString("sku");
                dataString = b.getString("dataString");
                voucherCode = b.getString("voucherCode");
                Gson gson = new Gson();
                RegisterResponse regResp = gson.fromJson(dataString, RegisterResponse.class);
                list = regResp.getKidsPhoneId();
                tempList = new ArrayList<TempKidsPhone>();
                if (list != null) {
                    for (kidsPhoneId kid : list) {
                        if (contains(phoneTypesForSelection, kid.getDeviceType())) { // only the requested device types
                            TempKidsPhone temp = new TempKidsPhone();
                            temp.setName(kid.getName());
                            temp.setNumber(kid.getPhoneNumber());
                            temp.setPhoneId(kid.getID());
                            String skuFromServer = kid.getBilling().getProductId();
                            // Product ids of length one or less are stored as null; for example ""
                            // or "x" both give null.
                            if (skuFromServer != null && skuFromServer.length() > 1) {
                                temp.setSku(skuFromServer);
                            } else {
                                temp.setSku(null);
                            }
                            temp.setSelected(false);
                            temp.setPackageName(kid.getPackageName());
                            tempList.add(temp);
                        }
                    }
                }
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

            // The button is created without a listener and wired in onShow, so a click without a
            // selection keeps the dialog open instead of dismissing it.
            builder.setPositiveButton(getResources().getString(2131887348), null);
            builder.setNegativeButton(getResources().getString(2131886470), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.alert_dialog_android_ios_options, null);
            TextView titleTV = (TextView) view.findViewById(R.id.title_TV);
            titleTV.setText(title);
            TextView messageTV = (TextView) view.findViewById(R.id.messageTV);
            messageTV.setText(message);
            final TextView tvError = (TextView) view.findViewById(R.id.tv_error);
            tvError.setVisibility(View.INVISIBLE);
            ListView listV = (ListView) view.findViewById(R.id.listView);
            listV.setAdapter(new TempKidsPhoneAdapter(getActivity(), tempList));
            builder.setView(view);
            final Dialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button promo_ok_button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    promo_ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean phoneSelected = false;
                            Long selectedPhoneId = null;
                            // Only the first selected entry is taken, even if the adapter marked
                            // several.
                            for (TempKidsPhone temp : tempList) {
                                if (temp.isSelected()) {
                                    selectedPhoneId = temp.getPhoneId();
                                    phoneSelected = true;
                                    break;
                                }
                            }
                            if (phoneSelected) {
                                // The same device can't hold this profile twice
                                boolean alreadyExists = false;
                                // The selected device is rejected with a message when its package
                                // matches the fixed child app package compared here; the dialog is
                                // dismissed either way.
                                for (kidsPhoneId kidsPhonedId : list) {
                                    if (selectedPhoneId != null && kidsPhonedId.getID() != null && selectedPhoneId.equals(kidsPhonedId.getID()) &&
                                            TextUtils.equals(kidsPhonedId.getPackageName().trim().toLowerCase(), "com.pgi.childapp")) {
                                        DialogUtils.showMessageDialog(getActivity(), null, getString(2131886467));
                                        alreadyExists = true;
                                        break;
                                    }
                                }
                                if (!alreadyExists) {
                                    continuePurchaseFromDialog((PurchaseFragment) getParentFragment(), sku, tempList);
                                }
                                dialog.dismiss();
                            } else {
                                tvError.setText(getString(2131887459, title));
                                tvError.setVisibility(View.VISIBLE);
                                // The missing-selection error text disappears again after 2000 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvError.setVisibility(View.INVISIBLE);
                                    }
                                }, 2000);
                            }
                        }
                    });
                }
            });
            return dialog;
        }
    }

    /**
     * Same selection dialog for a single device type: type 1 lists tablets only; any other value
     * lists phones, with iOS devices included only for non-subscription ids.
     */
    public static class DialogWithSelection extends DialogFragment {
        String title;
        String message;
        int phoneTypeForSelection;
        String sku;
        List<kidsPhoneId> list;
        String dataString;
        String voucherCode;
        List<TempKidsPhone> tempList;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle b = this.getArguments();
            if (b != null) {
                // A missing type defaults to 0, giving the phone list.
                phoneTypeForSelection = b.getInt("phoneTypeForSelection", 0);
                title = b.getString("title");
                message = b.getString("message");
                sku = b.getString("sku");
                dataString = b.getString("dataString");
                voucherCode = b.getString("voucherCode");
                Gson gson = new Gson();
                RegisterResponse regResp = gson.fromJson(dataString, RegisterResponse.class);
                list = regResp.getKidsPhoneId();
                tempList = new ArrayList<TempKidsPhone>();
                if (phoneTypeForSelection == 1) { // if it is a Tablet ONLY
                    for (kidsPhoneId kid : list) {
                        if (kid.getDeviceType() == 1) { // continue adding only if it's a tablet
                            TempKidsPhone temp = new TempKidsPhone();
                            temp.setName(kid.getName());
                            temp.setNumber(kid.getPhoneNumber());
                            temp.setPhoneId(kid.getID());
                            String skuFromServer = kid.getBilling().getProductId();
                            if (skuFromServer != null && skuFromServer.length() > 1) {
                                temp.setSku(skuFromServer);
                            } else {
                                temp.setSku(null);
                            }
                            temp.setSelected(false);
                            temp.setPackageName(kid.getPackageName());
                            tempList.add(temp);
                        }
                    }
                } else { // phones only
                    for (kidsPhoneId kid : list) {
                        if (kid.getDeviceType() == 10) { // iOS
                            // Subscriptions exclude iOS devices: for "single_annual_..." an iOS
                            // device is skipped, while for "single_one_time_..." it is listed.
                            if (!(sku.contains("annual") || sku.contains("monthly") || kid.getDeviceType() == 1)) {   // continue adding only if it's NOT a SUB and NOT a tablet
                                TempKidsPhone temp = new TempKidsPhone();
                                temp.setName(kid.getName());
                                temp.setNumber(kid.getPhoneNumber());
                                temp.setPhoneId(kid.getID());
                                String skuFromServer = kid.getBilling().getProductId();
                                if (skuFromServer != null && skuFromServer.length() > 1) {
                                    temp.setSku(skuFromServer);
                                } else {
                                    temp.setSku(null);
                                }
                                temp.setSelected(false);
                                temp.setPackageName(kid.getPackageName());
                                tempList.add(temp);
                            }
                        } else if (kid.getDeviceType() != 1) { // continue adding only if it's NOT a tablet
                            TempKidsPhone temp = new TempKidsPhone();
                            temp.setName(kid.getName());
                            temp.setNumber(kid.getPhoneNumber());
                            temp.setPhoneId(kid.getID());
                            String skuFromServer = kid.getBilling().getProductId();
                            if (skuFromServer != null && skuFromServer.length() > 1) {
                                temp.setSku(skuFromServer);
                            } else {
                                temp.setSku(null);
                            }
                            temp.setSelected(false);
                            temp.setPackageName(kid.getPackageName());
                            tempList.add(temp);
                        }
                    }

                }
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

            builder.setPositiveButton(getResources().getString(2131887348), null);
            builder.setNegativeButton(getResources().getString(2131886470), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.alert_dialog_android_ios_options, null);
            TextView titleTV = (TextView) view.findViewById(R.id.title_TV);
            titleTV.setText(title);
            TextView messageTV = (TextView) view.findViewById(R.id.messageTV);
            messageTV.setText(message);
            final TextView tvError = (TextView) view.findViewById(R.id.tv_error);
            tvError.setVisibility(View.INVISIBLE);
            ListView listV = (ListView) view.findViewById(R.id.listView);
            listV.setAdapter(new TempKidsPhoneAdapter(getActivity(), tempList));
            builder.setView(view);
            final Dialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button promo_ok_button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    promo_ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean phoneSelected = false;
                            // Only checks that something is selected; which device is used is
                            // decided in nowContinuePurchaseStatic from the same list.
                            for (TempKidsPhone temp : tempList) {
                                if (temp.isSelected()) {
                                    phoneSelected = true;
                                    break;
                                }
                            }
                            if (phoneSelected) {
                                continuePurchaseFromDialog((PurchaseFragment) getParentFragment(), sku, tempList);
                                dialog.dismiss();
                            } else {
                                tvError.setText(getString(2131887459, title));
                                tvError.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvError.setVisibility(View.INVISIBLE);
                                    }
                                }, 2000);
                            }
                        }
                    });
                }
            });
            return dialog;
        }
    }

    /**
     * Shows the cached purchase status: unused licences with their status text, and a list mapping
     * each order id to the devices using it.
     */
    public static class DialogPurchases extends DialogFragment {
        String title;
        String message;
        String dataString;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle b = this.getArguments();
            CheckPurchaseStatusResponse cpsr = null;
            if (b != null) {
                title = b.getString("title");
                message = b.getString("message");
                dataString = b.getString("dataString");
                Gson gson = new Gson();
                cpsr = gson.fromJson(dataString, CheckPurchaseStatusResponse.class);
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
            // Its listener does nothing, so the click just closes the dialog.
            builder.setPositiveButton(getResources().getString(2131887348), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View v = inflater.inflate(R.layout.purchases, null);
            TextView titleTV = (TextView) v.findViewById(R.id.title_TV);
            titleTV.setText(title);
            TextView messageTV = (TextView) v.findViewById(R.id.messageTV);
            messageTV.setText(message);
            // Now the list...
            LinearLayout unallocatedSubs = (LinearLayout) v.findViewById(R.id.unallocated_subs);
            TextView unallocatedsubsTV = (TextView) v.findViewById(R.id.unallocated_textView);
            // The licence statuses fetched here feed both the unused-licence text and the
            // order-to-device adapter.
            List useOrderIdsList = ParentAppHelper.getAllLicenses(getActivity(), cpsr); // Get statuses
            CheckPurchaseStatusResponse.AllLicensesInfo acpsr = null;
            if (cpsr != null && cpsr.getAllLicenses() != null) {
                acpsr = cpsr.getAllLicenses();
            }

            if (acpsr != null && acpsr.getUnusedLicenseList() != null) {
                List<CheckPurchaseStatusResponse.LicenseInfo> unusedSubs = acpsr.getUnusedLicenseList();
                // An empty unused list hides the section with INVISIBLE, so it still takes layout
                // space.
                if (unusedSubs.isEmpty()) {
                    unallocatedSubs.setVisibility(View.INVISIBLE);
                } else {
                    unallocatedSubs.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    // Each unused licence adds its order id, a line with its status in parentheses
                    // and a blank line, for example "A1\n(status)\n\n".
                    for (CheckPurchaseStatusResponse.LicenseInfo li : unusedSubs) {
                        sb.append(li.getOrderId());
                        sb.append("\n");
                        sb.append("(");
                        sb.append(PurchaseUtil.getOrderStatusMessage(getContext(), li.getOrderId(), useOrderIdsList));
                        sb.append(")");
                        sb.append("\n");
                        sb.append("\n");
                    }
                    unallocatedsubsTV.setText(sb);
                }
            } else {
                unallocatedSubs.setVisibility(View.INVISIBLE);
            }

            // Map phone (populate map)
            Map phoneIdMap = ParentAppHelper.getPhoneIdsByOrderId(getContext(), cpsr);
            // The list of OrderID to Phone Number(s)
            if (phoneIdMap != null) {
                // Map entries are copied into a list because the adapter takes a list; the list
                // view falls back to the empty view when it has no items.
                ArrayList items = new ArrayList<>();
                items.addAll(phoneIdMap.entrySet());
                ListView listV = (ListView) v.findViewById(R.id.listView);
                TextView empty = (TextView) v.findViewById(R.id.purchases_empty);
                listV.setEmptyView(empty);
                listV.setAdapter(new PhoneNumberMapAdapter(getActivity(), items, useOrderIdsList));
            }
            builder.setView(v);
            return builder.create();
        }
    }

    /**
     * Inner, not static, so result callbacks can reach the fragment; result code 1000 shows a
     * progress dialog, 1001 marks success and refreshes MainActivity, and -20, -21 and 1004 show
     * an alert with the service's description.
     */
    private class PuchaseResultReceiver extends ResultReceiver {
        public PuchaseResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 1001) {
                resultData.getString("RESPONSE_RESULT");
                dismissProcessDialog();
                // Each step after dismissal checks getActivity again, because the fragment may
                // have been detached while the service was running.
                if (getActivity() != null) {
                    PurchaseFragment.triggerPlayStoreRating(PurchaseFragment.this);
                }
                // MainActivity re-queries subscription purchases and reselects the page named by
                // fromWhere.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).querySKUSubPurchases();
                    ((MainActivity) getActivity()).reselectThePage(getFromWhere(PurchaseFragment.this));
                }
            } else if (resultCode == -20 || resultCode == -21 || resultCode == 1004) {
                String descriptionMsg = resultData.getString("RESPONSE_DESCRIPTION", null);
                dismissProcessDialog();
                if (getActivity() != null) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
                    builder.setIcon(R.drawable.ic_dialog_alert);
                    // For -20 and -21 the description becomes the alert title, for 1004 the alert
                    // message; an empty description adds neither.
                    if (resultCode != -20 && resultCode != -21) {
                        if (!TextUtils.isEmpty(descriptionMsg)) {
                            builder.setMessage(descriptionMsg); // Alert message
                        }
                    } else {
                        if (!TextUtils.isEmpty(descriptionMsg)) {
                            builder.setTitle(descriptionMsg); // Alert title
                        }
                    }
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                }
            } else if (resultCode == 1000) {
                if (getActivity() != null) {
                    setProgressDialog(PurchaseFragment.this, new ProgressDialog(getActivity()));
                    getProgressDialog(PurchaseFragment.this).setMessage(getString(2131887486));
                    getProgressDialog(PurchaseFragment.this).show();
                }
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }

    /**
     * Holds a voucher code and a licence value, starting as an empty string and zero.
     */
    private class SKUInfo {
        public String voucherCode;
        public double licenseValue;

        public SKUInfo() {
            voucherCode = "";
            licenseValue = 0;
        }
    }
}
