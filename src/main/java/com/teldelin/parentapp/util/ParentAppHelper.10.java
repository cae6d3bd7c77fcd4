package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.GeoZone;
import com.teldelin.parentapp.vo.RefreshGeoZoneResponse;
import com.teldelin.parentapp.vo.RefreshTrackLocationResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.TrackLocation;
import com.teldelin.parentapp.vo.UITimeSlots;
import com.teldelin.parentapp.vo.kidsPhoneId;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes the "parrentapp" preferences and builds the table rows for geo zones and time
 * slots. Most methods return early, or return empty or null, until an activity is set.
 */
public class ParentAppHelper extends BaseAppHelper {
    private Boolean active = false;
    private UITimeSlots timeSlots;

    private Activity activity;
    private Integer deviceType;
    private Context context2;

    /* Sets the current activity and keeps its application context */
    public void setActivity(Activity activity) {
        this.activity = activity;
        // Keeps the application context as well, so the context outlives the activity.
        this.context2 = activity.getApplicationContext();
    }

    @Override
    public void setContext(Context context) {
        // Sets only the context. Methods that need the activity still return early.
        this.context2 = context;
    }

    public void showError(Exception e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        String msg = activity.getResources().getString(R.string.error_occured);
        showMessageDialog(msg);
    }

    public void saveTrackLocation(RefreshTrackLocationResponse trackResponse) {
        if (activity == null) return;
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE);
        String json = "";
        Gson gson = new Gson();
        json = gson.toJson(trackResponse);
        Long selectedPhoneNewId = prefs.getLong("selectedPhoneNewId", 0L);
        // Each child phone has its own track entry. For example, phone id 42 gives the key
        // "42_track". With no phone selected the id defaults to 0, giving "0_track". A new save
        // replaces the previous entry for that phone.
        String key = selectedPhoneNewId+"_track";
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, json);
        // apply writes in the background, so a read right after this call is served from memory.
        editor.apply();
    }

    public RefreshGeoZoneResponse loadGeoZones() {
        if (activity == null) return null;
        SharedPreferences prefs =
                activity.getSharedPreferences(
                        "parrentapp", Context.MODE_PRIVATE);
        RefreshGeoZoneResponse geoZoneResponse;
        Long selectedPhoneNewId = prefs.getLong("selectedPhoneNewId", 0L);
        // Uses the same per-phone key scheme as the track entry, e.g. "42_geoZone".
        String key = selectedPhoneNewId+"_geoZone";
        String geoJson = prefs.getString(key, "");
        // An absent entry reads as the empty default and returns null, just like a missing
        // activity.
        if (geoJson.length() > 0) {
            geoZoneResponse = new Gson().fromJson(geoJson, RefreshGeoZoneResponse.class);
        } else {
            return null;
        }
        return geoZoneResponse;
    }

    public void populateGeoZoneList() {
        if (activity == null) return;
        TableLayout geoZoneTable = activity.findViewById(R.id.tblLayoutTrack);

        if (geoZoneTable == null) return;
        geoZoneTable.removeAllViews();

        RefreshGeoZoneResponse geoZoneList = loadGeoZones();

        //*****************************************************************************
        // populate zones
        //*****************************************************************************

        int currIndex = 0;
        if (geoZoneList != null && geoZoneList.getData() != null && geoZoneList.getData().size() > 0) {
            for (GeoZone geoZone : geoZoneList.getData()) {
                TableRow tr = new TableRow(this.activity);
                tr.setBackgroundResource(R.drawable.i_selectable_item);
                // Row ids run 100, 101, 102 and so on in list order.
                tr.setId(100 + currIndex);
                // Rows and their buttons carry the GeoZone as a tag, so each listener reads its
                // zone back from the clicked view.
                tr.setTag(geoZone);

                ViewGroup.LayoutParams trParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tr.setLayoutParams(trParams);

                tr.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        TrackLocation trackLocation = (TrackLocation) ((TableRow) v).getTag();
                        Button b = v.findViewById(R.id.i_zone_select_button);
                        b.setBackgroundResource(R.drawable.zone_not_selected);
                    }
                });

                LinearLayout rowDetails = new LinearLayout(this.activity);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowDetails.setOrientation(LinearLayout.VERTICAL);

                // Add zone name and checkbox
                LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService
                        (Activity.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null root ignores the layout's own root parameters. That is why
                // each addView passes rowParams explicitly.
                View nameAndCheckbox = inflater.inflate(R.layout.i_zone_name_and_select_checkbox, null);

                TextView zoneNameView = nameAndCheckbox.findViewById(R.id.i_zone_name);
                zoneNameView.setId(200);

                Button zoneCheckButton = nameAndCheckbox.findViewById(R.id.i_zone_select_button);
                zoneCheckButton.setTag(geoZone);
                // A null status is shown as not selected.
                if (geoZone.getStatus() != null && geoZone.getStatus()) {
                    zoneCheckButton.setBackgroundResource(R.drawable.zone_selected);
                } else {
                    zoneCheckButton.setBackgroundResource(R.drawable.zone_not_selected);
                }

                zoneCheckButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Button b = v.findViewById(R.id.i_zone_select_button);
                        // The tag holds the GeoZone from the list loaded when the rows were built.
                        // Toggling its status changes that object, which is then written back.
                        final GeoZone geoZoneLocal = (GeoZone) b.getTag();
                        if (geoZoneLocal.getStatus() != null && geoZoneLocal.getStatus()) { //UPDATE to false
                            geoZoneLocal.setStatus(false);
                            b.setBackgroundResource(R.drawable.zone_not_selected);

                        } else { //UPDATE to true
                            geoZoneLocal.setStatus(true);
                            b.setBackgroundResource(R.drawable.zone_selected);
                        }

                        saveZoneStatus(geoZoneLocal);

                        Button btnSetZones = getHostActivity(ParentAppHelper.this).findViewById(R.id.setZone);
                        // Any toggle or delete enables the setZone button, so the changed zones
                        // can be sent on.
                        btnSetZones.setEnabled(true);
                    }

                    private void saveZoneStatus(GeoZone geoZone) {
                        RefreshGeoZoneResponse geoZoneResponse = loadGeoZones();
                        // Rows are built only when loadGeoZones returned data, so a stored list is
                        // expected here. Saving rewrites the whole stored response, not just this
                        // zone.
                        List<GeoZone> oldZones = geoZoneResponse.getData();
                        List<GeoZone> newZones = new ArrayList<GeoZone>();

                        // Zones are matched by name ignoring case, so "Home" and "home" count as
                        // one zone. The clicked zone replaces its match and is appended last, so
                        // saving moves it to the end of the list. Zones with a null name are
                        // dropped.
                        for (GeoZone zone : oldZones) {
                            if (zone.getZoneName() != null) {
                                if (!zone.getZoneName().equalsIgnoreCase(geoZone.getZoneName())) {
                                    newZones.add(zone);
                                }
                            }
                        }
                        newZones.add(geoZone);
                        geoZoneResponse.setData(newZones);
                        saveGeoZone(geoZoneResponse);
                    }

                });

                rowDetails.addView(nameAndCheckbox, rowParams);
                // add the zone delete control
                LayoutInflater zoneControlsLayout = (LayoutInflater) this.activity.getSystemService
                        (Activity.LAYOUT_INFLATER_SERVICE);
                View zoneControlLayout = zoneControlsLayout.inflate(R.layout.i_zone_delete_button, null);
                TextView zoneControlsLayoutText = zoneControlLayout.findViewById(R.id.i_zone_name);
                zoneControlsLayoutText.setId(800);
                ImageButton zoneDeleteButton = zoneControlLayout.findViewById(R.id.zoneDeleteButton);
                zoneDeleteButton.setId(400);
                zoneDeleteButton.setTag(geoZone);
                zoneDeleteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ImageButton b = (ImageButton) v;
                        final GeoZone geoZoneLocal = (GeoZone) b.getTag();
                        deleteZone(geoZoneLocal);
                        Button btnSetZones = getHostActivity(ParentAppHelper.this).findViewById(R.id.setZone);
                        btnSetZones.setEnabled(true);
                    }

                    private void deleteZone(GeoZone geoZone) {
                        RefreshGeoZoneResponse geoZoneResponse = loadGeoZones();
                        List<GeoZone> oldZones = geoZoneResponse.getData();
                        List<GeoZone> newZones = new ArrayList<GeoZone>();

                        for (GeoZone zone : oldZones) {
                            if (zone.getZoneName() != null) {
                                if (!zone.getZoneName().equalsIgnoreCase(geoZone.getZoneName())) {
                                    newZones.add(zone);
                                }
                            }
                        }
                        geoZoneResponse.setData(newZones);

                        saveGeoZone(geoZoneResponse);

                        // Rebuilds every row from the list just saved. populateGeoZoneList clears
                        // the table first, so the deleted row disappears and the others are
                        // renumbered.
                        populateGeoZoneList();
                    }
                });

                zoneNameView.setText(geoZone.getZoneName());


                if (geoZone.getTimeslots() != null && geoZone.getTimeslots().size() > 0) {
                    int timeslotNum = 0;
                    for (TimeSlots ts : geoZone.getTimeslots()) {
                        View currentTimeSlotView =
                                inflater.inflate(R.layout.i_zone_add_timeslot_number, null);
                        TextView timeSlotName =
                                currentTimeSlotView.findViewById(R.id.i_zone_name);
                        // Time slot name views get ids 200 + n and day views get 300 + n, where n
                        // counts slots within this zone.
                        timeSlotName.setId(200 + timeslotNum);

                        timeSlotName.setText(TimeSlotUtils.formatTimeSlot(ts));

                        TextView timeSlotDays =
                                currentTimeSlotView.findViewById(R.id.i_zone_days);
                        timeSlotDays.setId(300 + timeslotNum);
                        timeSlotDays.setText(TimeSlotUtils.getDaysDescription(null, ts.getMultiplePattern()));
                        rowDetails.addView(currentTimeSlotView, rowParams);
                        ++timeslotNum;
                    }
                }
                rowDetails.addView(zoneControlLayout, rowParams);
                tr.addView(rowDetails);
                geoZoneTable.addView(tr, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                currIndex++;
            }
        }
    }

    public void populateTimeSlotTable(List<TimeSlots> timeSlots, int populateDefault) {
        if (activity == null) return;
        TableLayout timeSlotTable;

        // A value of 0 fills the time slot table. Any other value fills the track table instead.
        if (populateDefault == 0) {
            timeSlotTable = (TableLayout) activity.findViewById(R.id.tblLayoutTimeSlots);
        } else {
            timeSlotTable = (TableLayout) activity.findViewById(R.id.tblLayoutTrack);
        }


        // A null or empty list still clears the table, so the empty-state check below shows the
        // empty text.
        if (timeSlots == null || timeSlots.isEmpty()) {
            timeSlotTable.removeAllViews();
        } else {

            timeSlotTable.removeAllViews();
            int i = 0;
            for (TimeSlots slot : timeSlots) {
                final TableRow tr = new TableRow(this.activity);
                tr.setId(100 + i);
                tr.setTag(slot);

                ViewGroup.LayoutParams trParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tr.setLayoutParams(trParams);

                LinearLayout rowDetails = new LinearLayout(this.activity);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowDetails.setOrientation(LinearLayout.VERTICAL);


                LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService
                        (Activity.LAYOUT_INFLATER_SERVICE);
                View rowNumber = inflater.inflate(2131493261, null);

                TextView rowNumText = rowNumber.findViewById(2131297778);
                // Slots without a label show the generic time slot string.
                if (slot.getLabel() != null) {
                    rowNumText.setText(slot.getLabel());
                } else {
                    rowNumText.setText(R.string.Timeslot);
                }



                TextView rowTimeDays = rowNumber.findViewById(2131297779);
                rowTimeDays.setText(TimeSlotUtils.formatTimeSlot(slot) + " " +
                        TimeSlotUtils.getDaysDescription(this.context2, slot.getMultiplePattern()));

                rowDetails.addView(rowNumber, rowParams);
                tr.addView(rowDetails);
                timeSlotTable.addView(tr, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                i++;
            }
        }
        TextView emptyTxt = activity.findViewById(R.id.emptyElement);
        // Visibility follows the row count after the rebuild: no rows hides the table and shows
        // emptyElement.
        if(timeSlotTable.getChildCount() == 0) {
            emptyTxt.setVisibility(View.VISIBLE);
            timeSlotTable.setVisibility(View.GONE);
        }
        else {
            emptyTxt.setVisibility(View.GONE);
            timeSlotTable.setVisibility(View.VISIBLE);
        }
    }



    public void setActive(Boolean isActive) {
        this.active = isActive;
    }

    public void setSelectedIndex(Integer selectedIndex) {
        this.deviceType = selectedIndex;
    }

    public void setTimeSlots(UITimeSlots timeSlots) {
        this.timeSlots = timeSlots;
    }

    public HashMap getPhoneNameToIdMap() {
        HashMap phoneNameToIdMap = new HashMap();
        if (activity == null) return phoneNameToIdMap;
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE);
        String json = prefs.getString("regResponse", "");

        Gson gson = new Gson();
        String[] phoneList;

        final RegisterResponse regResponse = gson.fromJson(json, RegisterResponse.class);

        int phoneIndex = 0;
        // Nothing stored, or no phones, gives an empty map rather than null.
        if (regResponse != null && regResponse.getKidsPhoneId() != null && !regResponse.getKidsPhoneId().isEmpty()) {
            phoneList = new String[regResponse.getKidsPhoneId().size()];

            for (kidsPhoneId kidsPhone : regResponse.getKidsPhoneId()) {
                // The display name is the phone's name, or its phone number when the name is null
                // or empty. Two phones with the same display name share one key, and the later one
                // wins.
                if (kidsPhone.getName() != null && kidsPhone.getName().length() > 0) {
                    phoneList[phoneIndex] = kidsPhone.getName();
                } else {
                    phoneList[phoneIndex] = kidsPhone.getPhoneNumber();
                }

                phoneNameToIdMap.put(phoneList[phoneIndex], kidsPhone.getID());
                phoneIndex++;
            }
        }
        return phoneNameToIdMap;
    }

    public HashMap getPhoneIdToNumberMap() {
        HashMap phoneIdToNumberMap = new HashMap();
        if (activity == null) return phoneIdToNumberMap;
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE);
        String json = prefs.getString("regResponse", "");

        Gson gson = new Gson();

        final RegisterResponse regResponse = gson.fromJson(json, RegisterResponse.class);

        if (regResponse != null && regResponse.getKidsPhoneId() != null && !regResponse.getKidsPhoneId().isEmpty()) {
            for (kidsPhoneId kidsPhone : regResponse.getKidsPhoneId()) {
                // Keyed by phone ID, so a repeated ID keeps the last phone number.
                phoneIdToNumberMap.put(kidsPhone.getID(), kidsPhone.getPhoneNumber());
            }
        }
        return phoneIdToNumberMap;
    }

    public HashMap getPhoneIdToNameMap() {
        HashMap phoneIdToNameMap = new HashMap();
        if (activity == null) return phoneIdToNameMap;
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE);
        String json = prefs.getString("regResponse", "");

        Gson gson = new Gson();
        String[] phoneList;

        final RegisterResponse regResponse = gson.fromJson(json, RegisterResponse.class);

        int phoneIndex = 0;
        if (regResponse != null && regResponse.getKidsPhoneId() != null && !regResponse.getKidsPhoneId().isEmpty()) {
            phoneList = new String[regResponse.getKidsPhoneId().size()];

            for (kidsPhoneId kidsPhone : regResponse.getKidsPhoneId()) {
                if (kidsPhone.getName() != null && kidsPhone.getName().length() > 0) {
                    phoneList[phoneIndex] = kidsPhone.getName();
                } else {
                    phoneList[phoneIndex] = kidsPhone.getPhoneNumber();
                }

                // Uses the same name-or-number fallback as getPhoneNameToIdMap, but keyed by ID.
                phoneIdToNameMap.put(kidsPhone.getID(), phoneList[phoneIndex]);
                phoneIndex++;
            }
        }
        return phoneIdToNameMap;
    }

    public RegisterResponse loadRegisterResponse() {
        // Reads through context2 rather than activity, so it also works after setContext alone
        // with no activity set.
        if (context2 == null) return null;
        SharedPreferences prefs = context2.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE);
        String json = prefs.getString("regResponse", "");
        Gson gson = new Gson();

        RegisterResponse regResponse = json != null ? gson.fromJson(json, RegisterResponse.class) : null;
        return regResponse;
    }

    public List getKidsPhoneList() {
        List kidsPhoneIdList = new ArrayList();
        if (activity == null) return kidsPhoneIdList;
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE);
        String json = prefs.getString("regResponse", "");

        Gson gson = new Gson();

        final RegisterResponse regResponse = gson.fromJson(json, RegisterResponse.class);

        if (regResponse != null && regResponse.getKidsPhoneId() != null && !regResponse.getKidsPhoneId().isEmpty()) {
            for (kidsPhoneId kidsPhone : regResponse.getKidsPhoneId()) {
                kidsPhoneIdList.add(kidsPhone);
            }
        }

        // trailing entry standing for all phones
        kidsPhoneId allKidsPhones = new kidsPhoneId();
        // This entry is always appended, even when no phones are stored, so the list is never
        // empty. Its ID and device type are -1 and its clicked number is -2, which keeps it apart
        // from the real phones listed before it.
        allKidsPhones.setName(activity.getString(R.string.all_phones));
        allKidsPhones.setID(-1L);
        allKidsPhones.setDeviceType(-1);
        allKidsPhones.setClickedNum(-2L);

        kidsPhoneIdList.add(allKidsPhones);

        return kidsPhoneIdList;
    }
}
