/*
 * Holds metadata for one app (category, content rating, icon, name, rating and source) together
 * with an error code, as a mutable bean whose setters store values unchanged and whose getters
 * return them. It has no equals, hashCode or toString, so instances compare by identity and print
 * in the default Object form.
 */
package com.teldelin.parentapp.vo;

public class AppInfoVo {

    private String category;
    private String categoryFull;
    private String contentRatingDes;
    private String contentRatingDesExtra;
    private String contentRatingImgUrl;
    /**
     * A plain String alongside the metadata; setting it does not clear any other field, so an
     * object may carry both an error code and metadata.
     */
    private String errorCode;
    private String iconUrl;
    private String infoFrom;
    /**
     * Boxed Long, the only non-String field, so it is null when absent, and unboxing it into a
     * long without a null check throws NullPointerException.
     */
    private Long lastUpdatedAt;
    private String name;
    private String ratingDes;
    /**
     * Kept as a String, so comparing scores numerically needs parsing first; as text, "10" sorts
     * before "9".
     */
    private String ratingScore;

    public String getCategory() {
        return category;
    }

    public String getCategoryFull() {
        return categoryFull;
    }

    public String getContentRatingDes() {
        return contentRatingDes;
    }

    public String getContentRatingDesExtra() {
        return contentRatingDesExtra;
    }

    public String getContentRatingImgUrl() {
        return contentRatingImgUrl;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getInfoFrom() {
        return infoFrom;
    }

    public Long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public String getName() {
        return name;
    }

    public String getRatingDes() {
        return ratingDes;
    }

    public String getRatingScore() {
        return ratingScore;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryFull(String categoryFull) {
        this.categoryFull = categoryFull;
    }

    public void setContentRatingDes(String contentRatingDes) {
        this.contentRatingDes = contentRatingDes;
    }

    public void setContentRatingDesExtra(String contentRatingDesExtra) {
        this.contentRatingDesExtra = contentRatingDesExtra;
    }

    public void setContentRatingImgUrl(String contentRatingImgUrl) {
        this.contentRatingImgUrl = contentRatingImgUrl;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setInfoFrom(String infoFrom) {
        this.infoFrom = infoFrom;
    }

    public void setLastUpdatedAt(Long lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRatingDes(String ratingDes) {
        this.ratingDes = ratingDes;
    }

    public void setRatingScore(String ratingScore) {
        this.ratingScore = ratingScore;
    }
}
