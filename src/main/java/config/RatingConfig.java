package config;

/**
 * Timing of the rating prompt (RatingPrompt), in milliseconds.
 */
public abstract class RatingConfig {

    // no prompt during the first week of use
    public static long ratingFirstUseDelay = 7L * 24 * 60 * 60 * 1000;

    // at most one rating prompt a month
    public static long ratingAskInterval = 30L * 24 * 60 * 60 * 1000;

    // at most one thumbs prompt a month
    public static long ratingThumbsAskInterval = 30L * 24 * 60 * 60 * 1000;
}
