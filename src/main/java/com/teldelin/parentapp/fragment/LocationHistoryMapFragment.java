/*
 * Shows one child phone's saved locations on a Google map, one at a time, picked with a horizontal
 * seek bar. onViewCreated parses an optional selected location from the "input_json" argument and
 * adds a child map fragment. onMapReady stores the map and draws that selection. onResume starts
 * RefreshLocationHistoryAsyncTask. When a list arrives through setLocationHistoryList,
 * setUpLocationHistoryList finds the selection in it, cuts it to 50 entries and wires the seek
 * bar. The seek bar runs inverted: progress 0 is the highest list index, and the rightmost
 * progress is index 0. Each move redraws one entry through showLocationOnMap.
 */
package com.teldelin.parentapp.fragment;

import app.report.ReportHelper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshLocationHistoryAsyncTask;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.LatestLocation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class LocationHistoryMapFragment extends BaseParentFragment implements OnMapReadyCallback
{
    /**
     * Cap on how many list entries the seek bar can reach. The list is trimmed to this size after
     * the selected entry's position has been found.
     */
    private static final int TOTAL_LOCATIONS_TO_SHOW = 50;
    private static final String TAG = "LocationHistoryMapFragment";
    private TextView title;
    private TextView statusText;
    private TextView timestamp;
    private TextView accuracyTV;
    private TextView speedTV;
    private TextView positionTextView;
    private TextView totalLocationsTextView;
    private TextView street_address;
    /**
     * Same list object the adapter holds, so trimming it changes the adapter's count too.
     */
    private List<LatestLocation> latestLocationList;
    private SeekBar seekBarHorizontal;
    private LocationHistoryAdapter locationHistoryAdapter;
    /**
     * Child map fragment, created once by showMap; a non-null value also stops a second fragment
     * from being added.
     */
    private SupportMapFragment mapfrag;
    private LinearLayout statusUpdateArea;
    private GoogleMap map;
    /**
     * Entry to show first. It comes from the argument JSON or is built from the first list item.
     * Its createAt value is matched against the list to place the seek bar.
     */
    private LatestLocation latestLocation;
    private boolean mapIsShown = false;
    private int touchBarPosition;
    private boolean touchBarNotPressed;
    private Location location;
    private Marker lastPositionMarker;
    private Marker updatedPositionMarker;
    /**
     * The shade is ARGB red with a low alpha, and the stroke width is zero, so the accuracy circle
     * draws as a faint fill with no visible edge.
     */
    private int circleStrokeColor = Color.RED;
    private int circleShadeColor = 0x16FF0000;
    private int circleStrokeWidth = 0;
    private static final String TIME_FORMAT = "EEEE dd MMM yyyy hh:mm a";
    /**
     * Last zoom above 2 seen by the camera listener; it stays 0 until the camera first reports
     * such a zoom. The seek-bar path uses it to keep the user's zoom.
     */
    private float manualZoomLevel;

    /**
     * Default map center, a point in the Atlantic Ocean.
     */
    static final LatLng MIDUSA = new LatLng(39.436193, -53.056614);

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_location_map_revamp, container, false);
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String type, String messageExtra)
    {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Uses the display name of the currently selected phone for the action bar title, for
        // example "Location history (Tom's phone)".
        String selectedPhoneNumber = ParentAppHelper.getKidsPhoneName(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
        {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getString(R.string.location_history) + " (" + selectedPhoneNumber + ")");
        }
        // Requires fragment arguments; an empty or missing "input_json" string leaves
        // latestLocation null, so onMapReady shows empty details.
        String locationJson = getArguments().getString("input_json");
        // Starts the async map load before the views below are looked up. onMapReady uses those
        // views, so they must be assigned by the time the callback runs.
        showMap();
        statusUpdateArea = (LinearLayout) view.findViewById(R.id.status_update_areas);
        statusText = (TextView) view.findViewById(R.id.status_text);
        title = (TextView) view.findViewById(R.id.title);
        seekBarHorizontal = (SeekBar) view.findViewById(R.id.position_seek_bar);
        positionTextView = (TextView) view.findViewById(R.id.map_loc_hist_counter);
        totalLocationsTextView = (TextView) view.findViewById(R.id.total_locations);
        street_address = (TextView) view.findViewById(R.id.street_address);
        timestamp = (TextView) view.findViewById(R.id.time);
        accuracyTV = (TextView) view.findViewById(R.id.accuracy);
        speedTV = (TextView) view.findViewById(R.id.speed);
        if (!AppUtils.isEmpty(locationJson))
        {
            latestLocation = new Gson().fromJson(locationJson, LatestLocation.class);
        }
    }

    /**
     * Entry point for a fresh history list. It wraps the list in a new adapter and then places the
     * seek bar against it.
     */
    public void setLocationHistoryList(List<LatestLocation> latestLocations)
    {
        this.latestLocationList = latestLocations;
        locationHistoryAdapter = new LocationHistoryAdapter(getActivity(), latestLocationList);
        locationHistoryAdapter.notifyDataSetChanged();
        setUpLocationHistoryList();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Asks again for the map when the first request from showMap has not produced one yet,
        // e.g. when the fragment resumes before the map was ready.
        if (map == null && null != mapfrag)
        {
            mapfrag.getMapAsync(this);
        }

        Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        // Starts a reload of the history for the selected phone on every resume.
        new RefreshLocationHistoryAsyncTask(getActivity(), selectedPhoneId,false).execute();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        getActivity().setTitle(R.string.history);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Adds the map fragment into R.id.map_holder at most once, guarded by both mapfrag and
     * mapIsShown. commitAllowingStateLoss lets the transaction run even after the activity's state
     * has been saved.
     */
    public void showMap()
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (mapfrag == null && !mapIsShown)
        {
            mapfrag = SupportMapFragment.newInstance(new GoogleMapOptions().mapType(1));
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.map_holder, mapfrag).commitAllowingStateLoss();
            mapIsShown = true;
            mapfrag.getMapAsync(this);
        }
    }

    /**
     * Keeps the map reference that showLocationOnMap draws on. It also records user zoom changes
     * and draws the argument's location, or blanks the detail views when there is none.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        map = googleMap;
        if (map != null)
        {
            // Map type 1 is the normal road map type.
            map.setMapType(1);
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
            {
                @Override
                public void onCameraChange(final CameraPosition cameraPosition)
                {
                    float newZoom = cameraPosition.zoom;
                    // Zoom levels of 2 or below are ignored, so the world view at zoom 1 set for
                    // missing coordinates does not replace the user's last real zoom.
                    if (newZoom > 2)
                    {
                        manualZoomLevel = newZoom;
                    }
                }
            });
            if (latestLocation != null)
            {
                // Passes false, so the camera always moves to this location, at the accuracy-based
                // zoom capped at 15.
                showLocationOnMap(latestLocation, false);
            }
            else
            {
                statusUpdateArea.setVisibility(View.INVISIBLE);
                timestamp.setText("");
                street_address.setText("");
                accuracyTV.setVisibility(View.INVISIBLE);
                speedTV.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Places the seek bar on the entry whose createAt equals latestLocation's, trims the list to
     * 50 and attaches the progress listener. An empty list only shows a message and returns, so no
     * listener is set.
     */
    private void setUpLocationHistoryList()
    {
        int totalLocationsCount = locationHistoryAdapter.getCount();
        seekBarHorizontal.setVisibility(View.VISIBLE);
        int totalLocations;
        int currentPosition;
        boolean showLocationOnMap = false;
        // Empty list: the seek bar is already visible, but no max or listener is set for it.
        if (totalLocationsCount == 0)
        {
            street_address.setVisibility(View.VISIBLE);
            street_address.setText(getString(R.string.there_is_no_location_history_to_show));
            return;
        }
        else
        {
            if (latestLocation == null)
            {
                latestLocation = new LatestLocation();
                latestLocation.setCreateAt(latestLocationList.get(0).getCreateAt());
                showLocationOnMap = true;
            }
            int selectedCounter = 0;
            // selectedCounter counts the items that don't match, so it equals the matched item's
            // index. If nothing matches, the seek bar max and progress stay unset.
            for (LatestLocation latestLocation : latestLocationList)
            {
                //find  the current position of raw latest location in the list
                if(latestLocation.getCreateAt().equals(this.latestLocation.getCreateAt()))
                {
                    // The list fits within the cap. Example: 10 items, match at index 0 gives max
                    // 9 and progress 9, and the counter text shows 10 - 9 = 1.
                    if (selectedCounter <= 49 && totalLocationsCount <= TOTAL_LOCATIONS_TO_SHOW)
                    {
                        //within the maximum set locations
                        totalLocations = totalLocationsCount;
                        currentPosition = getInvertedPositionForProgressBar(totalLocations, selectedCounter);
                        seekBarHorizontal.setMax(totalLocations - 1);
                        seekBarHorizontal.setProgress(currentPosition);
                        showCurrentItemText(totalLocations, currentPosition);
                        if (showLocationOnMap)
                        {
                            showSelectedLocationForSeekPosition(totalLocations, currentPosition);
                        }
                        break;
                    }
                    else if (selectedCounter <= 49 && totalLocationsCount > TOTAL_LOCATIONS_TO_SHOW)
                    {
                        //is one of the maximum locations to be selected
                        totalLocations = TOTAL_LOCATIONS_TO_SHOW;
                        // The match is among the first 50 of a longer list, so the bar covers only
                        // 50 slots. Example: match at index 3 gives progress 50 - 1 - 3 = 46.
                        currentPosition = getInvertedPositionForProgressBar(totalLocations, selectedCounter);
                        seekBarHorizontal.setMax(totalLocations - 1);
                        seekBarHorizontal.setProgress(currentPosition);
                        showCurrentItemText(totalLocations, currentPosition);
                        if (showLocationOnMap)
                        {
                            showSelectedLocationForSeekPosition(totalLocations, currentPosition);
                        }
                        break;
                    }
                    else if (selectedCounter > 49)
                    {
                        //not within the max set locations
                        totalLocations = TOTAL_LOCATIONS_TO_SHOW - 1;
                        // The match lies beyond the first 50 entries, so the bar rests at progress
                        // 0. The text instead shows its real 1-based position, e.g. index 70 shows
                        // 71.
                        currentPosition = 0;
                        seekBarHorizontal.setMax(totalLocations);
                        seekBarHorizontal.setProgress(currentPosition);
                        String locationBeforeT = getString(R.string.location_at_);
                        positionTextView.setText(locationBeforeT + String.valueOf(selectedCounter + 1));
                        if (showLocationOnMap)
                        {
                            showSelectedLocationForSeekPosition(totalLocations, currentPosition);
                        }
                        break;
                    }
                }
                else
                {
                	selectedCounter++;
                }
            }
        }
        if(totalLocationsCount > TOTAL_LOCATIONS_TO_SHOW)
        {
            //remove all extra locations and show only 50 locations
            while (latestLocationList.size() > TOTAL_LOCATIONS_TO_SHOW)
            {
                // Drops entries from the end until 50 remain. The list is shared with the adapter,
                // so notifyDataSetChanged follows.
                latestLocationList.remove(latestLocationList.size() - 1);
            }
            totalLocationsTextView.setText(R.string.latest_50_locations);
            locationHistoryAdapter.notifyDataSetChanged();
        }
        else
        {
            String totalLocationText = getString(R.string.total_locations);
            // Only reached for 50 or fewer entries, so the adapter count here is the full list
            // size.
            totalLocationsTextView.setText(totalLocationText + " " + locationHistoryAdapter.getCount());
        }
        // Attached after the initial setProgress calls above, so placing the bar does not fire
        // this listener.
        seekBarHorizontal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Total is the smaller of the original count and 50, which matches the trimmed
                // list's size.
                showSelectedLocationForSeekPosition(totalLocationsCount > TOTAL_LOCATIONS_TO_SHOW?TOTAL_LOCATIONS_TO_SHOW : totalLocationsCount, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });
    }

    /**
     * Converts a list index to seek-bar progress and back, since the two run in opposite
     * directions. Example: total 50, index 0 gives progress 49, and progress 49 gives index 0.
     */
    private int getInvertedPositionForProgressBar(final int total, int position)
    {
        return total - 1 - position;
    }

    /**
     * The displayed counter, which equals list index + 1. Example: total 50, progress 49 shows 1;
     * progress 0 shows 50.
     */
    private int getPositionToDisplay(final int totalLocations, int progressPosition)
    {
        return totalLocations - progressPosition;
    }

    /**
     * Updates the counter text and draws the entry under the given progress. The index check skips
     * the drawing when the list is shorter than the total implies.
     */
    private void showSelectedLocationForSeekPosition(int totalLocations, int progressPosition)
    {
        showCurrentItemText(totalLocations, progressPosition);
        int currentIndex = getInvertedPositionForProgressBar(totalLocations, progressPosition);
        if ((currentIndex) + 1 <= latestLocationList.size() && currentIndex >= 0)
        {
            showLocationOnMap(latestLocationList.get(currentIndex), true);
        }
    }

    private void showCurrentItemText(int totalLocations, int progressPosition)
    {
        String positionToDisplay = getString(R.string.history_loc_counter);
        positionTextView.setText(positionToDisplay + " " + String.valueOf(getPositionToDisplay(totalLocations, progressPosition)));
    }

    /**
     * Fills the detail views and redraws the map for one entry. markerToAdd is true for seek-bar
     * moves, which use a fixed zoom of 11 and move the camera only when needed; false always
     * centers the camera. Nothing happens once the fragment's view is gone.
     */
    private void showLocationOnMap(LatestLocation latestLocationAtIndex,boolean markerToAdd)
    {
        if (null != getView())
        {
            if (latestLocationAtIndex != null)
            {
                // Times are shown in the entry's own time zone name when set, otherwise in the
                // device's default zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT);
                String timeZone = latestLocationAtIndex.getTimeZoneName();
                TimeZone timeZoneToShow;
                if (timeZone != null&&!AppUtils.isEmpty(timeZone))
                {
                    timeZoneToShow = TimeZone.getTimeZone(timeZone);
                }
                else
                {
                    timeZoneToShow = TimeZone.getDefault();
                }
                simpleDateFormat.setTimeZone(timeZoneToShow);
                Calendar calendar;
                String snippet = "";
                // Last-known-location entries take their time from timeOfLocation and show the
                // highlighted status strip. When that time is null, the calendar keeps the current
                // time, so the status text shows now.
                if (latestLocationAtIndex.isUsedLastKnowLocation())
                {
                    calendar = Calendar.getInstance();
                    calendar.setTimeZone(timeZoneToShow);
                    if(latestLocationAtIndex.getTimeOfLocation() != null)
                    {
                        calendar.setTimeInMillis(latestLocationAtIndex.getTimeOfLocation());
                        timestamp.setText(simpleDateFormat.format(calendar.getTime()));
                        snippet = calendar.getTime().toString();
                    }
                    statusUpdateArea.setVisibility(View.VISIBLE);
                    statusUpdateArea.setBackgroundColor(getResources().getColor(R.color.bg_locations));
                    statusText.setTextColor(getResources().getColor(R.color.black_8));
                    final CharSequence setStatusUpdateText = getResources().getText(R.string.status_location_at) + " " + simpleDateFormat.format(calendar.getTime());
                    statusText.setText(setStatusUpdateText);
                    title.setText(getResources().getString(R.string.last_known_location));
                }
                else
                {
                    calendar = Calendar.getInstance();
                    calendar.setTimeZone(timeZoneToShow);
                    if(latestLocationAtIndex.getLocatedAt() != null)
                    {
                        calendar.setTimeInMillis(latestLocationAtIndex.getLocatedAt());
                        timestamp.setText(simpleDateFormat.format(calendar.getTime()));
                        snippet = calendar.getTime().toString();
                    }
                    // Both branches hide the status strip, so normal fixes never show it whatever
                    // their accuracy.
                    if (latestLocationAtIndex.getAccuracy() != null && latestLocationAtIndex.getAccuracy() < 0)
                    {
                        statusUpdateArea.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        statusUpdateArea.setVisibility(View.INVISIBLE);
                    }
                }
                int speedInKilometers;
                // A null speed counts as 0 here, so the first branch below is taken and the speed
                // text shows a blank placeholder instead of 0.
                if (latestLocationAtIndex.getSpeed() != null)
                {
                    speedInKilometers = latestLocationAtIndex.getSpeed().intValue();
                }
                else
                {
                    speedInKilometers = 0;
                }
                // Negative speeds show "-" for both accuracy and speed. Otherwise each value is
                // formatted into its string resource, with " " when it is null.
                if(speedInKilometers >= 0)
                {
                    accuracyTV.setVisibility(View.VISIBLE);
                    speedTV.setVisibility(View.VISIBLE);
                    final String accuracy = latestLocationAtIndex.getAccuracy() != null ? latestLocationAtIndex.getAccuracy().toString() : " ";
                    String map_accuracy = getActivity().getResources().getString(R.string.map_accuracy, accuracy);
                    accuracyTV.setText(map_accuracy);
                    final Object speed = latestLocationAtIndex.getSpeed() != null ? Integer.valueOf(speedInKilometers) : " ";
                    String map_speed = getActivity().getResources().getString(R.string.map_speed, speed);
                    speedTV.setText(map_speed);
                    street_address.setText(latestLocationAtIndex.getAddress());
                }
                else
                {
                    accuracyTV.setVisibility(View.VISIBLE);
                    String accuracy = "-";
                    String map_accuracy = getActivity().getResources().getString(R.string.map_accuracy, accuracy);
                    accuracyTV.setText(map_accuracy);

                    speedTV.setVisibility(View.VISIBLE);
                    String speed = "-";
                    String map_speed = getActivity().getResources().getString(R.string.map_speed, speed);
                    speedTV.setText(map_speed);
                    street_address.setText(latestLocationAtIndex.getAddress());
                }

                LatLng latLngToShow;
                // Missing coordinates become (0,0). Further down, (0,0) means no position: the
                // camera goes to the default center and no marker is added.
                if((latestLocationAtIndex.getLatitude() != null) && (latestLocationAtIndex.getLongitude() != null))
                {
                    latLngToShow = new LatLng(latestLocationAtIndex.getLatitude(), latestLocationAtIndex.getLongitude());
                }
                else
                {
                    latLngToShow = new LatLng(0,0);
                }

                if (map != null)
                {
                    // Removes the previous marker and circle, so only the current entry is drawn.
                    map.clear();
                    float parameter;
                    // Only a positive accuracy draws a circle with that radius in meters and
                    // derives the zoom from it. Otherwise the zoom is 14.
                    if (latestLocationAtIndex.getAccuracy() != null && latestLocationAtIndex.getAccuracy() > 0)
                    {
                        int zoomLevel = 14;
                        CircleOptions circle = new CircleOptions()
                                .center(latLngToShow)
                                .radius(latestLocationAtIndex.getAccuracy())
                                .fillColor(circleShadeColor)
                                .strokeColor(circleStrokeColor)
                                .strokeWidth(circleStrokeWidth);
                        Circle circle1 = map.addCircle(circle);
                        zoomLevel = getZoomLevel(circle1);
                        parameter = zoomLevel;
                    }
                    else
                    {
                        int zoomLevel = 14;
                        parameter = zoomLevel;
                    }

                    // Seek-bar moves use zoom 11 whatever the accuracy. The first display caps the
                    // accuracy zoom at 15, e.g. a 100 m circle's 17 becomes 15.
                    if (markerToAdd)
                    {
                        parameter = 11;
                    }
                    else
                    {
                        if (parameter > 15)
                        {
                            parameter = 15;
                        }
                    }

                    // Checked against the current camera before any move, so the decision below
                    // uses what the user is looking at.
                    boolean inVisibleBoundingBox = map.getProjection().getVisibleRegion().latLngBounds.contains(latLngToShow);

                    boolean locationZero = (0 == latLngToShow.latitude) && (0 == latLngToShow.longitude);

                    // Matches both the (0,0) fallback and a real fix at exactly (0,0); either one
                    // shows the default center at zoom 1.
                    if(locationZero)
                    {
                        //Center on the default location
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(MIDUSA, 1));
                    }
                    else
                    {
                        if (!markerToAdd)
                        {
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngToShow, parameter));
                        }
                        else
                        {
                            // For seek-bar moves the camera moves only if the point is off screen.
                            // It keeps the user's zoom when that zoom is 11 or lower and above 0,
                            // uses 11 before any zoom was recorded, and zooms out to 11 when the
                            // user's zoom is above 11.
                            if (manualZoomLevel <= parameter)
                            {
                                //move the camera only if the location is not visible
                                if (!inVisibleBoundingBox)
                                {
                                    if (manualZoomLevel > 0)
                                    {
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngToShow, manualZoomLevel));
                                    }
                                    else
                                    {
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngToShow, parameter));
                                    }
                                }
                            }
                            else
                            {
                                if (!inVisibleBoundingBox)
                                {
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngToShow, parameter));
                                }
                            }
                        }
                    }
                    if(!locationZero)
                    {
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(latLngToShow)
                                .title(latestLocationAtIndex.getAddress())
                                .snippet(snippet);
                        // The marker's title is the address and its snippet the formatted time, or
                        // an empty snippet when the time field was null.
                        lastPositionMarker = map.addMarker(markerOptions);
                    }
                }
            }
            else
            {
                // A null entry resets the camera to the default center at world zoom.
                if (map != null)
                {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(MIDUSA, 1));
                }
            }
        }
    }

    /**
     * Zoom is int(15 - log2(radius / 500)), so a bigger accuracy circle zooms out further.
     * Examples: 500 m gives 15, 1000 m gives 14, 4000 m gives 12, 100 m gives 17. A null circle
     * gives 14.
     */
    public int getZoomLevel(Circle circle)
    {
        int zoomLevel = 14;
        if (circle != null)
        {
            double radius = circle.getRadius();
            double scale = radius / 500;
            zoomLevel = (int) (16 - Math.log(scale) / Math.log(2) - 1);
        }
        return zoomLevel;
    }

    /**
     * Row view references cached on each list row through setTag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder
    {
        public TextView locationHistoryDate;
        public TextView locationHistoryAddress;
        public TextView locationHistoryAccuracy;
        public TextView locationHistorySpeed;
        public LatestLocation latestLocation;
    }

    /**
     * List adapter over the shared history list. It exposes the count that
     * setUpLocationHistoryList reads and builds one row per entry.
     */
    public class LocationHistoryAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        private List<LatestLocation> latestLocationList;

        public LocationHistoryAdapter(Context context, List<LatestLocation> latestLocationList)
        {
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.latestLocationList = latestLocationList;
        }

        @Override
        public int getCount()
        {
            return latestLocationList.size();
        }

        @Override
        public Object getItem(final int position)
        {
            return latestLocationList.get(position);
        }

        @Override
        public long getItemId(final int position)
        {
            // Row ids are the positions, since the entries have no id of their own here.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            ViewHolder holder;
            View rowView = convertView;
            // A recycled row already holds its ViewHolder in its tag; a new row is inflated and
            // gets one.
            if (convertView != null)
            {
                rowView = convertView;
                // cells are being reused, just change the data inside the cell
                holder = (ViewHolder) convertView.getTag();
            }
            else
            {
                // no cell to reuse? get a new one
                rowView = mInflater.inflate(R.layout.item_location_history, parent, false);
                holder = new ViewHolder();
                holder.locationHistoryDate = (TextView) rowView.findViewById(R.id.location_history_date);
                holder.locationHistoryAddress = (TextView) rowView.findViewById(R.id.location_history_address);
                holder.locationHistoryAccuracy = (TextView) rowView.findViewById(R.id.location_history_accuracy);
                holder.locationHistorySpeed = (TextView) rowView.findViewById(R.id.location_history_speed);

                rowView.setTag(holder);
            }
            LatestLocation latestLocation = (LatestLocation) getItem(position);
            holder.latestLocation = latestLocation;
            // The row date comes from locatedAt, even for last-known-location entries, whose map
            // time uses timeOfLocation.
            holder.locationHistoryDate.setText(ReportHelper.formatDateTime12(latestLocation.getLocatedAt()));
            holder.locationHistoryAddress.setText(latestLocation.getAddress());
            // Negative accuracy and negative speed show "-". Speed is cut to a whole number, as on
            // the map panel.
            if (latestLocation.getAccuracy() < 0)
            {
                holder.locationHistoryAccuracy.setText("-");
            }
            else
            {
                holder.locationHistoryAccuracy.setText(String.valueOf(latestLocation.getAccuracy()));
            }
            if (latestLocation.getSpeed() < 0)
            {
                holder.locationHistorySpeed.setText("-");
            }
            else
            {
                holder.locationHistorySpeed.setText(String.valueOf(latestLocation.getSpeed().intValue()));
            }
            return rowView;
        }
    }
}
