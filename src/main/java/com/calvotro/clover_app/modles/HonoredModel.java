/*
 * Holds the honour wall response as nested beans with one getter and setter per field, so a JSON
 * mapper can fill it by key. The grids give the wall's sections in order and name their apps by
 * hnd_id, so drawing a grid means looking each id up in the apps list; goodies carry a picture
 * with its url and schemes. Themes, the badge and the banner alerts are separate parts of the same
 * answer. Nothing here checks the data: a key the response lacks leaves its field at the Java
 * default, null for lists and strings and 0 for numbers.
 */
package com.calvotro.clover_app.modles;

import java.util.List;

/**
 * Honour wall response. Field names are the JSON keys. A grid's type is 0 (one big app), 1 (app
 * grid), 2 (bottom banner) or 3 (left/right banner pair); its apps are hnd_ids into apps. A theme's
 * lock is 1 (unlock by sharing) or 2 (unlock by installing bundle_id).
 */
public class HonoredModel {
    /**
     * Section list in display order; each entry's type picks its layout, and an empty or missing
     * list leaves the wall without sections.
     */
    private List<GridsEntity> grids;
    /**
     * The pool that the grids' ids point into; a grid id matches an entry's hnd_id, not its
     * position, so the order of this list does not matter to the grids.
     */
    private List<AppsEntity> apps;
    private List<ThemesEntity> themes;
    private BadgeEntity badge;
    /**
     * Named after its JSON key, so the accessors keep the underscore as well.
     */
    private List<BannerAlertEntity> banner_alert;

    public List<GridsEntity> getGrids() {
        return grids;
    }

    public void setGrids(List<GridsEntity> grids) {
        this.grids = grids;
    }

    public List<AppsEntity> getApps() {
        return apps;
    }

    public void setApps(List<AppsEntity> apps) {
        this.apps = apps;
    }

    public List<ThemesEntity> getThemes() {
        return themes;
    }

    public void setThemes(List<ThemesEntity> themes) {
        this.themes = themes;
    }

    public BadgeEntity getBadge() {
        return badge;
    }

    public void setBadge(BadgeEntity badge) {
        this.badge = badge;
    }

    public List<BannerAlertEntity> getBanner_alert() {
        return banner_alert;
    }

    public void setBanner_alert(List<BannerAlertEntity> banner_alert) {
        this.banner_alert = banner_alert;
    }

    public static class GridsEntity {
        private int type;
        private String title;
        /**
         * Kept as the raw int from the response, so the getter isIs_shuffle returns a number, not
         * a boolean; callers compare it themselves.
         */
        private int is_shuffle;
        /**
         * Ids rather than app objects, so one app can sit in several grids while being sent only
         * once in apps.
         */
        private List<Integer> apps;
        /**
         * Entries made of a picture, a url and a schemes string, read for grids that show pictures
         * instead of apps.
         */
        private List<GoodiesEntity> goodies;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int isIs_shuffle() {
            return is_shuffle;
        }

        public void setIs_shuffle(int is_shuffle) {
            this.is_shuffle = is_shuffle;
        }

        public List<Integer> getApps() {
            return apps;
        }

        public void setApps(List<Integer> apps) {
            this.apps = apps;
        }

        public List<GoodiesEntity> getGoodies() {
            return goodies;
        }

        public void setGoodies(List<GoodiesEntity> goodies) {
            this.goodies = goodies;
        }
    }

    public static class GoodiesEntity {
        /**
         * Address of the picture, kept as the text the server sent.
         */
        private String pic_2x;
        private String url;
        private String schemes;

        public String getPic_2x() {
            return pic_2x;
        }

        public void setPic_2x(String pic_2x) {
            this.pic_2x = pic_2x;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSchemes() {
            return schemes;
        }

        public void setSchemes(String schemes) {
            this.schemes = schemes;
        }
    }

    public static class AppsEntity {
        /**
         * The key that the grids' apps lists refer to; ids must be unique within apps for a lookup
         * to find a single app.
         */
        private int hnd_id;
        private String name_grid;
        private String desc_grid;
        private String desc;
        private String icon_2x;
        private String icon_grid_2x;
        /**
         * is_new, is_promote and is_limit_free are kept as ints straight from the response;
         * nothing here turns them into booleans.
         */
        private int is_new;
        private int is_promote;
        private int is_limit_free;
        /**
         * Kept as text, just as sent, so no currency, rounding or number parsing happens here.
         */
        private String price;
        private String schemes;
        private String url;

        public int getHnd_id() {
            return hnd_id;
        }

        public void setHnd_id(int hnd_id) {
            this.hnd_id = hnd_id;
        }

        public String getName_grid() {
            return name_grid;
        }

        public void setName_grid(String name_grid) {
            this.name_grid = name_grid;
        }

        public String getDesc_grid() {
            return desc_grid;
        }

        public void setDesc_grid(String desc_grid) {
            this.desc_grid = desc_grid;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIcon_2x() {
            return icon_2x;
        }

        public void setIcon_2x(String icon_2x) {
            this.icon_2x = icon_2x;
        }

        public String getIcon_grid_2x() {
            return icon_grid_2x;
        }

        public void setIcon_grid_2x(String icon_grid_2x) {
            this.icon_grid_2x = icon_grid_2x;
        }

        public int getIs_new() {
            return is_new;
        }

        public void setIs_new(int is_new) {
            this.is_new = is_new;
        }

        public int getIs_promote() {
            return is_promote;
        }

        public void setIs_promote(int is_promote) {
            this.is_promote = is_promote;
        }

        public int getIs_limit_free() {
            return is_limit_free;
        }

        public void setIs_limit_free(int is_limit_free) {
            this.is_limit_free = is_limit_free;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSchemes() {
            return schemes;
        }

        public void setSchemes(String schemes) {
            this.schemes = schemes;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class ThemesEntity {
        private String name;
        /**
         * One of the two lock kinds from the class comment; any other value is stored unchanged,
         * since this bean does not check it.
         */
        private int lock;
        /**
         * Bundle to be installed for the install kind of lock; bundle_name beside it is the text
         * that goes with it.
         */
        private String bundle_id;
        private String bundle_name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLock() {
            return lock;
        }

        public void setLock(int lock) {
            this.lock = lock;
        }

        public String getBundle_id() {
            return bundle_id;
        }

        public void setBundle_id(String bundle_id) {
            this.bundle_id = bundle_id;
        }

        public String getBundle_name() {
            return bundle_name;
        }

        public void setBundle_name(String bundle_name) {
            this.bundle_name = bundle_name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class BadgeEntity {
        /**
         * Held as a long, so a value past the 32-bit range is not cut short when it is mapped.
         */
        private long timestamp;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    public static class BannerAlertEntity {
        /**
         * Text id of the alert, kept apart from the counts and the delay below.
         */
        private String alert_id;
        /**
         * alert_times and alert_delay stay as plain ints; this bean gives them no unit and sets no
         * limit.
         */
        private int alert_times;
        private int alert_delay;
        private String bundle_id;
        private String name;
        private String desc;
        private String icon_3x;
        private String url;
        /**
         * Text for the alert's confirm action, kept as sent.
         */
        private String alert_confirm;

        public String getAlert_id() {
            return alert_id;
        }

        public void setAlert_id(String alert_id) {
            this.alert_id = alert_id;
        }

        public int getAlert_times() {
            return alert_times;
        }

        public void setAlert_times(int alert_times) {
            this.alert_times = alert_times;
        }

        public int getAlert_delay() {
            return alert_delay;
        }

        public void setAlert_delay(int alert_delay) {
            this.alert_delay = alert_delay;
        }

        public String getBundle_id() {
            return bundle_id;
        }

        public void setBundle_id(String bundle_id) {
            this.bundle_id = bundle_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIcon_3x() {
            return icon_3x;
        }

        public void setIcon_3x(String icon_3x) {
            this.icon_3x = icon_3x;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAlert_confirm() {
            return alert_confirm;
        }

        public void setAlert_confirm(String alert_confirm) {
            this.alert_confirm = alert_confirm;
        }
    }
}
