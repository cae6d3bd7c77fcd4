/*
 * Handles the install referral broadcast by URL-decoding the "referrer" extra and splitting it
 * into key/value pairs. It then saves either fixed invitation values or the recognised utm values
 * to private shared preferences. Finally it hands the same intent to the Analytics
 * CampaignTrackingReceiver, even when the referrer is missing or fails to parse.
 */
package com.teldelin.parentapp.broadcaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.teldelin.parentapp.util.AdvertisingPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the referral parameters from the intent and stores them in shared preferences.
 * <p>
 * Expected referral intent params (url param constants are on left):
 * <ul>
 * <li>
 * utm_source   (an invitation_id param instead marks a shared invitation)
 * </li>
 * <li>
 * utm_medium
 * </li>
 * <li>
 * utm_term
 * </li>
 * <li>
 * utm_content
 * </li>
 * <li>
 * utm_campaign
 * </li>
 * </ul>
 */
public class CustomCampaignTrackingReceiver extends BroadcastReceiver {

    /**
     * In the non-invitation case, only these five keys are copied; any other referrer parameter is
     * dropped.
     */
    private static final String[] utmParamNames = {
            "utm_source",
            "utm_medium",
            "utm_term",
            "utm_content",
            "utm_campaign"
    };

    @Override
    public void onReceive( Context context , Intent intent ) {
        String referrer = intent.getStringExtra( "referrer" );
        // A null or empty referrer skips parsing and saving but still falls through to the
        // Analytics forwarding below.
        if ( referrer != null && referrer.length() > 0 ) {
            // A malformed percent escape makes decode throw IllegalArgumentException; it is
            // swallowed, so nothing is saved.
            try {
                // Decoding happens before splitting, so encoded separators count too:
                // "utm_source%3Dmail%26utm_medium%3Demail" becomes two pairs.
                referrer = URLDecoder.decode( referrer , "UTF-8" );
                String[] paramsArray = referrer.split( "&" );
                Map<String, String> params = new HashMap<>();
                for ( String param : paramsArray ) {
                    // "a=b=c" keeps only "b". "a=" and bare "a" give one element and are skipped.
                    // A repeated key keeps its last value.
                    String splitParam[] = param.split( "=" );
                    if ( splitParam.length >= 2 ) {
                        String key = splitParam[0];
                        String value = splitParam[1];
                        params.put( key, value );
                    }
                }

                saveReferralParams( context , params );
            } catch ( UnsupportedEncodingException | IllegalArgumentException e ) {
            }
        }


        CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
        campaignTrackingReceiver.onReceive( context , intent );
    }

    private void saveReferralParams( Context context , Map params ) {

        SharedPreferences referralPrefs = context.getSharedPreferences( "INSTALL_REFERRAL_PREFS_KEY" , Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = referralPrefs.edit();
        // An invitation_id wins over any utm values in the referrer. Only three fixed keys are
        // written here, so an earlier utm_term or utm_content stays stored.
        if ( params.containsKey( "invitation_id" ) ) {
            AdvertisingPrefs.setInviteId( context , (String) params.get( "invitation_id" ) );

            editor.putString( "utm_source" , "parent_app" );
            editor.putString( "utm_medium" , "referral" );
            editor.putString( "utm_campaign" , "shared_invitation" );
        } else {
            for ( String utmParam : utmParamNames ) {
                String value = (String) params.get( utmParam );
                if ( value != null ) {
                    editor.putString( utmParam , value );
                }
            }
        }
        // apply writes in the background.
        editor.apply();
    }


}
