/*
 * Holds a list of search hits. Each hit is an LsEntity with title lines, an aqi flag, English and
 * local names, a token and subtitle lines. The list and every entity field start as null or false
 * until their setters run.
 */
package com.calvotro.myweather.models;

import java.util.List;

public class SearchResult {

    public List<LsEntity> getLs() {
        return ls;
    }

    /**
     * Null until setLs is called. getLs returns the stored list itself, not a copy, so changes
     * made through it affect this result.
     */
    private List<LsEntity> ls;

    public void setLs(List<LsEntity> ls) {
        this.ls = ls;
    }

    /**
     * An inner, non-static class. Each instance belongs to an enclosing SearchResult, and it
     * cannot be created with new from outside without that instance.
     */
    public class LsEntity {
        private List<String> title;
        /**
         * Read through isHas_aqi and false unless setHas_aqi sets it.
         */
        private boolean has_aqi;
        private String name_en;
        private String token;
        private String name;
        private List<String> subtitle;

        public void setTitle(List<String> title) {
            this.title = title;
        }

        public void setHas_aqi(boolean has_aqi) {
            this.has_aqi = has_aqi;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSubtitle(List<String> subtitle) {
            this.subtitle = subtitle;
        }

        public List<String> getTitle() {
            return title;
        }

        public boolean isHas_aqi() {
            return has_aqi;
        }

        public String getName_en() {
            return name_en;
        }

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public List<String> getSubtitle() {
            return subtitle;
        }
    }
}
