/*
 * Holds a content-rating reply: a code, parent and child phone ids, and a nested static Data
 * block. That block has three deny switches and two maximum ratings, for movies and for TV shows.
 * Every field is reachable through plain getters and setters.
 */
package com.teldelin.parentapp.vo;

public class ContentRatingResponse {

    private String code;
    private Data data;
    private String parentPhoneId;
    private String phoneId;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getParentPhoneId() {
        return parentPhoneId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setParentPhoneId(String parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    /**
     * Static nested class, so a Data can be created and used without an enclosing
     * ContentRatingResponse.
     */
    public static class Data {
        /**
         * Unlike the outer fields, these are public, so code can read and write them directly as
         * well as through the accessors; both paths touch the same field.
         */
        public boolean denyBookstoreErotica;
        public boolean denyExplicitContent;
        public boolean denyMusicService;
        /**
         * These primitive ints default to 0 when never set. No range or scale is checked, so any
         * int is accepted.
         */
        public int maximumMovieRating;
        public int maximumTVShowRating;

        public int getMaximumMovieRating() {
            return maximumMovieRating;
        }

        public int getMaximumTVShowRating() {
            return maximumTVShowRating;
        }

        public boolean isDenyBookstoreErotica() {
            return denyBookstoreErotica;
        }

        public boolean isDenyExplicitContent() {
            return denyExplicitContent;
        }

        public boolean isDenyMusicService() {
            return denyMusicService;
        }

        public void setDenyBookstoreErotica(boolean denyBookstoreErotica) {
            this.denyBookstoreErotica = denyBookstoreErotica;
        }

        public void setDenyExplicitContent(boolean denyExplicitContent) {
            this.denyExplicitContent = denyExplicitContent;
        }

        public void setDenyMusicService(boolean denyMusicService) {
            this.denyMusicService = denyMusicService;
        }

        public void setMaximumMovieRating(int maximumMovieRating) {
            this.maximumMovieRating = maximumMovieRating;
        }

        public void setMaximumTVShowRating(int maximumTVShowRating) {
            this.maximumTVShowRating = maximumTVShowRating;
        }
    }

}
