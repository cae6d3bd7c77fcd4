package constants;

/**
 * Values of the app control and device setting replies.
 */
public abstract class AppControlConstants {

    // RefreshDeviceSettingResponse.dataType of a partial update (0 is a full replacement)
    public static final Integer DATA_TYPE_DETAILED_CALL = 1;
    public static final Integer DATA_TYPE_DETAILED_SMS = 2;
    public static final Integer DATA_TYPE_DETAILED_SMS_AND_CALL = 3;

    // RefreshAppControlResponse.convertedToGroup once the kid's apps are managed in groups
    public static final Integer convertedToGroupStatus = 1;
}
