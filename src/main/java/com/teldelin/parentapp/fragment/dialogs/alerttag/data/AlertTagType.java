package com.teldelin.parentapp.fragment.dialogs.alerttag.data;

import java.io.Serializable;

/**
 * A tag the parent can put on an alert: its id, the string resource of its label and the colour
 * resource it is shown in. Passed in intents as a Serializable extra.
 */
public class AlertTagType implements Serializable {

    private Integer id;
    private Integer stringResId;
    private Integer colorResId;

    public AlertTagType(int id, int stringResId, int colorResId) {
        this.id = id;
        this.stringResId = stringResId;
        this.colorResId = colorResId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getStringResId() {
        return stringResId;
    }

    public Integer getColorResId() {
        return colorResId;
    }
}
