/*
 * Holds one set of per-phone restriction settings as a plain mutable bean: a no-argument
 * constructor plus a getter and setter pair for each field, with no logic linking the fields. A
 * new instance starts from the field initializers, so callers change only the settings they need
 * through setters and read the rest back as defaults. Every field is a boxed type or a String, so
 * any of them can be null, and no setter checks its argument. The class overrides no equals,
 * hashCode or toString, so two instances compare by identity.
 */
package com.teldelin.parentapp.vo;

public class PhoneNewProfileVO {

    /**
     * These five fields (phoneId, profileRemovalPassword, restrictionType,
     * shutDownAllDownloadedApps and webFilterEnabled) have no initializer, so they stay null until
     * their setters run, unlike every field declared after them.
     */
    private Long phoneId;
    /**
     * Plain String field; the getter returns the same reference that was set, with no masking or
     * change.
     */
    private String profileRemovalPassword;
    /**
     * Integer code with no default and no range check, so any value, including null, passes
     * through the setter unchanged.
     */
    private Integer restrictionType;
    private Boolean shutDownAllDownloadedApps;
    private Boolean webFilterEnabled;

    /**
     * One of only three Boolean settings that default to false; the other two are
     * allowExplicitContent and allowBookstoreErotica, and every other initialized Boolean starts
     * true.
     */
    private Boolean allowBlockDownloadedApps = false;
    private Boolean allowAppInstallation = true;

    /**
     * Typed Integer rather than Boolean, like allowFaceTimeNew below it, and defaults to 1, so
     * code that reads it must compare numbers rather than test a flag.
     */
    private Integer allowCameraNew = 1;
    private Integer allowFaceTimeNew = 1;
    private Boolean allowScreenShot = true;
    private Boolean allowGlobalBackgroundFetchWhenRoaming = true;
    private Boolean allowAssistant = true;
    private Boolean allowAssistantWhileLocked = true;
    private Boolean allowVoiceDialing = true;
    private Boolean allowPassbookWhileLocked = true;

    private Boolean allowInAppPurchases = true;
    private Boolean forceITunesStorePasswordEntry = true;

    private Boolean allowMultiplayerGaming = true;
    private Boolean allowAddingGameCenterFriends = true;

    private Boolean allowYouTube = true;
    private Boolean allowiTunes = true;


    private Boolean allowSafari = true;
    private Boolean safariAllowAutoFill = true;
    private Boolean safariAllowJavaScript = true;
    private Boolean safariAllowPopups = true;
    private Boolean safariForceFraudWarning = true;
    /**
     * Integer setting that defaults to 2 inside a group of Boolean settings; the class does not
     * restrict it to any range.
     */
    private Integer safariAcceptCookies = 2;

    private Boolean allowCloudBackup = true;
    private Boolean allowCloudDocumentSync = true;
    private Boolean allowPhotoStream = true;
    private Boolean allowSharedStream = true;
    private Boolean allowDiagnosticSubmission = true;
    private Boolean allowUntrustedTLSPrompt = true;
    private Boolean forceEncryptedBackup = true;
    /**
     * Defaults to false, as does allowBookstoreErotica on the next line, so a fresh instance
     * starts with both off while the settings around them start true.
     */
    private Boolean allowExplicitContent = false;
    private Boolean allowBookstoreErotica = false;
    /**
     * Defaults to the string "en"; it is free text, and the setter does not check it against any
     * list of values.
     */
    private String ratingRegion = "en";
    /**
     * The three rating fields each start at 1000 and are plain Integers, so a caller may replace
     * any of them with any value or with null.
     */
    private Integer ratingMovies = 1000;
    private Integer ratingTVShows = 1000;
    private Integer ratingApps = 1000;

    /**
     * Sets nothing itself; the field initializers run as part of construction, so each new
     * instance carries the defaults declared above.
     */
    public PhoneNewProfileVO(){};

    public Boolean getAllowAddingGameCenterFriends() {
        return allowAddingGameCenterFriends;
    }

    public Boolean getAllowAppInstallation() {
        return allowAppInstallation;
    }

    public Boolean getAllowAssistant() {
        return allowAssistant;
    }

    public Boolean getAllowAssistantWhileLocked() {
        return allowAssistantWhileLocked;
    }

    public Boolean getAllowBlockDownloadedApps() {
        return allowBlockDownloadedApps;
    }

    public Boolean getAllowBookstoreErotica() {
        return allowBookstoreErotica;
    }

    /**
     * Returns the stored Integer, which is 1 unless a setter changed it; unboxing it into an int
     * throws NullPointerException if it was set to null.
     */
    public Integer getAllowCameraNew() {
        return allowCameraNew;
    }

    public Boolean getAllowCloudBackup() {
        return allowCloudBackup;
    }

    public Boolean getAllowCloudDocumentSync() {
        return allowCloudDocumentSync;
    }

    public Boolean getAllowDiagnosticSubmission() {
        return allowDiagnosticSubmission;
    }

    public Boolean getAllowExplicitContent() {
        return allowExplicitContent;
    }

    public Integer getAllowFaceTimeNew() {
        return allowFaceTimeNew;
    }

    public Boolean getAllowGlobalBackgroundFetchWhenRoaming() {
        return allowGlobalBackgroundFetchWhenRoaming;
    }

    public Boolean getAllowInAppPurchases() {
        return allowInAppPurchases;
    }

    public Boolean getAllowMultiplayerGaming() {
        return allowMultiplayerGaming;
    }

    public Boolean getAllowPassbookWhileLocked() {
        return allowPassbookWhileLocked;
    }

    public Boolean getAllowPhotoStream() {
        return allowPhotoStream;
    }

    public Boolean getAllowSafari() {
        return allowSafari;
    }

    public Boolean getAllowScreenShot() {
        return allowScreenShot;
    }

    public Boolean getAllowSharedStream() {
        return allowSharedStream;
    }

    public Boolean getAllowUntrustedTLSPrompt() {
        return allowUntrustedTLSPrompt;
    }

    public Boolean getAllowVoiceDialing() {
        return allowVoiceDialing;
    }

    public Boolean getAllowYouTube() {
        return allowYouTube;
    }

    public Boolean getAllowiTunes() {
        return allowiTunes;
    }

    public Boolean getForceEncryptedBackup() {
        return forceEncryptedBackup;
    }

    public Boolean getForceITunesStorePasswordEntry() {
        return forceITunesStorePasswordEntry;
    }

    /**
     * Returns null on a fresh instance, because phoneId has no initializer.
     */
    public Long getPhoneId() {
        return phoneId;
    }

    public String getProfileRemovalPassword() {
        return profileRemovalPassword;
    }

    public Integer getRatingApps() {
        return ratingApps;
    }

    public Integer getRatingMovies() {
        return ratingMovies;
    }

    public String getRatingRegion() {
        return ratingRegion;
    }

    public Integer getRatingTVShows() {
        return ratingTVShows;
    }

    /**
     * Also null until setRestrictionType is called; assigning the result to an int in that state
     * throws NullPointerException.
     */
    public Integer getRestrictionType() {
        return restrictionType;
    }

    public Integer getSafariAcceptCookies() {
        return safariAcceptCookies;
    }

    public Boolean getSafariAllowAutoFill() {
        return safariAllowAutoFill;
    }

    public Boolean getSafariAllowJavaScript() {
        return safariAllowJavaScript;
    }

    public Boolean getSafariAllowPopups() {
        return safariAllowPopups;
    }

    public Boolean getSafariForceFraudWarning() {
        return safariForceFraudWarning;
    }

    /**
     * Null on a fresh instance; testing the result directly in an if statement unboxes it and
     * throws NullPointerException in that case.
     */
    public Boolean getShutDownAllDownloadedApps() {
        return shutDownAllDownloadedApps;
    }

    /**
     * Same null rule as shutDownAllDownloadedApps: a fresh instance returns null, not false.
     */
    public Boolean getWebFilterEnabled() {
        return webFilterEnabled;
    }

    public void setAllowAddingGameCenterFriends(Boolean allowAddingGameCenterFriends) {
        this.allowAddingGameCenterFriends = allowAddingGameCenterFriends;
    }

    public void setAllowAppInstallation(Boolean allowAppInstallation) {
        this.allowAppInstallation = allowAppInstallation;
    }

    public void setAllowAssistant(Boolean allowAssistant) {
        this.allowAssistant = allowAssistant;
    }

    public void setAllowAssistantWhileLocked(Boolean allowAssistantWhileLocked) {
        this.allowAssistantWhileLocked = allowAssistantWhileLocked;
    }

    public void setAllowBlockDownloadedApps(Boolean allowBlockDownloadedApps) {
        this.allowBlockDownloadedApps = allowBlockDownloadedApps;
    }

    public void setAllowBookstoreErotica(Boolean allowBookstoreErotica) {
        this.allowBookstoreErotica = allowBookstoreErotica;
    }

    /**
     * Replaces the default of 1 outright; passing null stores null rather than restoring 1.
     */
    public void setAllowCameraNew(Integer allowCameraNew) {
        this.allowCameraNew = allowCameraNew;
    }

    public void setAllowCloudBackup(Boolean allowCloudBackup) {
        this.allowCloudBackup = allowCloudBackup;
    }

    public void setAllowCloudDocumentSync(Boolean allowCloudDocumentSync) {
        this.allowCloudDocumentSync = allowCloudDocumentSync;
    }

    public void setAllowDiagnosticSubmission(Boolean allowDiagnosticSubmission) {
        this.allowDiagnosticSubmission = allowDiagnosticSubmission;
    }

    public void setAllowExplicitContent(Boolean allowExplicitContent) {
        this.allowExplicitContent = allowExplicitContent;
    }

    public void setAllowFaceTimeNew(Integer allowFaceTimeNew) {
        this.allowFaceTimeNew = allowFaceTimeNew;
    }

    public void setAllowGlobalBackgroundFetchWhenRoaming(Boolean allowGlobalBackgroundFetchWhenRoaming) {
        this.allowGlobalBackgroundFetchWhenRoaming = allowGlobalBackgroundFetchWhenRoaming;
    }

    public void setAllowInAppPurchases(Boolean allowInAppPurchases) {
        this.allowInAppPurchases = allowInAppPurchases;
    }

    public void setAllowMultiplayerGaming(Boolean allowMultiplayerGaming) {
        this.allowMultiplayerGaming = allowMultiplayerGaming;
    }

    public void setAllowPassbookWhileLocked(Boolean allowPassbookWhileLocked) {
        this.allowPassbookWhileLocked = allowPassbookWhileLocked;
    }

    public void setAllowPhotoStream(Boolean allowPhotoStream) {
        this.allowPhotoStream = allowPhotoStream;
    }

    public void setAllowSafari(Boolean allowSafari) {
        this.allowSafari = allowSafari;
    }

    public void setAllowScreenShot(Boolean allowScreenShot) {
        this.allowScreenShot = allowScreenShot;
    }

    public void setAllowSharedStream(Boolean allowSharedStream) {
        this.allowSharedStream = allowSharedStream;
    }

    public void setAllowUntrustedTLSPrompt(Boolean allowUntrustedTLSPrompt) {
        this.allowUntrustedTLSPrompt = allowUntrustedTLSPrompt;
    }

    public void setAllowVoiceDialing(Boolean allowVoiceDialing) {
        this.allowVoiceDialing = allowVoiceDialing;
    }

    public void setAllowYouTube(Boolean allowYouTube) {
        this.allowYouTube = allowYouTube;
    }

    public void setAllowiTunes(Boolean allowiTunes) {
        this.allowiTunes = allowiTunes;
    }

    public void setForceEncryptedBackup(Boolean forceEncryptedBackup) {
        this.forceEncryptedBackup = forceEncryptedBackup;
    }

    public void setForceITunesStorePasswordEntry(Boolean forceITunesStorePasswordEntry) {
        this.forceITunesStorePasswordEntry = forceITunesStorePasswordEntry;
    }

    /**
     * Stores the Long as given; nothing here checks that it is positive or non-null.
     */
    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    /**
     * Stores the string as given, with no length, blank or null check.
     */
    public void setProfileRemovalPassword(String profileRemovalPassword) {
        this.profileRemovalPassword = profileRemovalPassword;
    }

    public void setRatingApps(Integer ratingApps) {
        this.ratingApps = ratingApps;
    }

    public void setRatingMovies(Integer ratingMovies) {
        this.ratingMovies = ratingMovies;
    }

    /**
     * Overwrites the "en" default with any string, including an empty one or null.
     */
    public void setRatingRegion(String ratingRegion) {
        this.ratingRegion = ratingRegion;
    }

    public void setRatingTVShows(Integer ratingTVShows) {
        this.ratingTVShows = ratingTVShows;
    }

    public void setRestrictionType(Integer restrictionType) {
        this.restrictionType = restrictionType;
    }

    /**
     * Any Integer is accepted, so values other than the default of 2 are kept without checks.
     */
    public void setSafariAcceptCookies(Integer safariAcceptCookies) {
        this.safariAcceptCookies = safariAcceptCookies;
    }

    public void setSafariAllowAutoFill(Boolean safariAllowAutoFill) {
        this.safariAllowAutoFill = safariAllowAutoFill;
    }

    public void setSafariAllowJavaScript(Boolean safariAllowJavaScript) {
        this.safariAllowJavaScript = safariAllowJavaScript;
    }

    public void setSafariAllowPopups(Boolean safariAllowPopups) {
        this.safariAllowPopups = safariAllowPopups;
    }

    public void setSafariForceFraudWarning(Boolean safariForceFraudWarning) {
        this.safariForceFraudWarning = safariForceFraudWarning;
    }

    public void setShutDownAllDownloadedApps(Boolean shutDownAllDownloadedApps) {
        this.shutDownAllDownloadedApps = shutDownAllDownloadedApps;
    }

    /**
     * Passing null here returns the field to the same null state a new instance has.
     */
    public void setWebFilterEnabled(Boolean webFilterEnabled) {
        this.webFilterEnabled = webFilterEnabled;
    }
}
