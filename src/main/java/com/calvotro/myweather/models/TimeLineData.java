/*
 * Holds the data for one timeline entry: titles, images, badges, key-value pairs, card table
 * content, ad and link fields, air readings and flags. Getters and setters store and return
 * references as given. Some setters return this so calls can be chained, while others return void.
 * Entries sort through compareTo, which reads only priority and order: higher priority comes
 * first, and within one priority, assigned orders come before unassigned ones. No other field, the
 * stick-top flags included, affects that order.
 */
package com.calvotro.myweather.models;

import android.util.SparseArray;

import com.calvotro.myweather.ui.views.TimeLineOverview;

import java.util.List;

/**
 * The natural ordering lets lists of entries be sorted directly. It is not consistent with equals:
 * two distinct entries with the same priority and order compare as 0 but are not equal, since
 * equals is not overridden.
 */
public class TimeLineData implements Comparable<TimeLineData> {
    /**
     * Text fields of the entry; each starts null and changes only through its setter.
     */
    String dateTitle,dateSubTitle,weatherTitle,weatherSubTitle,imageUri,bundleId;
    boolean stickTop,isToday;
    boolean secondStickTop;
    /**
     * Maps int keys to strings. The map is kept by reference, so changes the caller makes after
     * setCardTableMap show up here.
     */
    SparseArray<String> cardTableMap;
    String adId;
    /**
     * Primary sort key: a larger value places the entry earlier; 0 when never set.
     */
    int priority;
    /**
     * The value -1 means "no order assigned". compareTo puts such an entry after the ordered
     * entries of the same priority.
     */
    int order=-1;
    int type;
    /**
     * The lists here are stored and returned as the same instances, never copied, and stay null
     * until set.
     */
    List<WeatherInfo.TimelineEntity.BadgesEntity> badges;
    TimeLineOverview.TimeLineOverviewData timeLineOverviewData;
    List<CardTableData> cardTableDatas;
    List<WeatherInfo.TimelineEntity.KvPairsEntity> kvPairs;
    /**
     * Three independent picture slots of the same type, declared together.
     */
    WeatherInfo.TimelineEntity.PicEntity timePic ,rightPic,adPic;
    boolean isUserFilterManage ,isForceBadge;
    String picLink,link;
    int airQuality;
    int airLevel;
    int code;
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(int airQuality) {
        this.airQuality = airQuality;
    }

    public int getAirLevel() {
        return airLevel;
    }

    public void setAirLevel(int airLevel) {
        this.airLevel = airLevel;
    }

    public int getPriority() {
        return priority;
    }

    public TimeLineData setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public TimeLineData setOrder(int order) {
        this.order=order;
        return this;
    }

    public boolean isStickTop() {
        return stickTop;
    }

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop;
    }

    public boolean isSecondStickTop() {
        return secondStickTop;
    }

    public TimeLineData setSecondStickTop(boolean secondStickTop) {
        this.secondStickTop = secondStickTop;
        return this;
    }

    public boolean isToday() {
        return isToday;
    }

    /**
     * Writes the same field as setIsToday, but this form returns nothing and cannot be chained.
     */
    public void setToday(boolean today) {
        isToday = today;
    }

    public boolean isUserFilterManage() {
        return isUserFilterManage;
    }

    public TimeLineData setUserFilterManage(boolean userFilterManage) {
        isUserFilterManage = userFilterManage;
        return this;
    }

    public boolean isForceBadge() {
        return isForceBadge;
    }

    public TimeLineData setForceBadge(boolean forceBadge) {
        isForceBadge = forceBadge;
        return this;
    }

    public String getDateTitle() {
        return dateTitle;
    }

    public void setDateTitle(String dateTitle) {
        this.dateTitle = dateTitle;
    }

    public String getDateSubTitle() {
        return dateSubTitle;
    }

    public void setDateSubTitle(String dateSubTitle) {
        this.dateSubTitle = dateSubTitle;
    }

    public String getWeatherTitle() {
        return weatherTitle;
    }

    public void setWeatherTitle(String weatherTitle) {
        this.weatherTitle = weatherTitle;
    }

    public String getWeatherSubTitle() {
        return weatherSubTitle;
    }

    public void setWeatherSubTitle(String weatherSubTitle) {
        this.weatherSubTitle = weatherSubTitle;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public List<WeatherInfo.TimelineEntity.BadgesEntity> getBadges() {
        return badges;
    }

    public void setBadges(List<WeatherInfo.TimelineEntity.BadgesEntity> badges) {
        this.badges = badges;
    }

    public TimeLineOverview.TimeLineOverviewData getTimeLineOverviewData() {
        return timeLineOverviewData;
    }

    public void setTimeLineOverviewData(TimeLineOverview.TimeLineOverviewData timeLineOverviewData) {
        this.timeLineOverviewData = timeLineOverviewData;
    }

    public SparseArray<String> getCardTableMap() {
        return cardTableMap;
    }

    public void setCardTableMap(SparseArray<String> cardTableMap) {
        this.cardTableMap = cardTableMap;
    }

    public List<CardTableData> getCardTableDatas() {
        return cardTableDatas;
    }

    public TimeLineData setCardTableDatas(List<CardTableData> cardTableDatas) {
        this.cardTableDatas = cardTableDatas;
        return this;
    }


    public List<WeatherInfo.TimelineEntity.KvPairsEntity> getKvPairs() {
        return kvPairs;
    }

    public TimeLineData setKvPairs(List<WeatherInfo.TimelineEntity.KvPairsEntity> kvPairs) {
        this.kvPairs = kvPairs;
        return this;
    }

    /**
     * Chainable twin of setToday; both assign isToday.
     */
    public TimeLineData setIsToday(boolean isToday) {
        this.isToday = isToday;
        return this;
    }


    public WeatherInfo.TimelineEntity.PicEntity getTimePic() {
        return timePic;
    }

    public TimeLineData setTimePic(WeatherInfo.TimelineEntity.PicEntity timePic) {
        this.timePic = timePic;
        return this;
    }
    public WeatherInfo.TimelineEntity.PicEntity getRightPic() {
        return rightPic;
    }

    public TimeLineData setRightPic(WeatherInfo.TimelineEntity.PicEntity rightPic) {
        this.rightPic = rightPic;
        return this;
    }

    public WeatherInfo.TimelineEntity.PicEntity getAdPic() {
        return adPic;
    }

    public TimeLineData setAdPic(WeatherInfo.TimelineEntity.PicEntity adPic) {
        this.adPic = adPic;
        return this;
    }

    public String getPicLink() {
        return picLink;
    }

    public String getAdId() {
        return adId;
    }

    public TimeLineData setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public String getBundleId() {
        return bundleId;
    }

    public TimeLineData setBundleId(String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    public TimeLineData setPicLink(String picLink) {
        this.picLink = picLink;
        return this;
    }

    public String getLink() {
        return link;
    }

    public TimeLineData setLink(String link) {
        this.link = link;
        return this;
    }

    /**
     * With equal priority, entries with an order come first, by order; those whose order is -1
     * follow them and tie with each other.
     */
    @Override
    public int compareTo(TimeLineData tl) {
        // Equal priorities fall through to the order comparison; unequal ones are decided by the
        // last line.
        if (this.getPriority()==tl.getPriority()){
            if (this.getOrder()!=-1&&tl.getOrder()!=-1){
                // Both orders assigned means ascending order: 2 against 7 gives -5, so the 2 comes
                // first. Any value other than -1, negatives included, counts as assigned here.
                return this.getOrder()-tl.getOrder();
            }
            // Reached when at least one side is -1. For this -1 and tl 4 the result is 1-0 = 1,
            // placing this after tl; when both are -1 the result is 0.
            return (this.getOrder()==-1?1:0)-(tl.getOrder()==-1?1:0);
        }
        // Descending priority: this 5 and tl 3 gives 3-5 = -2, so this sorts before tl.
        return tl.getPriority()-this.getPriority();
    }
    /**
     * Pairs an int image id with a title for one entry of the card table list; its setters return
     * this for chaining.
     */
    public static class CardTableData {
        int imageId;
        String title;

        public int getImageId() {
            return imageId;
        }

        public CardTableData setImageId(int imageId) {
            this.imageId = imageId;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public CardTableData setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * This is the only constructor, so Java supplies no no-arg one and both values must be
         * given at creation.
         */
        public CardTableData(int imageId, String title) {
            this.imageId = imageId;
            this.title = title;
        }
    }
}
