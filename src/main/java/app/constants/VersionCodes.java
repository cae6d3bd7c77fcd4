package app.constants;

/**
 * Version codes of the kid app from which a feature works.
 */
public abstract class VersionCodes {

    // app groups (control pattern 3) need at least this kid app version
    public static final int GROUP_CONTROL_MIN_VERSION = 1;
}
