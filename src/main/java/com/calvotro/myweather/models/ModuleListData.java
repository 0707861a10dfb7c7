/*
 * Describes a list entry with a key, display titles, an ordering index, a priority, fold, fixed
 * and checked flags, two target strings and optional sub-entries. Setters return this, so an entry
 * can be built in one chained expression. Entries compare by index alone through compareTo.
 * Collections.sort on a list of them therefore orders by ascending index, and priority plays no
 * part in that order.
 */
package com.calvotro.myweather.models;

import java.util.List;

public class ModuleListData implements Comparable<ModuleListData> {
    /**
     * Package-private, so other classes in this package can read or write these fields directly
     * without the accessors.
     */
    String key;
    /**
     * The only value compareTo uses; lower values sort first.
     */
    int index;
    /**
     * Stored and returned as set; compareTo does not consult it.
     */
    int priority;
    String title;
    String subTitle;
    /**
     * These flags start false and change only through their setters or direct package access.
     */
    boolean isChecked;
    boolean isFixed;
    boolean isFold;
    /**
     * Private, so unlike the fields above it is reachable only through getTarget_f and
     * setTarget_f.
     */
    private String target_f;
    private String target_p;


    /**
     * Null until setSubDatas is called. The caller's list is kept by reference, not copied.
     */
    List<SubData> subDatas;

    public String getKey() {
        return key;
    }

    public ModuleListData setKey(String key) {
        this.key = key;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public ModuleListData setIndex(int index) {
        this.index = index;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public ModuleListData setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public boolean isFold() {
        return isFold;
    }

    public ModuleListData setFold(boolean fold) {
        isFold = fold;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ModuleListData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ModuleListData setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public ModuleListData setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public ModuleListData setFixed(boolean fixed) {
        isFixed = fixed;
        return this;
    }

    public String getTarget_f() {
        return target_f;
    }

    public ModuleListData setTarget_f(String target_f) {
        this.target_f = target_f;
        return this;
    }

    public String getTarget_p() {
        return target_p;
    }

    public ModuleListData setTarget_p(String target_p) {
        this.target_p = target_p;
        return this;
    }

    public List<SubData> getSubDatas() {
        return subDatas;
    }

    public ModuleListData setSubDatas(List<SubData> subDatas) {
        this.subDatas = subDatas;
        return this;
    }

    /**
     * Returns the index difference. For example, index 2 against index 5 gives -3, so this entry
     * sorts first, and equal indexes compare as equal.
     */
    @Override
    public int compareTo(ModuleListData another) {
        return this.getIndex() - another.getIndex();
    }

    /**
     * A sub-entry with a key, titles, targets, a priority and a checked flag. Unlike the parent it
     * has no index, fold or fixed state and does not implement Comparable.
     */
    public static class SubData {
        String key;
        String title;
        String subTitle;
        private String target_f;
        private String target_p;
        int priority;
        boolean isChecked;

        public String getKey() {
            return key;
        }

        public SubData setKey(String key) {
            this.key = key;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public SubData setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public SubData setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public String getTarget_f() {
            return target_f;
        }

        public SubData setTarget_f(String target_f) {
            this.target_f = target_f;
            return this;
        }

        public String getTarget_p() {
            return target_p;
        }

        public SubData setTarget_p(String target_p) {
            this.target_p = target_p;
            return this;
        }

        public int getPriority() {
            return priority;
        }

        public SubData setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public SubData setChecked(boolean checked) {
            isChecked = checked;
            return this;
        }

        /**
         * Leaves every field at its default: null strings, priority 0 and unchecked.
         */
        public SubData() {
        }

        /**
         * Leaves target_f and target_p null. Use the seven-argument constructor or the setters to
         * fill them.
         */
        public SubData(String key, String title, String subTitle, int priority, boolean isChecked) {
            this.key = key;
            this.title = title;
            this.subTitle = subTitle;
            this.priority = priority;
            this.isChecked = isChecked;
        }


        public SubData(String key, String title, String subTitle, String target_f, String target_p, int priority,
                       boolean isChecked) {
            this.key = key;
            this.title = title;
            this.subTitle = subTitle;
            this.target_f = target_f;
            this.target_p = target_p;
            this.priority = priority;
            this.isChecked = isChecked;
        }
    }
}
