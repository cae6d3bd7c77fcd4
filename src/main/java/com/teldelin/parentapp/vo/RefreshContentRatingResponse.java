/*
 * Extends RefreshBaseResponse with one RestrictionData payload. It holds three deny switches
 * (bookstore erotica, explicit content, music service) and two integer maximum ratings, for movies
 * and for TV shows. The outer getter and setter only pass that nested object through.
 */
package com.teldelin.parentapp.vo;

public class RefreshContentRatingResponse extends RefreshBaseResponse {
    private RestrictionData data;

    /**
     * As a static nested class, it can be created with new
     * RefreshContentRatingResponse.RestrictionData() without an outer response instance. All five
     * fields are primitives, so an unset instance reads false for every switch and 0 for both
     * ratings.
     */
    public static class RestrictionData {
        private boolean denyBookstoreErotica;
        private boolean denyExplicitContent;
        private boolean denyMusicService;
        /**
         * Primitive ints cannot be null, so a rating that was never set is indistinguishable from
         * an explicit 0.
         */
        private int maximumMovieRating;
        private int maximumTVShowRating;

        public int getMaximumMovieRating() {
            return this.maximumMovieRating;
        }

        public int getMaximumTVShowRating() {
            return this.maximumTVShowRating;
        }

        public boolean isDenyBookstoreErotica() {
            return this.denyBookstoreErotica;
        }

        public boolean isDenyExplicitContent() {
            return this.denyExplicitContent;
        }

        public boolean isDenyMusicService() {
            return this.denyMusicService;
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

    public RestrictionData getData() {
        return this.data;
    }

    /**
     * The parameter is named restrictionData but is stored in data, which getData returns
     * unchanged.
     */
    public void setData(RestrictionData restrictionData) {
        this.data = restrictionData;
    }
}
