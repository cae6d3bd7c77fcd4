/*
 * Edits the content-rating restrictions for the selected phone: a region spinner, spinners for
 * app, movie and TV-show ratings, and two explicit-content switches. buildRegionRelatedData fills
 * maps keyed by region code, each holding a code array and a display-name array matched by index.
 * populateValuesToScreen sets the widgets from a profile with listeners detached, then reattaches
 * them and opens the screenInitFinished gate 400 ms later. Each user change loads the stored
 * restrictions response for the phone, changes one field, saves it back and, once the gate is
 * open, marks the send status. The send button starts an update task, while onStart and
 * refreshUIWhenDataReceiveFromGCM start refresh tasks.
 */
package com.teldelin.parentapp.fragment.ios;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshAppleRestrictionsAsyncTask;
import com.teldelin.parentapp.asynctask.UpdateAppleRestrictionsAsyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.PhoneNewProfileVO;
import com.teldelin.parentapp.vo.RefreshAppleRestrictionsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * One object serves as click, switch and spinner listener; each callback finds its source by
 * comparing the widget reference with the fields below.
 */
public class AllowedContentIOSFragment extends BaseParentFragment implements CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    private static final String TAG = "AllowedContentIOSFragment";

    private Button buttonSend;

    /**
     * View fields stay null until onViewCreated assigns them, so methods that touch them must run
     * after that callback.
     */
    private View llAllowExplicitContent = null;
    private TextView tvAllowExplicitContentDesc = null;

    private Spinner spinnerApplications = null;
    private Spinner spinnerMovies = null;
    private Spinner spinnerTVShows = null;
    private Spinner spinnerRegion = null;
    private SwitchMaterial buttonExplicitMusic = null;
    private SwitchMaterial buttonExplicitBooks = null;

    private static final int RATING_VALUE_ALLOW_ALL = 1000;
    /**
     * Each setup method returns at once when given this value, so its spinner keeps whatever
     * adapter and selection it already had.
     */
    private static final int RATING_VALUE_DISABLED = 0;
    /**
     * Parallel arrays that buildRegionRelatedData replaces with resource arrays; a region spinner
     * position indexes both, with the code at index i naming the region shown at index i.
     */
    private String[] regionsCodeList = new String[10];
    private String[] regionsNameList = new String[10];
    /**
     * For each region key, the code array and the name array under the same key must line up:
     * spinner position p shows name[p] and stores code[p]. Only the keys en, gb, ca, au and ie are
     * filled, and get returns null for any other code.
     */
    private Map<String, int[]> regionsCodeToAppsCode = new HashMap<String, int[]>();
    private Map<String, String[]> regionsCodeToAppsName = new HashMap<String, String[]>();
    private Map<String, int[]> regionsCodeToMoviesCode = new HashMap<String, int[]>();
    private Map<String, String[]> regionsCodeToMoviesName = new HashMap<String, String[]>();
    private Map<String, int[]> regionsCodeToTvShowsCode = new HashMap<String, int[]>();
    private Map<String, String[]> regionsCodeToTvShowsName = new HashMap<String, String[]>();

    /**
     * Gates only the send-status marking in makeSendButtonVisible; the set methods save to the
     * stored response whether it is true or false. It becomes true 400 ms after
     * populateValuesToScreen and is set back to false by refreshUIWhenDataReceiveFromGCM or
     * setScreenInitFinished.
     */
    private boolean screenInitFinished = false;

    /*
     * A missing (null) boolean value is treated as allowed.
     */
    private boolean getBooleanValue(Boolean value) {
        if (value == null)
            return true;
        return value.booleanValue();

    }

    /**
     * Starts a refresh only while the gate is closed, so returning to the screen after
     * initialisation does not fetch again.
     */
    private void initButtonsAndViews() {
        if (screenInitFinished)
            return;

        // execute() runs the task asynchronously; the same task with the last flag set to true is
        // started from refreshUIWhenDataReceiveFromGCM.
        new RefreshAppleRestrictionsAsyncTask(this.getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()), 740,
                true, false).execute();
    }

    private void makeSendButtonVisible(Object control) {
        // Programmatic selections made during setup reach here too, and this check keeps them from
        // marking the send status.
        if (screenInitFinished == false)
            return;
        // The status is saved under the key "_ios_allowedContentSendStatus", and the same key is
        // then passed to updateButtonState and showCommandDescription for this phone.
        ParentAppHelper.saveSendStatusForPhone(this.getActivity(), getPhoneId(), "_ios_allowedContentSendStatus", Boolean.TRUE);
        ParentAppHelper.updateButtonState(this.getActivity(), getPhoneId(), "_ios_allowedContentSendStatus",
                R.id.button_send_allowed_content_ios);

        ParentAppHelper.showCommandDescription(this.getActivity(), getPhoneId(), "Allowed Content:  ",
                "_ios_allowedContentSendStatus", "_ios_allowedContentGCMCommand_Msg", false);
    }

    /**
     * No change check is made here; each click on the send button starts a new update task for the
     * selected phone.
     */
    private void sendUpdatedAllowedContentIfChanged() {
        Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        new UpdateAppleRestrictionsAsyncTask(this.getActivity(), 740, selectedPhoneId).execute();
    }

    /**
     * The app rating is read, changed and written back through the stored response for the phone.
     * The region comes from the region spinner's current position, not from the response: with the
     * region spinner on "gb" and position 2, the code stored is
     * regionsCodeToAppsCode.get("gb")[2].
     */
    private void setAppRating(int position, long id) {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(this.getActivity());
        RefreshAppleRestrictionsResponse restrictions = ParentAppHelper.loadAppleRestrictions(this.getActivity(), phoneId);
        if (restrictions != null && restrictions.getData() != null) {
            String selectedRegionCode = regionsCodeList[spinnerRegion.getSelectedItemPosition()];
            // The position comes from the apps spinner, whose entries are this region's names, so
            // the code array must be at least as long as the name array.
            int selectedAppCode = regionsCodeToAppsCode.get(selectedRegionCode)[position];
            restrictions.getData().setRatingApps(selectedAppCode);
            ParentAppHelper.saveAppleRestrictionsResponse(this.getActivity(), phoneId, restrictions);
        }

        // Reached even when no stored response exists, so the send status can be marked without a
        // saved change.
        makeSendButtonVisible(spinnerApplications);
    }

    private void setExplicitBooks(boolean isChecked) {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(this.getActivity());
        RefreshAppleRestrictionsResponse restrictions = ParentAppHelper.loadAppleRestrictions(this.getActivity(), phoneId);
        if (restrictions != null && restrictions.getData() != null) {
            // The books switch writes the bookstore field, and the music switch below writes the
            // explicit-content field.
            restrictions.getData().setAllowBookstoreErotica(isChecked);
            ParentAppHelper.saveAppleRestrictionsResponse(this.getActivity(), phoneId, restrictions);
        }

        makeSendButtonVisible(buttonExplicitBooks);
    }

    private void setExplicitMusic(boolean isChecked) {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(this.getActivity());
        RefreshAppleRestrictionsResponse restrictions = ParentAppHelper.loadAppleRestrictions(this.getActivity(), phoneId);
        if (restrictions != null && restrictions.getData() != null) {
            restrictions.getData().setAllowExplicitContent(isChecked);
            ParentAppHelper.saveAppleRestrictionsResponse(this.getActivity(), phoneId, restrictions);
        }

        makeSendButtonVisible(buttonExplicitMusic);
    }

    /**
     * Follows the same read, change and save path as setAppRating, using the movie code array of
     * the region currently selected.
     */
    private void setMovieRating(int position, long id) {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(this.getActivity());
        RefreshAppleRestrictionsResponse restrictions = ParentAppHelper.loadAppleRestrictions(this.getActivity(), phoneId);
        if (restrictions != null && restrictions.getData() != null) {
            String selectedRegionCode = regionsCodeList[spinnerRegion.getSelectedItemPosition()];
            int selectedMovieCode = regionsCodeToMoviesCode.get(selectedRegionCode)[position];
            restrictions.getData().setRatingMovies(selectedMovieCode);
            ParentAppHelper.saveAppleRestrictionsResponse(this.getActivity(), phoneId, restrictions);
        }

        makeSendButtonVisible(spinnerMovies);
    }

    /**
     * Saves the new region code and rebuilds each rating spinner that has a stored value with the
     * new region's names. The stored numeric code is looked up in the new region's code array: if
     * it sits at index 3 there, index 3 is selected, and if it is absent, index 0 is selected.
     */
    private void setSelectedRegion(int position, long id) {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(this.getActivity());
        RefreshAppleRestrictionsResponse restrictions = ParentAppHelper.loadAppleRestrictions(this.getActivity(), phoneId);
        if (restrictions != null && restrictions.getData() != null) {
            String selectedRegionCode = regionsCodeList[position];
            restrictions.getData().setRatingRegion(selectedRegionCode);
            if (restrictions.getData().getRatingApps() != null) {
                // Listeners are attached at this point, so resetting a spinner's adapter and
                // selection can fire onItemSelected for that spinner, which saves the code at its
                // new position.
                setupRatingAppsSpinner(selectedRegionCode, restrictions.getData().getRatingApps());
            }
            if (restrictions.getData().getRatingMovies() != null) {
                setupRatingMoviesSpinner(selectedRegionCode, restrictions.getData().getRatingMovies());
            }
            if (restrictions.getData().getRatingTVShows() != null) {
                setupRatingTVShowsSpinner(selectedRegionCode, restrictions.getData().getRatingTVShows());
            }
            // The region change is saved after the spinners are rebuilt; any callbacks they fire
            // load the response again on their own.
            ParentAppHelper.saveAppleRestrictionsResponse(this.getActivity(), phoneId, restrictions);
        }
        makeSendButtonVisible(spinnerRegion);
    }

    private void setTVRating(int position, long id) {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(this.getActivity());
        RefreshAppleRestrictionsResponse restrictions = ParentAppHelper.loadAppleRestrictions(this.getActivity(), phoneId);
        if (restrictions != null && restrictions.getData() != null) {
            String selectedRegionCode = regionsCodeList[spinnerRegion.getSelectedItemPosition()];
            int[] ratingTvShowsCodes = regionsCodeToTvShowsCode.get(selectedRegionCode);
            // An out-of-range position leaves the TV rating unchanged, but the response is still
            // saved and the send status is still marked.
            if (position >= 0 && position < ratingTvShowsCodes.length)
                restrictions.getData().setRatingTVShows(ratingTvShowsCodes[position]);
            ParentAppHelper.saveAppleRestrictionsResponse(this.getActivity(), phoneId, restrictions);
        }
        makeSendButtonVisible(spinnerTVShows);
    }

    /**
     * Needs the fragment attached, since it reads resources, and has to run before the region
     * adapter is built, because that adapter shows regionsNameList. The map keys have to match
     * entries of the region code resource for the rating lookups to find data.
     */
    public void buildRegionRelatedData() {
        regionsCodeList = this.getResources().getStringArray(R.array.ratings_ios_regions_code);
        regionsNameList = this.getResources().getStringArray(R.array.ratings_ios_regions_name);

        regionsCodeToAppsCode.put("en", this.getResources().getIntArray(R.array.app_ratings_2448));
        regionsCodeToAppsName.put("en", this.getResources().getStringArray(R.array.app_ratings_ios_ENAU_name));

        regionsCodeToMoviesCode.put("en", this.getResources().getIntArray(R.array.movie_ratings_new));
        regionsCodeToMoviesName.put("en", this.getResources().getStringArray(R.array.movie_ratings_ios_ENGB_name));

        regionsCodeToTvShowsCode.put("en", this.getResources().getIntArray(R.array.tv_ratings_new));
        regionsCodeToTvShowsName.put("en", this.getResources().getStringArray(R.array.tv_ratings_ios_ENGB_name));

        regionsCodeToAppsCode.put("gb", this.getResources().getIntArray(R.array.app_ratings_282B));
        regionsCodeToAppsName.put("gb", this.getResources().getStringArray(R.array.app_ratings_ios_GB_name));

        regionsCodeToMoviesCode.put("gb", this.getResources().getIntArray(R.array.movie_ratings_2449));
        regionsCodeToMoviesName.put("gb", this.getResources().getStringArray(R.array.movie_ratings_ios_GB_name));

        regionsCodeToTvShowsCode.put("gb", this.getResources().getIntArray(R.array.tv_ratings_2449));
        regionsCodeToTvShowsName.put("gb", this.getResources().getStringArray(R.array.tv_ratings_ios_GB_name));

        regionsCodeToAppsCode.put("ca", this.getResources().getIntArray(R.array.app_ratings_559C));
        regionsCodeToAppsName.put("ca", this.getResources().getStringArray(R.array.app_ratings_ios_CA_name));

        regionsCodeToMoviesCode.put("ca", this.getResources().getIntArray(R.array.movie_ratings_544A));
        regionsCodeToMoviesName.put("ca", this.getResources().getStringArray(R.array.movie_ratings_ios_CA_name));

        regionsCodeToTvShowsCode.put("ca", this.getResources().getIntArray(R.array.tv_ratings_544A));
        regionsCodeToTvShowsName.put("ca", this.getResources().getStringArray(R.array.tv_ratings_ios_CA_name));

        regionsCodeToAppsCode.put("au", this.getResources().getIntArray(R.array.app_ratings_567C));
        regionsCodeToAppsName.put("au", this.getResources().getStringArray(R.array.app_ratings_ios_AU_name));

        regionsCodeToMoviesCode.put("au", this.getResources().getIntArray(R.array.movie_ratings_567A));
        regionsCodeToMoviesName.put("au", this.getResources().getStringArray(R.array.movie_ratings_ios_AU_name));

        regionsCodeToTvShowsCode.put("au", this.getResources().getIntArray(R.array.tv_ratings_567A));
        regionsCodeToTvShowsName.put("au", this.getResources().getStringArray(R.array.tv_ratings_ios_AU_name));

        regionsCodeToAppsCode.put("ie", this.getResources().getIntArray(R.array.app_ratings_2749));
        regionsCodeToAppsName.put("ie", this.getResources().getStringArray(R.array.app_ratings_ios_IE_name));

        regionsCodeToMoviesCode.put("ie", this.getResources().getIntArray(R.array.movie_ratings_IE));
        regionsCodeToMoviesName.put("ie", this.getResources().getStringArray(R.array.movie_ratings_ios_IE_name));

        regionsCodeToTvShowsCode.put("ie", this.getResources().getIntArray(R.array.tv_ratings_IE));
        regionsCodeToTvShowsName.put("ie", this.getResources().getStringArray(R.array.tv_ratings_ios_IE_name));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch handlers do not use the region; only the source switch decides which field
        // changes.
        String selectedRegionCode = regionsCodeList[spinnerRegion.getSelectedItemPosition()];
        if (buttonView == buttonExplicitMusic) {
            setExplicitMusic(isChecked);
        } else if (buttonView == buttonExplicitBooks) {
            setExplicitBooks(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v == this.buttonSend) {
            sendUpdatedAllowedContentIfChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        // The layout is inflated without attaching it to the container; widgets are looked up in
        // onViewCreated.
        return aInflater.inflate(R.layout.allowed_content_ios, aContainer, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each branch writes one field of the stored response; a callback from a spinner that is
        // not listed does nothing.
        if (parent == spinnerRegion)
            setSelectedRegion(position, id);
        else if (parent == spinnerApplications)
            setAppRating(position, id);
        else if (parent == spinnerMovies)
            setMovieRating(position, id);
        else if (parent == spinnerTVShows)
            setTVRating(position, id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The refresh runs before the explicit-content row is hidden; both rely on onViewCreated
        // having already assigned the view fields.
        initButtonsAndViews();
        // Hides the explicit-content row and its description on every start when the helper
        // reports the phone's OS version as supported.
        if (ParentAppHelper.isIosVersionSupported(ParentAppHelper.getKidsPhoneOs(this.getActivity()))) {
            llAllowExplicitContent.setVisibility(View.GONE);
            tvAllowExplicitContentDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // buildRegionRelatedData must run before the region adapter below is created, since that
        // adapter reads regionsNameList. The rating spinners get no adapter here; the setup
        // methods assign them later.
        buttonSend = (Button) view.findViewById(R.id.button_send_allowed_content_ios);
        buttonSend.setOnClickListener(this);
        buildRegionRelatedData();

        spinnerRegion = (Spinner) view.findViewById(R.id.spinner_rating_region);
        ArrayAdapter<String> adapterRegion = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, this
                .regionsNameList);
        adapterRegion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRegion.setAdapter(adapterRegion);

        spinnerApplications = (Spinner) view.findViewById(R.id.spinner_item_applications);
        spinnerMovies = (Spinner) view.findViewById(R.id.spinner_item_movies);
        spinnerTVShows = (Spinner) view.findViewById(R.id.spinner_item_tv_shows);

        // No listeners are attached here; populateValuesToScreen attaches them after filling the
        // widgets.
        buttonExplicitMusic = (SwitchMaterial) view.findViewById(R.id.button_item_allow_explicit_content);
        buttonExplicitBooks = (SwitchMaterial) view.findViewById(R.id.button_item_allow_explicit_books);

        llAllowExplicitContent = view.findViewById(R.id.ll_allow_explicit_content);
        tvAllowExplicitContentDesc = (TextView) view.findViewById(R.id.tv_allow_explicit_content_desc);
    }

    public void populateValuesToScreen(PhoneNewProfileVO currentProfile) {

        // Listeners are detached first so that the programmatic setSelection and setChecked calls
        // below do not write back into the stored response.
        spinnerApplications.setOnItemSelectedListener(null);
        spinnerMovies.setOnItemSelectedListener(null);
        spinnerTVShows.setOnItemSelectedListener(null);
        spinnerRegion.setOnItemSelectedListener(null);

        buttonExplicitBooks.setOnCheckedChangeListener(null);
        buttonExplicitMusic.setOnCheckedChangeListener(null);

        if (currentProfile != null) {
            String selectedRegionCode = currentProfile.getRatingRegion();
            int selectedRegionIndex = 0;
            // A null or unknown region code matches no entry and falls back to index 0; if the
            // fourth entry of the code list is "au", a stored "au" selects index 3.
            for (int i = 0; i < regionsCodeList.length; i++) {
                if (regionsCodeList[i].equals(selectedRegionCode)) {
                    selectedRegionIndex = i;
                    break;
                }
            }
            spinnerRegion.setSelection(selectedRegionIndex);

            // Without a stored region the ratings and switches are left as they are; the
            // listeners and the init flag below are still set.
            if (!TextUtils.isEmpty(selectedRegionCode)) {

            // A null rating is passed as 0, which equals RATING_VALUE_DISABLED, so that spinner
            // keeps its previous adapter and selection.
            if (currentProfile.getRatingApps() != null)
                setupRatingAppsSpinner(selectedRegionCode, currentProfile.getRatingApps());
            else
                setupRatingAppsSpinner(selectedRegionCode, 0);

            if (currentProfile.getRatingMovies() != null)
                setupRatingMoviesSpinner(selectedRegionCode, currentProfile.getRatingMovies());
            else
                setupRatingMoviesSpinner(selectedRegionCode, 0);

            if (currentProfile.getRatingTVShows() != null)
                setupRatingTVShowsSpinner(selectedRegionCode, currentProfile.getRatingTVShows());
            else
                setupRatingTVShowsSpinner(selectedRegionCode, 0);

            // A null switch value is shown as checked, through getBooleanValue.
            buttonExplicitMusic.setChecked(getBooleanValue(currentProfile.getAllowExplicitContent()));
            buttonExplicitBooks.setChecked(getBooleanValue(currentProfile.getAllowBookstoreErotica()));
            }
        }

        // Spinner callbacks caused by the setup above can still arrive after this point; they run
        // the set methods and save, and only the send-status marking is held back until the
        // delayed flag below is set.
        spinnerApplications.setOnItemSelectedListener(this);
        spinnerMovies.setOnItemSelectedListener(this);
        spinnerTVShows.setOnItemSelectedListener(this);
        spinnerRegion.setOnItemSelectedListener(this);

        buttonExplicitBooks.setOnCheckedChangeListener(this);
        buttonExplicitMusic.setOnCheckedChangeListener(this);

        // Delay so that selection callbacks fired by the initial setup are not treated as user changes
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                screenInitFinished = true;
            }
        }, 400);
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String commandID, String status) {
        // Closing the gate keeps the refreshed values from marking the send status; it also lets a
        // later initButtonsAndViews start another refresh until the gate reopens.
        screenInitFinished = false;
        new RefreshAppleRestrictionsAsyncTask(this.getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()), 740,
                true, true).execute();
    }

    /**
     * Lets outside code open or close the send-status gate directly, apart from the 400 ms timer.
     */
    public void setScreenInitFinished(boolean screenInitFinished) {
        this.screenInitFinished = screenInitFinished;
    }

    /**
     * Enables the spinner, then, when names exist for the region and the fragment is attached,
     * sets a new adapter and selects the first index whose code equals apps. With a code array
     * {100, 200, 300}, apps 300 selects index 2, and apps 250 falls back to index 0.
     */
    public void setupRatingAppsSpinner(String ratingRegion, int apps) {
        if (apps == RATING_VALUE_DISABLED) {
            return;
        }

        spinnerApplications.setEnabled(true);

        int[] ratingAppsValues = regionsCodeToAppsCode.get(ratingRegion);
        if (regionsCodeToAppsName.get(ratingRegion) != null && this.getActivity() != null) {
            ArrayAdapter<String> adapterApplications = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item,
                    regionsCodeToAppsName.get(ratingRegion));
            adapterApplications.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerApplications.setAdapter(adapterApplications);
            int position = 0;
            for (int i = 0; i < ratingAppsValues.length; i++) {
                if (ratingAppsValues[i] == apps) {
                    position = i;
                    break;
                }
            }

            spinnerApplications.setSelection(position);
        }
    }

    /**
     * Unlike the apps version, this checks both arrays before enabling the spinner, so an unknown
     * region leaves the spinner untouched.
     */
    public void setupRatingMoviesSpinner(String ratingRegion, int movies) {
        if (movies == RATING_VALUE_DISABLED) {
            return;
        }

        int[] ratingMoviesValues = regionsCodeToMoviesCode.get(ratingRegion);
        String[] ratingMoviesNames = regionsCodeToMoviesName.get(ratingRegion);
        if (ratingMoviesValues == null || ratingMoviesNames == null)
            return;

        spinnerMovies.setEnabled(true);

        ArrayAdapter<String> adapterMovies = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item,
                regionsCodeToMoviesName.get(ratingRegion));
        adapterMovies.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMovies.setAdapter(adapterMovies);
        int position = 0;
        for (int i = 0; i < ratingMoviesValues.length; i++) {
            if (ratingMoviesValues[i] == movies) {
                position = i;
                break;
            }
        }
        spinnerMovies.setSelection(position);
    }

    /**
     * Enables the spinner before checking the region; it returns without a new adapter only when
     * the name array is missing, and the matching search reads the code array.
     */
    public void setupRatingTVShowsSpinner(String ratingRegion, int tvShows) {
        if (tvShows == RATING_VALUE_DISABLED) {
            return;
        }

        spinnerTVShows.setEnabled(true);
        int[] ratingTVShowsValues = regionsCodeToTvShowsCode.get(ratingRegion);
        String[] ratingTVShowsNames = regionsCodeToTvShowsName.get(ratingRegion);
        if (ratingTVShowsNames == null)
            return;

        ArrayAdapter<String> adapterTvShows = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item,
                ratingTVShowsNames);
        adapterTvShows.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTVShows.setAdapter(adapterTvShows);

        int position = 0;
        for (int i = 0; i < ratingTVShowsValues.length; i++) {
            if (ratingTVShowsValues[i] == tvShows) {
                position = i;
                break;
            }
        }

        spinnerTVShows.setSelection(position);
    }
    
}
