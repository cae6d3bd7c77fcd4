package flags;

/**
 * Switches for report features. enabled turns on the day summary (calls, SMS, web totals) of the
 * report overview.
 */
public abstract class FeatureFlags {

    public static boolean enabled = true;
}
