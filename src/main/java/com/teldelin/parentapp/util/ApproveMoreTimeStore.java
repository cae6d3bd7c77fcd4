/*
 * Keeps the latest approve-more-time JSON for each session in the parrentapp preferences under
 * sessionId plus _approve_more_time_tag. saveApproveMoreTimeTag stores the raw server string when
 * it passes ServerApi.isJsonResponse. getApproveMoreTimeResponse parses it with Gson and returns
 * null when the context or session id is null or nothing is stored.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldelin.parentapp.vo.ApproveMoreTimeResponse;

public abstract class ApproveMoreTimeStore extends BaseAppHelper
{

    public static final ApproveMoreTimeResponse getApproveMoreTimeResponse(Context context, Long sessionId){

        ApproveMoreTimeResponse response = null;
        if (context != null && sessionId != null) {
            final SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            final String jsonResponse = prefs.getString(sessionId + "_approve_more_time_tag", "");
            // Unlike AppRestrictionStore there is no built-in default, so an empty entry yields
            // null.
            if (!TextUtils.isEmpty(jsonResponse)) {
                final Gson g = new Gson();
                response = g.fromJson(jsonResponse, ApproveMoreTimeResponse.class);
            }
        }
        return response;
    }


    public static final void saveApproveMoreTimeTag(Context context, Long sessionId, String jsonResponse){
        if(context != null && sessionId != null && jsonResponse != null && ServerApi.isJsonResponse(jsonResponse)){
            final SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            prefs.edit().putString(sessionId + "_approve_more_time_tag", jsonResponse).apply();
        }
    }


}
