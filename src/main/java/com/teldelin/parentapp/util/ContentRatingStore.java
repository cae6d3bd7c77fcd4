/*
 * Saves and loads one content-rating response per kid phone as JSON in the parrentapp preferences,
 * under the id followed by "_content_rating" (id 42 gives "42_content_rating").
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.vo.RefreshContentRatingResponse;

public abstract class ContentRatingStore extends BaseAppHelper {

    public static final RefreshContentRatingResponse loadContentRating(Context context, Long kidsPhoneId) {

        if (context != null && kidsPhoneId != null) {
            SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            String jsonString = prefs.getString(kidsPhoneId + "_content_rating", "");
            RefreshContentRatingResponse response = null;
            // An empty default means nothing was saved, so null is returned, just as it is for a
            // null context or id.
            if (jsonString.length() > 0) {
                Gson gson = new Gson();
                response = gson.fromJson(jsonString, RefreshContentRatingResponse.class);
            }
            return response;
        }
        return null;
    }

    public static final void saveContentRating(Context context, Long kidsPhoneId, RefreshContentRatingResponse response) {

        // Nothing is written when the context, the id or the response is null, so an existing
        // entry is never replaced by an empty one.
        if (context != null && kidsPhoneId != null && response != null) {
            SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            prefs.edit().putString(kidsPhoneId + "_content_rating", gson.toJson(response)).apply();
        }
    }
}
