package com.teldelin.parentapp.vo;

/**
 * A web filter category as stored for a kid: id, name (nm) and the chosen action (cp, see
 * CommandCodeMapper.cpEnabled / cpDisabled).
 */
public class WFCategoryRecordVO {
    private Integer cp;
    private Integer id;
    private String nm;

    public Integer getCp() {
        return cp;
    }

    public Integer getId() {
        return id;
    }

    public String getNm() {
        return nm;
    }

    public void setCp(Integer cp) {
        this.cp = cp;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }
}
