/*
 * Reads and writes a child phone's location data. It finds the newest stored database location
 * with nonzero coordinates, keeps the last location GCM response as JSON in the "parrentapp"
 * preferences, parses a name-to-LatLng map from a raw resource, and looks up the phone number of a
 * response's kid phone. saveLocationGcmResponse and loadLocationGcmResponse share the key formed
 * from the phone id plus "_locationgcm_Msg". getPhoneNumberForResponse is an instance method and
 * needs setActivity on the shared INSTANCE first, because it reads preferences through that
 * activity.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshLocationHistoryAsyncTask;
import com.teldelin.parentapp.vo.LatestLocation;
import com.teldelin.parentapp.vo.LocationGcmResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

import app.report.ReportHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationHelper extends BaseAppHelper {
    private static final String TAG = "M";
    private Activity activity;
    /**
     * Shared instance returned by getInstance; the activity set on it is what
     * getPhoneNumberForResponse uses.
     */
    public static LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Queries up to 50 rows for the phone, newest locatedAt first. It returns the first row whose
     * latitude and longitude are both non-null and nonzero, or null when none qualifies. A point
     * exactly on the equator or the prime meridian is therefore treated as missing.
     */
    public static LatestLocation getLatestLocation(Context context, Long kidPhoneID) {
        Cursor cursor = null;
        List<LatestLocation> latestLocations = new ArrayList<>();
        DBManager dbManager = DBManager.getInstance(context);

        try {
            cursor = dbManager.query("locationTable", null,
                    RefreshLocationHistoryAsyncTask.LOCATION_TABLE_SELECTION, new String[]{kidPhoneID.toString()}, null, null, "locatedAt desc", "50");

            // The cursor starts before the first row, so moveToNext advances it before each read.
            // Once it moves past the last row, isAfterLast ends the loop; an empty result ends it
            // at once.
            while(!cursor.isAfterLast()) {
                if(cursor.moveToNext()) {
                    LatestLocation latestLocation = ReportHelper.latestLocationFromCursor(cursor);
                    latestLocations.add(latestLocation);
                }
            }
        } finally {
            if(cursor != null)
                cursor.close();

            // The database is closed in the finally block together with the cursor, so it also
            // runs when the query or a row conversion throws.
            dbManager.closeDatabase();
        }

        if (latestLocations.size() > 0) {
            for (LatestLocation location : latestLocations)
            {
                if (location != null)
                {
                    if (location.getLatitude() != null && location.getLatitude() != 0 && location.getLongitude() != null && location.getLongitude() != 0)
                        return location;
                }
            }
        }

        return null;
    }

    public static LocationGcmResponse loadLocationGcmResponse(Context context, Long childPhoneId) {
        DebugLog.debug(TAG, " LocationGcmResponse ");
        LocationGcmResponse lastGCMMessage = null;
        // The early return needs both to be null. A null context alone still returns null through
        // the check below. A null id with a context reads the key "null_locationgcm_Msg", because
        // string concatenation turns a null Long into "null".
        if(context == null && childPhoneId == null)
            return  null;
        if(context != null) {
            String lastGCMResponseMessage = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE).getString(childPhoneId + "_locationgcm_Msg", "");
            if (lastGCMResponseMessage.length() > 0) {
                Gson gson = new Gson();
                lastGCMMessage = gson.fromJson(lastGCMResponseMessage, LocationGcmResponse.class);
            }
        }
        return lastGCMMessage;
    }

    /**
     * Parses the raw resource line by line, each line read as key;latitude;longitude, into a map
     * from key to LatLng; for example "a;1.5;2.0" maps "a" to LatLng(1.5, 2.0). A read error
     * closes the reader and returns null instead of a partial map.
     */
    public static HashMap loadLocationMap(Context context) {
        HashMap map = new HashMap();
        Resources resources = context.getResources();
        InputStream inputStream = resources.openRawResource(R.raw.appsrctud);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String line = null;
        while(true) {
            try {
                // readLine returns null at end of stream, which leaves the loop.
                if (!((line = bufferedReader.readLine()) != null))
                    break;
            } catch (IOException e){
                closeQuietly(bufferedReader);
                return  null;
            }
            // Lines with fewer than three fields or non-numeric coordinates throw and are skipped.
            // Fields after the third are ignored, and a later line with the same key replaces the
            // earlier entry.
            try {
                String[] tokens = line.split(";");
                map.put(tokens[0], new LatLng(Double.valueOf(tokens[1]), Double.valueOf(tokens[2])));
            }catch (Exception e) {
            }
        }

        closeQuietly(bufferedReader);
        return map;
    }

    /**
     * Closing the BufferedReader also closes the wrapped reader and resource stream; an error
     * while closing is discarded.
     */
    private static void closeQuietly(BufferedReader reader) {
        try {
            reader.close();
        } catch (IOException e) {
        }
    }

    public static void saveLocationGcmResponse(Context context, LocationGcmResponse locationGcmResponse, String childPhoneId){
        Gson json = new Gson();
        final SharedPreferences settings = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        // The response is serialized before any check, and Gson turns a null response into the
        // JSON text "null".
        String locationGcmResponseMessage = json.toJson(locationGcmResponse);
        SharedPreferences.Editor editor;
        // Long.valueOf throws NumberFormatException for a non-numeric id before anything is
        // written.
        int childApp = ParentAppHelper.getDeviceType(context, Long.valueOf(childPhoneId));
        if(childApp == 10) {
            String lastGCMResponseMessage = settings.getString(childPhoneId + "_locationgcm_Msg", null);
            if (!TextUtils.isEmpty(lastGCMResponseMessage)) {
                LocationGcmResponse previousLocationGcmResponse = AppUtils.fromJson(lastGCMResponseMessage,LocationGcmResponse.class);
                // Every step of both command info chains must be non-null for the comparison; if
                // any is missing, the new response is saved normally.
                if (previousLocationGcmResponse.getData() != null && previousLocationGcmResponse.getData().getCommandInfo() != null
                        && previousLocationGcmResponse.getData().getCommandInfo().getCommandId() != null
                        && previousLocationGcmResponse.getData().getCommandInfo().getStatus() != null) {
                    if (locationGcmResponse != null && locationGcmResponse.getData() != null
                            && locationGcmResponse.getData().getCommandInfo() != null
                            && locationGcmResponse.getData().getCommandInfo().getCommandId() != null
                            && locationGcmResponse.getData().getCommandInfo().getStatus() != null) {
                        if (locationGcmResponse.getData().getCommandInfo().getCommandId().equals(previousLocationGcmResponse.getData().getCommandInfo().getCommandId())) {
                            // Only a status change from 10 to 1 on the same command id is refused.
                            // Stored command 7 with status 10 and new command 7 with status 1
                            // returns without writing; a new status of 10, or a different command
                            // id, is written.
                            if (previousLocationGcmResponse.getData().getCommandInfo().getStatus() == 10 &&
                                    locationGcmResponse.getData().getCommandInfo().getStatus() == 1) {
                                return;
                            }
                        }
                    }
                }
            }
        }
        editor = settings.edit();
        editor.putString(childPhoneId + "_locationgcm_Msg", locationGcmResponseMessage);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    /**
     * Takes the phone id from the response, or from the selectedPhoneNewId preference (0 when
     * unset) when the response is null. Returns the phone number of the matching kid in the stored
     * registration response, or null when there is no registration response or no match.
     */
    public String getPhoneNumberForResponse(LocationGcmResponse locationGcmResponse) {
        final SharedPreferences settings = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        Long selectedPhoneNewId = locationGcmResponse == null ? (Long) settings.getLong("selectedPhoneNewId", 0) : locationGcmResponse.getKidPhoneId();
        String registerResponseString = settings.getString("regResponse", "");
        Gson json = new Gson();
        // An empty stored string makes Gson return null, which the check below handles.
        RegisterResponse registerResponse = json.fromJson(registerResponseString, RegisterResponse.class);

        if (registerResponse != null && registerResponse.getKidsPhoneId() != null && !registerResponse.getKidsPhoneId().isEmpty()) {
            for (kidsPhoneId kid : registerResponse.getKidsPhoneId()) {
                // Ids are compared as decimal strings, so a selected id of 42 matches a kid whose
                // getID gives 42.
                if ((selectedPhoneNewId.toString()).equalsIgnoreCase(String.valueOf(kid.getID()))) {
                    return kid.getPhoneNumber();
                }
            }}
        return null;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


}
