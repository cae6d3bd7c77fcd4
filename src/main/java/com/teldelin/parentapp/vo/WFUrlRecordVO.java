/*
 * Describes one URL override entry: the URL text, an integer cp value and a typed flag, exposed
 * through plain accessors.
 */
package com.teldelin.parentapp.vo;

public class WFUrlRecordVO {
    private Integer cp;
    /**
     * Starts false, though setTyped(null) can still make it null.
     */
    private Boolean typed = false;
    private String url;

    public Integer getCp() {
        return this.cp;
    }

    public Boolean getTyped() {
        return this.typed;
    }

    public String getUrl() {
        return this.url;
    }

    public void setCp(Integer cp) {
        this.cp = cp;
    }

    public void setTyped(Boolean typed) {
        this.typed = typed;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
