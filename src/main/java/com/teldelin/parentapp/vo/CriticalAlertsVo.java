/*
 * Holds a child's alert preferences as ten categories, each with an overall flag plus an inbound
 * flag and an outbound flag, thirty switches in all. Five categories are backed by primitive
 * fields and five by boxed fields, and the two kinds behave differently on a fresh instance and on
 * null. Every getter returns a primitive boolean, so callers never see null whichever kind backs
 * the flag. Nothing ties a category's three flags together, so an overall flag can be false while
 * its inbound or outbound flag stays true.
 */
package com.teldelin.parentapp.vo;

import java.io.Serializable;

public class CriticalAlertsVo implements Serializable {

    /**
     * Bullying, drug abuse, pregnancy, suicide and violence use primitive fields: they start false
     * in a new instance and can never hold null.
     */
    private boolean bullyingAlertEnabled;
    private boolean bullyingAlertInboundEnabled;
    private boolean bullyingAlertOutboundEnabled;
    /**
     * Depression, love talk, predator, profanity and sex talk use boxed fields, so each can hold
     * null, and the matching getter turns that null into true.
     */
    private Boolean depressionAlertEnabled;
    private Boolean depressionAlertInboundEnabled;
    private Boolean depressionAlertOutboundEnabled;
    private boolean drugAbuseAlertEnabled;
    private boolean drugAbuseAlertInboundEnabled;
    private boolean drugAbuseAlertOutboundEnabled;
    private Boolean loveTalkAlertEnabled;
    private Boolean loveTalkAlertInboundEnabled;
    private Boolean loveTalkAlertOutboundEnabled;
    private Boolean predatorAlertEnabled;
    private Boolean predatorAlertInboundEnabled;
    private Boolean predatorAlertOutboundEnabled;
    private boolean pregnancyAlertEnabled;
    private boolean pregnancyAlertInboundEnabled;
    private boolean pregnancyAlertOutboundEnabled;
    private Boolean profanityAlertEnabled;
    private Boolean profanityAlertInboundEnabled;
    private Boolean profanityAlertOutboundEnabled;
    private Boolean sexTalkAlertEnabled;
    private Boolean sexTalkAlertInboundEnabled;
    private Boolean sexTalkAlertOutboundEnabled;
    private boolean suicideAlertEnabled;
    private boolean suicideAlertInboundEnabled;
    private boolean suicideAlertOutboundEnabled;
    private boolean violenceAlertEnabled;
    private boolean violenceAlertInboundEnabled;
    private boolean violenceAlertOutboundEnabled;

    /**
     * Turns on all fifteen boxed flags and leaves the fifteen primitive flags at false, so a new
     * instance reports isSexTalkAlertEnabled() as true but isSuicideAlertEnabled() as false.
     */
    public CriticalAlertsVo() {
        sexTalkAlertEnabled = true;
        sexTalkAlertInboundEnabled = true;
        sexTalkAlertOutboundEnabled = true;
        loveTalkAlertEnabled = true;
        loveTalkAlertInboundEnabled = true;
        loveTalkAlertOutboundEnabled = true;
        profanityAlertEnabled = true;
        profanityAlertInboundEnabled = true;
        profanityAlertOutboundEnabled = true;
        depressionAlertEnabled = true;
        depressionAlertInboundEnabled = true;
        depressionAlertOutboundEnabled = true;
        predatorAlertEnabled = true;
        predatorAlertInboundEnabled = true;
        predatorAlertOutboundEnabled = true;
    }

    /**
     * Getters for primitive fields return the stored value directly, which is false until a setter
     * changes it.
     */
    public boolean isBullyingAlertEnabled() {
        return bullyingAlertEnabled;
    }

    public boolean isBullyingAlertInboundEnabled() {
        return bullyingAlertInboundEnabled;
    }

    public boolean isBullyingAlertOutboundEnabled() {
        return bullyingAlertOutboundEnabled;
    }

    /**
     * Reads null as enabled. After setDepressionAlertEnabled(null) this returns true, after
     * setDepressionAlertEnabled(false) it returns false, and after the constructor alone it
     * returns true.
     */
    public boolean isDepressionAlertEnabled() {
        return depressionAlertEnabled == null ? true : depressionAlertEnabled;
    }

    /**
     * Applies the same null-as-true rule to the inbound flag on its own and does not consult
     * depressionAlertEnabled.
     */
    public boolean isDepressionAlertInboundEnabled() {
        return depressionAlertInboundEnabled == null ? true : depressionAlertInboundEnabled;
    }

    public boolean isDepressionAlertOutboundEnabled() {
        return depressionAlertOutboundEnabled == null ? true : depressionAlertOutboundEnabled;
    }

    public boolean isDrugAbuseAlertEnabled() {
        return drugAbuseAlertEnabled;
    }

    public boolean isDrugAbuseAlertInboundEnabled() {
        return drugAbuseAlertInboundEnabled;
    }

    public boolean isDrugAbuseAlertOutboundEnabled() {
        return drugAbuseAlertOutboundEnabled;
    }

    /**
     * Love talk flags follow the boxed pattern: a null in the field yields true, so only an
     * explicit false disables them.
     */
    public boolean isLoveTalkAlertEnabled() {
        return loveTalkAlertEnabled == null ? true : loveTalkAlertEnabled;
    }

    public boolean isLoveTalkAlertInboundEnabled() {
        return loveTalkAlertInboundEnabled == null ? true : loveTalkAlertInboundEnabled;
    }

    public boolean isLoveTalkAlertOutboundEnabled() {
        return loveTalkAlertOutboundEnabled == null ? true : loveTalkAlertOutboundEnabled;
    }

    /**
     * Predator flags default to true in two ways: the constructor sets them, and the getter maps
     * null to true.
     */
    public boolean isPredatorAlertEnabled() {
        return predatorAlertEnabled == null ? true : predatorAlertEnabled;
    }

    public boolean isPredatorAlertInboundEnabled() {
        return predatorAlertInboundEnabled == null ? true : predatorAlertInboundEnabled;
    }

    public boolean isPredatorAlertOutboundEnabled() {
        return predatorAlertOutboundEnabled == null ? true : predatorAlertOutboundEnabled;
    }

    /**
     * No fallback applies here, so a pregnancy flag is false unless setPregnancyAlertEnabled(true)
     * was called.
     */
    public boolean isPregnancyAlertEnabled() {
        return pregnancyAlertEnabled;
    }

    public boolean isPregnancyAlertInboundEnabled() {
        return pregnancyAlertInboundEnabled;
    }

    public boolean isPregnancyAlertOutboundEnabled() {
        return pregnancyAlertOutboundEnabled;
    }

    /**
     * Profanity flags use the boxed pattern, so a null stored through the setter still reads as
     * true here.
     */
    public boolean isProfanityAlertEnabled() {
        return profanityAlertEnabled == null ? true : profanityAlertEnabled;
    }

    public boolean isProfanityAlertInboundEnabled() {
        return profanityAlertInboundEnabled == null ? true : profanityAlertInboundEnabled;
    }

    public boolean isProfanityAlertOutboundEnabled() {
        return profanityAlertOutboundEnabled == null ? true : profanityAlertOutboundEnabled;
    }

    /**
     * The constructor sets all three sex talk flags true and a null reads as true, so only
     * Boolean.FALSE turns them off.
     */
    public boolean isSexTalkAlertEnabled() {
        return sexTalkAlertEnabled == null ? true : sexTalkAlertEnabled;
    }

    public boolean isSexTalkAlertInboundEnabled() {
        return sexTalkAlertInboundEnabled == null ? true : sexTalkAlertInboundEnabled;
    }

    public boolean isSexTalkAlertOutboundEnabled() {
        return sexTalkAlertOutboundEnabled == null ? true : sexTalkAlertOutboundEnabled;
    }

    /**
     * Suicide and violence flags are primitive, so unlike the boxed categories they read false on
     * a new instance.
     */
    public boolean isSuicideAlertEnabled() {
        return suicideAlertEnabled;
    }

    public boolean isSuicideAlertInboundEnabled() {
        return suicideAlertInboundEnabled;
    }

    public boolean isSuicideAlertOutboundEnabled() {
        return suicideAlertOutboundEnabled;
    }

    public boolean isViolenceAlertEnabled() {
        return violenceAlertEnabled;
    }

    public boolean isViolenceAlertInboundEnabled() {
        return violenceAlertInboundEnabled;
    }

    public boolean isViolenceAlertOutboundEnabled() {
        return violenceAlertOutboundEnabled;
    }

    /**
     * Setters for primitive fields take a primitive boolean, so passing a null Boolean variable
     * throws a NullPointerException during unboxing, before the setter runs.
     */
    public void setBullyingAlertEnabled(boolean bullyingAlertEnabled) {
        this.bullyingAlertEnabled = bullyingAlertEnabled;
    }

    public void setBullyingAlertInboundEnabled(boolean bullyingAlertInboundEnabled) {
        this.bullyingAlertInboundEnabled = bullyingAlertInboundEnabled;
    }

    public void setBullyingAlertOutboundEnabled(boolean bullyingAlertOutboundEnabled) {
        this.bullyingAlertOutboundEnabled = bullyingAlertOutboundEnabled;
    }

    /**
     * Setters for boxed fields store the argument as given, null included, and a stored null is
     * later read back as true rather than false.
     */
    public void setDepressionAlertEnabled(Boolean depressionAlertEnabled) {
        this.depressionAlertEnabled = depressionAlertEnabled;
    }

    public void setDepressionAlertInboundEnabled(Boolean depressionAlertInboundEnabled) {
        this.depressionAlertInboundEnabled = depressionAlertInboundEnabled;
    }

    public void setDepressionAlertOutboundEnabled(Boolean depressionAlertOutboundEnabled) {
        this.depressionAlertOutboundEnabled = depressionAlertOutboundEnabled;
    }

    /**
     * Each drug abuse setter writes one flag, so setting the overall flag leaves the inbound and
     * outbound flags unchanged.
     */
    public void setDrugAbuseAlertEnabled(boolean drugAbuseAlertEnabled) {
        this.drugAbuseAlertEnabled = drugAbuseAlertEnabled;
    }

    public void setDrugAbuseAlertInboundEnabled(boolean drugAbuseAlertInboundEnabled) {
        this.drugAbuseAlertInboundEnabled = drugAbuseAlertInboundEnabled;
    }

    public void setDrugAbuseAlertOutboundEnabled(boolean drugAbuseAlertOutboundEnabled) {
        this.drugAbuseAlertOutboundEnabled = drugAbuseAlertOutboundEnabled;
    }

    public void setLoveTalkAlertEnabled(Boolean loveTalkAlertEnabled) {
        this.loveTalkAlertEnabled = loveTalkAlertEnabled;
    }

    public void setLoveTalkAlertInboundEnabled(Boolean loveTalkAlertInboundEnabled) {
        this.loveTalkAlertInboundEnabled = loveTalkAlertInboundEnabled;
    }

    public void setLoveTalkAlertOutboundEnabled(Boolean loveTalkAlertOutboundEnabled) {
        this.loveTalkAlertOutboundEnabled = loveTalkAlertOutboundEnabled;
    }

    /**
     * Storing null here puts the flag back to its default behaviour, since the getter reads null
     * as true.
     */
    public void setPredatorAlertEnabled(Boolean predatorAlertEnabled) {
        this.predatorAlertEnabled = predatorAlertEnabled;
    }

    public void setPredatorAlertInboundEnabled(Boolean predatorAlertInboundEnabled) {
        this.predatorAlertInboundEnabled = predatorAlertInboundEnabled;
    }

    public void setPredatorAlertOutboundEnabled(Boolean predatorAlertOutboundEnabled) {
        this.predatorAlertOutboundEnabled = predatorAlertOutboundEnabled;
    }

    public void setPregnancyAlertEnabled(boolean pregnancyAlertEnabled) {
        this.pregnancyAlertEnabled = pregnancyAlertEnabled;
    }

    public void setPregnancyAlertInboundEnabled(boolean pregnancyAlertInboundEnabled) {
        this.pregnancyAlertInboundEnabled = pregnancyAlertInboundEnabled;
    }

    public void setPregnancyAlertOutboundEnabled(boolean pregnancyAlertOutboundEnabled) {
        this.pregnancyAlertOutboundEnabled = pregnancyAlertOutboundEnabled;
    }

    public void setProfanityAlertEnabled(Boolean profanityAlertEnabled) {
        this.profanityAlertEnabled = profanityAlertEnabled;
    }

    public void setProfanityAlertInboundEnabled(Boolean profanityAlertInboundEnabled) {
        this.profanityAlertInboundEnabled = profanityAlertInboundEnabled;
    }

    public void setProfanityAlertOutboundEnabled(Boolean profanityAlertOutboundEnabled) {
        this.profanityAlertOutboundEnabled = profanityAlertOutboundEnabled;
    }

    /**
     * Setting the overall sex talk flag to false leaves the inbound and outbound flags true,
     * because each is stored separately.
     */
    public void setSexTalkAlertEnabled(Boolean sexTalkAlertEnabled) {
        this.sexTalkAlertEnabled = sexTalkAlertEnabled;
    }

    public void setSexTalkAlertInboundEnabled(Boolean sexTalkAlertInboundEnabled) {
        this.sexTalkAlertInboundEnabled = sexTalkAlertInboundEnabled;
    }

    public void setSexTalkAlertOutboundEnabled(Boolean sexTalkAlertOutboundEnabled) {
        this.sexTalkAlertOutboundEnabled = sexTalkAlertOutboundEnabled;
    }

    /**
     * Suicide setters take primitives, so a flag can only be set to true or false and never back
     * to an unset state.
     */
    public void setSuicideAlertEnabled(boolean suicideAlertEnabled) {
        this.suicideAlertEnabled = suicideAlertEnabled;
    }

    public void setSuicideAlertInboundEnabled(boolean suicideAlertInboundEnabled) {
        this.suicideAlertInboundEnabled = suicideAlertInboundEnabled;
    }

    public void setSuicideAlertOutboundEnabled(boolean suicideAlertOutboundEnabled) {
        this.suicideAlertOutboundEnabled = suicideAlertOutboundEnabled;
    }

    /**
     * Like the other primitive setters, this overwrites the field without checking it against the
     * category's other two flags.
     */
    public void setViolenceAlertEnabled(boolean violenceAlertEnabled) {
        this.violenceAlertEnabled = violenceAlertEnabled;
    }

    public void setViolenceAlertInboundEnabled(boolean violenceAlertInboundEnabled) {
        this.violenceAlertInboundEnabled = violenceAlertInboundEnabled;
    }

    public void setViolenceAlertOutboundEnabled(boolean violenceAlertOutboundEnabled) {
        this.violenceAlertOutboundEnabled = violenceAlertOutboundEnabled;
    }
}
