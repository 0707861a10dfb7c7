/*
 * Holds one location's weather data as a tree of plain objects. The outer class keeps scalar
 * fields such as name, latitude and timezone, plus several lists whose elements are the nested
 * entity classes below. Every field has a getter and a setter, and no method validates or derives
 * anything, so values are exactly what a deserializer or caller stored. Unset numbers read 0,
 * booleans false, and lists or objects null. The only JSON key mapping is in HoursEntity, where
 * fastjson annotations bind numeric keys to named fields. All nested entities are non-static inner
 * classes, so each instance is tied to an enclosing object.
 */
package com.calvotro.myweather.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Calendar;
import java.util.List;

/**
 * 天气信息
 */


public class WeatherInfo {
    /**
     * Read through isHas_aqi rather than a get-prefixed getter. It stays false when never set, so
     * a missing value and an explicit false look the same.
     */
    private boolean has_aqi;
    /**
     * This and every other list field holds null, not an empty list, until its setter runs, so
     * callers must check for null before iterating.
     */
    private List<FutureEntity> future;
    private List<PastEntity> past;
    /**
     * cur_c and cur_f are stored independently; setting one never updates the other, so a caller
     * that changes one should set both to keep them consistent.
     */
    private int cur_c;
    private int cur_f;
    /**
     * Plain int with no range check. 0 is both the default and a storable value, so a caller
     * cannot tell "unset" from "set to 0".
     */
    private int cur_code;
    /**
     * encountering and encountering_tmr share the element type EncounteringEntity, but they are
     * separate fields. They only share contents if a caller passes the same list object to both
     * setters.
     */
    private List<EncounteringEntity> encountering;
    /**
     * longitude and latitude default to 0.0, so an object whose coordinates were never set reads
     * as the point 0,0. Nothing records whether they were filled in.
     */
    private double longitude;
    private String name_en;
    private double latitude;
    /**
     * token is a plain String with no format check; null until setToken runs.
     */
    private String token;
    private int air_level;
    private String timezone;
    private List<TimelineEntity> timeline;
    /**
     * Zero when unset. The class attaches no meaning to any value, so callers decide which values
     * count as failure.
     */
    private int error;
    /**
     * Stored as a signed 32-bit int, so any value passed in must fit that range; the setter does
     * no conversion.
     */
    private int updated;
    private String name;
    private int air_quality;
    private List<EncounteringEntity> encountering_tmr;
    /**
     * Kept as raw strings; nothing in this class parses or checks them.
     */
    private List<String> track_urls;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setHas_aqi(boolean has_aqi) {
        this.has_aqi = has_aqi;
    }

    public void setCur_f(int cur_f) {
        this.cur_f = cur_f;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setCur_c(int cur_c) {
        this.cur_c = cur_c;
    }

    public void setCur_code(int cur_code) {
        this.cur_code = cur_code;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show through getTimeline.
     */
    public void setTimeline(List<TimelineEntity> timeline) {
        this.timeline = timeline;
    }

    public void setAir_level(int air_level) {
        this.air_level = air_level;
    }

    public void setPast(List<PastEntity> past) {
        this.past = past;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public void setEncountering(List<EncounteringEntity> encountering) {
        this.encountering = encountering;
    }

    public void setFuture(List<FutureEntity> future) {
        this.future = future;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAir_quality(int air_quality) {
        this.air_quality = air_quality;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Follows the JavaBeans convention of an is-prefix for boolean getters, which is why there is
     * no getHas_aqi.
     */
    public boolean isHas_aqi() {
        return has_aqi;
    }

    public int getCur_f() {
        return cur_f;
    }

    public String getName_en() {
        return name_en;
    }

    public int getCur_c() {
        return cur_c;
    }

    public int getCur_code() {
        return cur_code;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing items through the returned
     * list changes this object, and the same holds for getPast, getFuture and both encountering
     * getters.
     */
    public List<TimelineEntity> getTimeline() {
        return timeline;
    }

    public int getAir_level() {
        return air_level;
    }

    public List<PastEntity> getPast() {
        return past;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getToken() {
        return token;
    }

    public int getUpdated() {
        return updated;
    }

    public List<EncounteringEntity> getEncountering() {
        return encountering;
    }

    public List<FutureEntity> getFuture() {
        return future;
    }

    public String getName() {
        return name;
    }

    public int getAir_quality() {
        return air_quality;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public List<EncounteringEntity> getEncountering_tmr() {
        return encountering_tmr;
    }

    public void setEncountering_tmr(List<EncounteringEntity> encountering_tmr) {
        this.encountering_tmr = encountering_tmr;
    }

    public void setTrack_urls(List<String> track_urls) {
        this.track_urls = track_urls;
    }

    /**
     * Returns the stored list or null. Like the other list getters it hands out the live
     * reference.
     */
    public List<String> getTrack_urls() {
        return track_urls;
    }

    /**
     * One element of the encountering and encountering_tmr lists. As a non-static inner class it
     * needs an enclosing WeatherInfo, so code building one directly writes info.new
     * EncounteringEntity(). Unlike the other entities, its time, time2d and end fields are long
     * rather than int.
     */
    public class EncounteringEntity {
        /**
         * time and end are long while time_range and end_range are int. No method links them, so
         * each must be set on its own.
         */
        private long time;
        private long time2d;
        /**
         * pop is kept as a String, here and in TimelineEntity, and is never parsed into a number
         * by this class.
         */
        private String pop;
        private int code;
        private int time_range;
        private long end;
        private int end_range;
        private String time_text;
        private String end_text;
        private int next_code;
        public void setTime(long time) {
            this.time = time;
        }

        /**
         * Takes an int and widens it into the long field. Values outside the int range cannot be
         * stored through this setter, even though getTime2d returns long; passing 1700 stores
         * 1700L.
         */
        public void setTime2d(int time2d) {
            this.time2d = time2d;
        }

        public void setPop(String pop) {
            this.pop = pop;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setTime_range(int time_range) {
            this.time_range = time_range;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public long getTime() {
            return time;
        }

        public long getTime2d() {
            return time2d;
        }

        public String getPop() {
            return pop;
        }

        public int getCode() {
            return code;
        }

        public int getTime_range() {
            return time_range;
        }

        public long getEnd() {
            return end;
        }

        public int getEnd_range() {
            return end_range;
        }

        public void setEnd_range(int end_range) {
            this.end_range = end_range;
        }

        public String getTime_text() {
            return time_text;
        }

        public void setTime_text(String time_text) {
            this.time_text = time_text;
        }

        public String getEnd_text() {
            return end_text;
        }

        public void setEnd_text(String end_text) {
            this.end_text = end_text;
        }

        public int getNext_code() {
            return next_code;
        }

        /**
         * Returns this so calls can be chained, for example e.setNext_code(3).getCode(). The other
         * setters in this class return void and cannot be chained.
         */
        public EncounteringEntity setNext_code(int next_code) {
            this.next_code = next_code;
            return this;
        }
    }

    /**
     * One element of the past list. Apart from date, every field is an int defaulting to 0, so a
     * reading that was never set reads as 0.
     */
    public class PastEntity {
        private int time;
        private int air_quality;
        private int air_level;
        private int high_f;
        private int low_f;
        private int low_c;
        private int day;
        private int code;
        private int high_c;
        /**
         * date is a String here but a Calendar in FutureEntity, so code handling both lists needs
         * separate date handling.
         */
        private String date;
        public void setTime(int time) {
            this.time = time;
        }

        public void setHigh_f(int high_f) {
            this.high_f = high_f;
        }

        public void setLow_f(int low_f) {
            this.low_f = low_f;
        }

        public void setAir_quality(int air_quality) {
            this.air_quality = air_quality;
        }

        public void setAir_level(int air_level) {
            this.air_level = air_level;
        }

        public void setLow_c(int low_c) {
            this.low_c = low_c;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setHigh_c(int high_c) {
            this.high_c = high_c;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getTime() {
            return time;
        }

        public int getHigh_f() {
            return high_f;
        }

        public int getLow_f() {
            return low_f;
        }

        public int getAir_quality() {
            return air_quality;
        }

        public int getAir_level() {
            return air_level;
        }

        public int getLow_c() {
            return low_c;
        }

        public int getDay() {
            return day;
        }

        public int getCode() {
            return code;
        }

        public int getHigh_c() {
            return high_c;
        }

        public String getDate() {
            return date;
        }
    }

    /**
     * One element of the timeline list and the entity with the most fields. It mixes int and
     * String fields, PicEntity references, nested lists and a HoursEntity, and any field left
     * unset keeps its Java default. Some setters return this for chaining while the rest return
     * void, so a chain can only use the former.
     */
    public class TimelineEntity {
        private String pop;
        private int code;
        private int type;
        private String id;
        /**
         * Null until setBadges runs; callers must check before iterating.
         */
        private List<BadgesEntity> badges;
        private int time;
        /**
         * humidity, uv, visibility and pressure are Strings, so whatever text arrives is kept as
         * is and no numeric parsing happens here.
         */
        private String humidity;
        private String uv;
        private int priority;
        private int feelslike_f;
        private int feelslike_c;
        private int filter;
        private int time2d;
        private int time_type;
        private int air_quality;
        private int air_level;
        private List<AirFieldsEntity> air_fields;
        /**
         * A single HoursEntity object, not a list; null when never set.
         */
        private HoursEntity hours;
        private String visibility;
        /**
         * wspd is the only floating-point field in this class; all other numeric fields are int.
         */
        private double wspd;
        /**
         * f and c are separate int fields with no link between them, so setF does not touch c and
         * the reverse also holds.
         */
        private int f;
        private int c;
        private String pressure;
        private String stick_top;
        private String caption;
        /**
         * The high and low fields, like f and c, are independent ints with no ordering check, so
         * nothing enforces that a high is at least its low.
         */
        private int high_c;
        private int high_f;
        private int low_c;
        private int low_f;
        private int wdir;
        private int micro_bold;
        private int force_badge;
        private int user_filters_manage;

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getStick_top() {
            return stick_top;
        }

        public void setStick_top(String stick_top) {
            this.stick_top = stick_top;
        }

        public void setF(int f) {
            this.f = f;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

        public void setC(int c) {
            this.c = c;
        }

        public void setVisibility(String visibility) {
            this.visibility = visibility;
        }

        public void setWspd(double wspd) {
            this.wspd = wspd;
        }

        public void setPop(String pop) {
            this.pop = pop;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setBadges(List<BadgesEntity> badges) {
            this.badges = badges;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public void setUv(String uv) {
            this.uv = uv;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setFeelslike_f(int feelslike_f) {
            this.feelslike_f = feelslike_f;
        }

        public void setFeelslike_c(int feelslike_c) {
            this.feelslike_c = feelslike_c;
        }

        public void setFilter(int filter) {
            this.filter = filter;
        }

        public int getF() {
            return f;
        }

        public String getPressure() {
            return pressure;
        }

        public int getC() {
            return c;
        }

        public String getVisibility() {
            return visibility;
        }

        public double getWspd() {
            return wspd;
        }

        public String getPop() {
            return pop;
        }

        public int getCode() {
            return code;
        }

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public List<BadgesEntity> getBadges() {
            return badges;
        }

        public int getTime() {
            return time;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getUv() {
            return uv;
        }

        public int getPriority() {
            return priority;
        }

        public int getFeelslike_f() {
            return feelslike_f;
        }

        public int getFeelslike_c() {
            return feelslike_c;
        }

        public int getFilter() {
            return filter;
        }

        public int getTime2d() {
            return time2d;
        }

        public void setTime2d(int time2d) {
            this.time2d = time2d;
        }

        public int getTime_type() {
            return time_type;
        }

        public void setTime_type(int time_type) {
            this.time_type = time_type;
        }

        public int getAir_quality() {
            return air_quality;
        }

        public void setAir_quality(int air_quality) {
            this.air_quality = air_quality;
        }

        public int getAir_level() {
            return air_level;
        }

        public void setAir_level(int air_level) {
            this.air_level = air_level;
        }

        public List<AirFieldsEntity> getAir_fields() {
            return air_fields;
        }

        public void setAir_fields(List<AirFieldsEntity> air_fields) {
            this.air_fields = air_fields;
        }

        public HoursEntity getHours() {
            return hours;
        }

        public void setHours(HoursEntity hours) {
            this.hours = hours;
        }

        /**
         * Declared among the methods rather than with the other fields. Placement does not matter
         * in Java; every TimelineEntity instance still has this field, and the same applies to
         * text, user_filter, title and the later fields.
         */
        private String time_custom;
        public String getTime_custom() {
            return time_custom;
        }

        public void setTime_custom(String time_custom) {
            this.time_custom = time_custom;
        }

        /**
         * One element of the badges list. It is an inner class of TimelineEntity, so an instance
         * needs an enclosing TimelineEntity, which in turn needs an enclosing WeatherInfo.
         */
        public class BadgesEntity {
            private String color;
            private String text;
            /**
             * lv, alarm and code are ints with no range check and default to 0.
             */
            private int lv;
            private int alarm;
            private String suffix;
            private int code;

            public void setText(String text) {
                this.text = text;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setSuffix(String suffix) {
                this.suffix = suffix;
            }

            public String getText() {
                return text;
            }

            public String getColor() {
                return color;
            }

            public String getSuffix() {
                return suffix;
            }

            public int getLv() {
                return lv;
            }

            public void setLv(int lv) {
                this.lv = lv;
            }

            public int getAlarm() {
                return alarm;
            }

            public void setAlarm(int alarm) {
                this.alarm = alarm;
            }

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

        }

        private String text;

        public String getText() {
            return text;
        }

        /**
         * Returns this for chaining; setText can be followed directly by another chainable setter
         * such as setUser_filter.
         */
        public TimelineEntity setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * A field of TimelineEntity itself, separate from the user_filter field of KvPairsEntity;
         * setting one does not change the other.
         */
        private String user_filter;

        public String getUser_filter() {
            return user_filter;
        }

        public TimelineEntity setUser_filter(String user_filter) {
            this.user_filter = user_filter;
            return this;
        }

        /**
         * Pairs a String k with an int v as elements of air_fields. Nothing checks that k values
         * are unique, so a list may repeat a key, and a lookup must pick which match to use.
         */
        public class AirFieldsEntity {
            private String k;
            private int v;

            public String getK() {
                return k;
            }

            public void setK(String k) {
                this.k = k;
            }

            public int getV() {
                return v;
            }

            public void setV(int v) {
                this.v = v;
            }
        }

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * cant_hide is an int, not a boolean, so any int value can be stored and 0 is the default.
         */
        private int cant_hide;

        public int getCant_hide() {
            return cant_hide;
        }

        public void setCant_hide(int cant_hide) {
            this.cant_hide = cant_hide;
        }

        private String ad_id;

        public String getAd_id() {
            return ad_id;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        private String link;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * ad_pic, pic and time_pic are three independent PicEntity references; setting one never
         * fills or changes the others.
         */
        private PicEntity ad_pic;

        public PicEntity getAd_pic() {
            return ad_pic;
        }

        public void setAd_pic(PicEntity ad_pic) {
            this.ad_pic = ad_pic;
        }

        private String filter_scheme;

        public String getFilter_scheme() {
            return filter_scheme;
        }

        public TimelineEntity setFilter_scheme(String filter_scheme) {
            this.filter_scheme = filter_scheme;
            return this;
        }

        private String bundle_id;

        public String getBundle_id() {
            return bundle_id;
        }

        public TimelineEntity setBundle_id(String bundle_id) {
            this.bundle_id = bundle_id;
            return this;
        }

        private PicEntity pic;

        public PicEntity getPic() {
            return pic;
        }

        public TimelineEntity setPic(PicEntity pic) {
            this.pic = pic;
            return this;
        }

        private PicEntity time_pic;

        public PicEntity getTime_pic() {
            return time_pic;
        }

        public void setTime_pic(PicEntity time_pic) {
            this.time_pic = time_pic;
        }

        /**
         * Holds url, height and width. height and width default to 0 and are not checked against
         * url, so an instance may carry a url with zero size.
         */
        public class PicEntity {
            private int height;
            private String url;
            private int width;

            public void setHeight(int height) {
                this.height = height;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getHeight() {
                return height;
            }

            public int getWidth() {
                return width;
            }

            public String getUrl() {
                return url;
            }
        }

        public int getHigh_c() {
            return high_c;
        }

        public void setHigh_c(int high_c) {
            this.high_c = high_c;
        }

        public int getHigh_f() {
            return high_f;
        }

        public void setHigh_f(int high_f) {
            this.high_f = high_f;
        }

        public int getLow_c() {
            return low_c;
        }

        public void setLow_c(int low_c) {
            this.low_c = low_c;
        }

        public int getLow_f() {
            return low_f;
        }

        public void setLow_f(int low_f) {
            this.low_f = low_f;
        }

        /**
         * wdir is an int with no range check; setWdir accepts any int.
         */
        public int getWdir() {
            return wdir;
        }

        public int getMicro_bold() {
            return micro_bold;
        }

        public TimelineEntity setMicro_bold(int micro_bold) {
            this.micro_bold = micro_bold;
            return this;
        }

        public int getForce_badge() {
            return force_badge;
        }

        public TimelineEntity setForce_badge(int force_badge) {
            this.force_badge = force_badge;
            return this;
        }

        public int getUser_filters_manage() {
            return user_filters_manage;
        }

        public TimelineEntity setUser_filters_manage(int user_filters_manage) {
            this.user_filters_manage = user_filters_manage;
            return this;
        }

        public void setWdir(int wdir) {
            this.wdir = wdir;
        }

        /**
         * Null until setKv_pairs runs; the list may hold any number of KvPairsEntity elements,
         * including duplicate keys.
         */
        private List<KvPairsEntity> kv_pairs;

        /**
         * One element of kv_pairs. It is an inner class of TimelineEntity, so creating one needs
         * an enclosing TimelineEntity instance.
         */
        public class KvPairsEntity {

            /**
             * Its own field, distinct from TimelineEntity's user_filter; inside this class,
             * this.user_filter always refers to this one.
             */
            private String user_filter;
            private String key;
            private String value;
            private int code;

            public void setUser_filter(String user_filter) {
                this.user_filter = user_filter;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getUser_filter() {
                return user_filter;
            }

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            public int getCode() {
                return code;
            }
        }

        public void setKv_pairs(List<KvPairsEntity> kv_pairs) {
            this.kv_pairs = kv_pairs;
        }

        public List<KvPairsEntity> getKv_pairs() {
            return kv_pairs;
        }

        /**
         * Groups four ZeroEntity objects under the JSON keys 0, 6, 12 and 18. A key absent from
         * the input leaves its field null, so callers must null-check each slot.
         */
        public class HoursEntity {
            /**
             * Keys such as "0" cannot be Java identifiers, so fastjson's JSONField name binds each
             * key to a named field. For input {"6":{"f":1,"code":2,"c":3}}, six gets a ZeroEntity
             * with f 1, code 2 and c 3, while zero, twelve and eighteen stay null.
             */
            @JSONField(name = "0")
            private ZeroEntity zero;
            @JSONField(name = "6")
            private ZeroEntity six;
            @JSONField(name = "12")
            private ZeroEntity twelve;
            @JSONField(name = "18")
            private ZeroEntity eighteen;

            public ZeroEntity getZero() {
                return zero;
            }

            public void setZero(ZeroEntity zero) {
                this.zero = zero;
            }

            public ZeroEntity getSix() {
                return six;
            }

            public void setSix(ZeroEntity six) {
                this.six = six;
            }

            public ZeroEntity getTwelve() {
                return twelve;
            }

            public void setTwelve(ZeroEntity twelve) {
                this.twelve = twelve;
            }

            public ZeroEntity getEighteen() {
                return eighteen;
            }

            public void setEighteen(ZeroEntity eighteen) {
                this.eighteen = eighteen;
            }

            /**
             * Element type of all four HoursEntity slots, despite its name. Its f, code and c are
             * independent ints defaulting to 0.
             */
            public class ZeroEntity {
                private int f;
                private int code;
                private int c;

                public int getF() {
                    return f;
                }

                public void setF(int f) {
                    this.f = f;
                }

                public int getCode() {
                    return code;
                }

                public void setCode(int code) {
                    this.code = code;
                }

                public int getC() {
                    return c;
                }

                public void setC(int c) {
                    this.c = c;
                }
            }
        }
    }

    /**
     * One element of the future list. Its fields are int except date, which is a Calendar.
     */
    public class FutureEntity {
        private int time;
        private int high_f;
        private int low_f;
        private int low_c;
        private int code;
        private int day;
        private int high_c;
        /**
         * A Calendar is mutable, and setDate keeps the caller's object rather than copying it, so
         * later changes to that Calendar change this entity's date.
         */
        private Calendar date;

        public void setTime(int time) {
            this.time = time;
        }

        public void setHigh_f(int high_f) {
            this.high_f = high_f;
        }

        public void setLow_f(int low_f) {
            this.low_f = low_f;
        }

        public void setLow_c(int low_c) {
            this.low_c = low_c;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setHigh_c(int high_c) {
            this.high_c = high_c;
        }

        public void setDate(Calendar date) {
            this.date = date;
        }

        public int getTime() {
            return time;
        }

        public int getHigh_f() {
            return high_f;
        }

        public int getLow_f() {
            return low_f;
        }

        public int getLow_c() {
            return low_c;
        }

        public int getCode() {
            return code;
        }

        public int getDay() {
            return day;
        }

        public int getHigh_c() {
            return high_c;
        }

        /**
         * Returns the stored Calendar itself, so calling set or add on the result alters this
         * entity's date.
         */
        public Calendar getDate() {
            return date;
        }
    }
}
