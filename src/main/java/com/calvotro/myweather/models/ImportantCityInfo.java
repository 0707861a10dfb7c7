/*
 * A bean with setters and getters for two city lists, near and important, plus placeholder and
 * hint strings. Both entity types carry the same fields: title lines, an aqi flag, English and
 * local names, a token and a subtitle. They differ only in that NearEntity types its subtitle as a
 * list of unknown element type. No field has an initial value, so any list or string that is never
 * set stays null.
 */
package com.calvotro.myweather.models;

import java.util.List;

public class ImportantCityInfo {

    private List<NearEntity> near;
    private List<ImportantEntity> important;
    private String placeholder;
    private String hint;

    public void setNear(List<NearEntity> near) {
        this.near = near;
    }

    public void setImportant(List<ImportantEntity> important) {
        this.important = important;
    }

    public List<NearEntity> getNear() {
        return near;
    }

    public List<ImportantEntity> getImportant() {
        return important;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Declared as an inner, non-static class. Each instance is tied to an enclosing
     * ImportantCityInfo and cannot be created with new alone from outside it.
     */
    public class NearEntity {

        private List<String> title;
        /**
         * Set through setHas_aqi and read through isHas_aqi. It stays false when never set.
         */
        private boolean has_aqi;
        private String name_en;
        private String token;
        private String name;
        /**
         * Typed List<?>, so its elements can be read only as Object, unlike ImportantEntity's
         * List<String>.
         */
        private List<?> subtitle;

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

        public void setSubtitle(List<?> subtitle) {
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

        public List<?> getSubtitle() {
            return subtitle;
        }
    }

    /**
     * Has the same fields and accessors as NearEntity, except that the subtitle is a list of
     * strings. It is also an inner class that needs an enclosing instance.
     */
    public class ImportantEntity {

        private List<String> title;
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
