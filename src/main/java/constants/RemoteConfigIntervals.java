package constants;

/**
 * How long a remote config value is kept before it is fetched again, in seconds
 * (ParentAppHelper.isFetchIntervalExpired).
 */
public abstract class RemoteConfigIntervals {

    public static final Long PRIORITY_ALERT_FEEDBACK_INTERVAL = 24L * 60 * 60;
}
