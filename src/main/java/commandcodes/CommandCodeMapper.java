package commandcodes;

import android.app.Activity;
import android.content.Context;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.ParentAppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a command code to the preference key its last command is stored under
 * ("<kidPhoneId><key>"), to the name the parent sees for it, and holds the command-related
 * constants (web filter actions, app control data version, age ranges).
 */
public abstract class CommandCodeMapper {

    // web filter URL overrides (WFUrlRecordVO.cp): 1 blocks the URL, 0 allows it
    public static final Integer BLOCK = 1;
    public static final Integer ALLOW = 0;
    public static final Integer blockCode = BLOCK;
    public static final Integer allowCode = ALLOW;
    public static final Integer ALLOWED = ALLOW;

    // web filter categories (WFCategoryRecordVO.cp): 1 filters the category, as for "BLOCK" rows
    public static final int cpEnabled = 1;
    public static final Integer cpDisabled = 0;

    // RefreshAppControlResponse.convertedToGroup of app control data kept in groups
    public static final Integer CONVERTED_TO_GROUP = 1;
    public static final Integer APP_CONTROL_DATA_VERSION = CONVERTED_TO_GROUP;

    // parent app version code from which app restriction icons are not needed
    public static final int MIN_VERSION = 1;

    /**
     * Age ranges of the web filter; the ordinal is the ageId stored with the filter.
     */
    public enum AgeRange {
        UPTOFIVE, SIXTOTEN, ELEVENTOFOURTEEN, FIFTEENTOSEVENTEEN, ADULT
    }

    private static final Map<Integer, String> KEYS = new HashMap<Integer, String>();
    private static final Map<Integer, Integer> LABELS = new HashMap<Integer, Integer>();

    static {
        KEYS.put(20, "_latestReportGCMCommand_Msg");
        KEYS.put(30, "_latestReportGCMCommand_Msg");
        KEYS.put(50, "_latestReportGCMCommand_Msg");
        KEYS.put(80, "_applicationGCMCommand_Msg");
        KEYS.put(120, "_locksettingGCMCommand_Msg");
        KEYS.put(130, "_monitortextGCMCommand_Msg");
        KEYS.put(140, "_trackGCMCommand_Msg");
        KEYS.put(150, "_timelimitGCMCommand_Msg");
        KEYS.put(160, "_devicesettingGCMCommand_Msg");
        KEYS.put(170, "_callblockGCMCommand_Msg");
        KEYS.put(180, "_appcontrolGCMCommand_Msg");
        KEYS.put(190, "_lockunlockGCMCommand_Msg");
        KEYS.put(200, "_lockunlockGCMCommand_Msg");
        KEYS.put(210, "_safedriveGCMCommand_Msg");
        KEYS.put(230, "_latestReportGCMCommand_Msg");
        KEYS.put(255, "_CRITICAL_APP_PERMISSION_COMMAND_MSG");
        KEYS.put(290, "_webfilterGCMCommand_Msg");
        KEYS.put(320, "_locationgcm_Msg");
        KEYS.put(500, "_latestReportGCMCommand_Msg");
        KEYS.put(510, "_soundSirenGCMCommand_Msg");
        KEYS.put(550, "_latestReportGCMCommand_Msg");
        KEYS.put(560, "_latestReportGCMCommand_Msg");
        KEYS.put(630, "_ios_eraseDeviceGCMCommand_Msg");
        KEYS.put(670, "_ios_lockDeviceGCMCommand_Msg");
        KEYS.put(700, "_ios_deviceFunctionsGCMCommand_Msg");
        KEYS.put(710, "_ios_appControlGCMCommand_Msg");
        KEYS.put(740, "_ios_allowedContentGCMCommand_Msg");
        KEYS.put(780, "_ios_appScheduleGCMCommand_Msg");
        KEYS.put(790, "_iosAppOnetimeGCMCommand_Msg");
        KEYS.put(795, "_iosAppOnetimeGCMCommand_Msg");
        KEYS.put(810, "_applicationGCMCommand_new_app_control_Msg");
        KEYS.put(811, "_newWebFilterGCMCommandId");
        KEYS.put(812, "_newContentRatingGCMCommandId");
        KEYS.put(816, "_newContentRatingGCMCommandId");
        KEYS.put(920, "_changePhoneNumberGCMCommand_Msg");
        KEYS.put(940, "_criticalAlertGCMCommand_Msg");

        LABELS.put(20, R.string.phone_usage);
        LABELS.put(30, R.string.phone_usage);
        LABELS.put(50, R.string.phone_usage);
        LABELS.put(80, R.string.applications);
        LABELS.put(120, R.string.lock_settings);
        LABELS.put(130, R.string.text_monitor);
        LABELS.put(140, R.string.track);
        LABELS.put(150, R.string.time_limits);
        LABELS.put(160, R.string.settings);
        LABELS.put(170, R.string.call_block);
        LABELS.put(180, R.string.AppControl);
        LABELS.put(190, R.string.lock_unlock);
        LABELS.put(200, R.string.lock_unlock);
        LABELS.put(210, R.string.safe_driving);
        LABELS.put(230, R.string.phone_usage);
        LABELS.put(255, R.string.appPermissions);
        LABELS.put(290, R.string.web_filter);
        LABELS.put(320, R.string.location_map);
        LABELS.put(500, R.string.phone_usage);
        LABELS.put(510, R.string.find_phone_siren);
        LABELS.put(550, R.string.phone_usage);
        LABELS.put(560, R.string.phone_usage);
        LABELS.put(630, R.string.device_lost);
        LABELS.put(670, R.string.lock_unlock);
        LABELS.put(700, R.string.device_functions);
        LABELS.put(710, R.string.AppControl);
        LABELS.put(740, R.string.content_ratings);
        LABELS.put(780, R.string.app_block_schedules);
        LABELS.put(790, R.string.quick_app_control);
        LABELS.put(795, R.string.quick_app_control);
        LABELS.put(810, R.string.appRestrictions);
        LABELS.put(811, R.string.web_filter);
        LABELS.put(812, R.string.contentRatings);
        LABELS.put(816, R.string.device_function);
        LABELS.put(940, R.string.alert_settings);
    }

    /**
     * The key a command's last state is stored under after the kid phone id, or null for a code
     * that stores nothing.
     */
    public static String getCommandKey(Integer commandCode) {
        if (commandCode == null) {
            return null;
        }
        return KEYS.get(commandCode);
    }

    public static String getCommandName(Integer commandCode) {
        return getCommandKey(commandCode);
    }

    public static String getMsgStoredKey(int commandCode) {
        return getCommandKey(commandCode);
    }

    public static String getRequestKey(Integer commandCode) {
        return getCommandKey(commandCode);
    }

    public static String getStoreRefKey(Integer commandCode) {
        return getCommandKey(commandCode);
    }

    /**
     * The code the kid phone answers a getInformation (500) request of the given type with:
     * 1 location (320), 6 and 7 reports (560), 8 app permissions (255); 0 for other types.
     */
    public static int getResponseCommandCode(Integer updateType) {
        if (updateType == null) {
            return 0;
        }
        switch (updateType) {
            case 1:
                return 320;
            case 6:
            case 7:
                return 560;
            case 8:
                return 255;
            default:
                return 0;
        }
    }

    /**
     * The name of the command's screen, or "" for a code that has none.
     */
    public static String getCommandLabel(Context context, Integer commandCode) {
        if (context == null || commandCode == null || LABELS.get(commandCode) == null) {
            return "";
        }
        return context.getString(LABELS.get(commandCode));
    }

    /**
     * As getCommandLabel, naming the tablet siren for a tablet (device type 1).
     */
    public static String getCommandLabelForPhone(Context context, Integer commandCode, Long phoneId) {
        if (context != null && commandCode != null && commandCode.intValue() == 510
                && phoneId != null && ParentAppHelper.getDeviceType(context, phoneId) == 1) {
            return context.getString(R.string.find_tablet_siren);
        }
        return getCommandLabel(context, commandCode);
    }

    /**
     * The action named in the failed-command dialog.
     */
    public static String getActionName(Activity activity, int commandCode, Long phoneId) {
        return getCommandLabelForPhone(activity, commandCode, phoneId);
    }
}
