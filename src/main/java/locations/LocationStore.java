package locations;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DBManager;
import com.teldelin.parentapp.vo.LatestLocation;
import com.teldelin.parentapp.vo.LocationGcmResponse;

/**
 * Keeps a location the kid's phone reported (e.g. in an SMS reply) in the local location history
 * (locationTable), where LocationHelper.getLatestLocation and the location history screen read it.
 */
public class LocationStore {

    /**
     * Does nothing when the response carries no location. A location without a fix time is
     * stored as located when it was received (its createAt).
     */
    public static void saveLatestLocation(Context context, Long phoneId, LocationGcmResponse response) {
        if (context == null || phoneId == null || response == null || response.getData() == null
                || response.getData().getLatestLocation() == null) {
            return;
        }
        LatestLocation location = response.getData().getLatestLocation();
        Long locatedAt = location.getLocatedAt() != null ? location.getLocatedAt() : location.getCreateAt();

        ContentValues values = new ContentValues();
        values.put("phoneId", phoneId.toString());
        values.put("parameters", new Gson().toJson(location));
        values.put("locatedAt", locatedAt);
        values.put("createAt", location.getCreateAt());
        values.put("hasTrack", location.isStoresTrack() ? 1 : 0);
        values.put("isTrack", location.isTrack() ? 1 : 0);
        values.put("status", 0);
        values.put("address", location.getAddress());
        if (location.getAccuracy() != null) {
            values.put("accuracy", location.getAccuracy().intValue());
        }
        values.put("timeZoneName", location.getTimeZoneName());
        values.put("timeZoneId", location.getTimeZoneId());
        values.put("latitude", location.getLatitude() != null ? location.getLatitude().toString() : null);
        values.put("longitude", location.getLongitude() != null ? location.getLongitude().toString() : null);
        values.put("speed", location.getSpeed() != null ? location.getSpeed().toString() : null);

        DBManager dbManager = DBManager.getInstance(context);
        try {
            dbManager.insert("locationTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            dbManager.closeDatabase();
        }
    }
}
