/*
 * Models a JSON payload whose root list a holds AEntity records. Each record has an id, two int
 * fields and up to three DEntity text blocks stored in d, c and f. The types only store and return
 * values; nothing validates or links them.
 */
package com.calvotro.myweather.models;

import java.util.List;

public class WeatherPushBadData {

    // Single-letter names are the JSON keys of the server response.
    private List<AEntity> a;

    public void setA(List<AEntity> a) {
        this.a = a;
    }

    public List<AEntity> getA() {
        return a;
    }

    /**
     * Static nested class, so it can be created without a WeatherPushBadData instance, unlike the
     * inner classes of WeatherInfo.
     */
    public static class AEntity {
        private String id;
        private int next_time;
        private int code;
        private DEntity d;
        private DEntity c;
        private DEntity f;

        public void setId(String id) {
            this.id = id;
        }

        public void setNext_time(int next_time) {
            this.next_time = next_time;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setD(DEntity d) {
            this.d = d;
        }

        public String getId() {
            return id;
        }

        public int getNext_time() {
            return next_time;
        }

        public int getCode() {
            return code;
        }

        public DEntity getD() {
            return d;
        }

        public DEntity getC() {
            return c;
        }

        /**
         * setC and setF return this for chaining, while setD returns void, so a chain cannot
         * include setD.
         */
        public AEntity setC(DEntity c) {
            this.c = c;
            return this;
        }

        public DEntity getF() {
            return f;
        }

        public AEntity setF(DEntity f) {
            this.f = f;
            return this;
        }

        /**
         * Shared type for d, c and f; three plain Strings, any of which may be null.
         */
        public static class DEntity {
            private String title;
            private String subtitle;
            private String caption;

            public void setTitle(String title) {
                this.title = title;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public void setCaption(String caption) {
                this.caption = caption;
            }

            public String getTitle() {
                return title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getCaption() {
                return caption;
            }
        }
    }
}
