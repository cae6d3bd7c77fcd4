package config;

/**
 * Gaps between the share prompts (ShareAppHelper), in milliseconds.
 */
public abstract class ShareIntervals {

    // the share prompt waits a week after the last rating prompt
    public static final long RATE_PROMPT_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    // and a month after the last promoted share
    public static final long PROMOTED_SHARE_INTERVAL = 30L * 24 * 60 * 60 * 1000;
}
