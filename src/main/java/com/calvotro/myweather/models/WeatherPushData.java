/*
 * Bean tree of the daily push. Each day carries an int code and two text sets of title, subtitle
 * and caption, one set per temperature unit. A reader picks the set by the user's unit instead of
 * converting numbers, and a day or a set the response lacks stays null.
 */
package com.calvotro.myweather.models;

/**
 * Daily push response: today's and tomorrow's texts, c for Celsius and f for Fahrenheit users.
 */
public class WeatherPushData {

    private DayEntity today;
    private DayEntity tomorrow;

    public DayEntity getToday() {
        return today;
    }

    public void setToday(DayEntity today) {
        this.today = today;
    }

    public DayEntity getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(DayEntity tomorrow) {
        this.tomorrow = tomorrow;
    }

    public static class DayEntity {
        /**
         * Plain int from the response; it is 0 when the key is missing.
         */
        private int code;
        /**
         * Text set for Celsius users; f below is the matching set for Fahrenheit users.
         */
        private TextEntity c;
        private TextEntity f;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public TextEntity getC() {
            return c;
        }

        public void setC(TextEntity c) {
            this.c = c;
        }

        public TextEntity getF() {
            return f;
        }

        public void setF(TextEntity f) {
            this.f = f;
        }
    }

    public static class TextEntity {
        private String title;
        private String subtitle;
        private String caption;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }
    }
}
