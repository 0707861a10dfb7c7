/*
 * Models a JSON document that keys lists of filter entries by language tag, with fastjson's
 * @JSONField mapping the keys. Each language maps to a list of FilterEntity, and each entity may
 * hold a nested list of SubsEntity with a subset of the same fields, so nesting goes two levels
 * deep at most. The annotations bind JSON keys that are not valid Java identifiers, such as
 * hyphenated tags or the keyword default, to renamed fields. Some setters return this for chaining
 * and others return void; every getter returns the stored list or value as is.
 */
package com.calvotro.myweather.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserFilterData {


    /**
     * Keys without an annotation, such as en, ja and fr, bind under their own names. A language
     * absent from the JSON leaves its list null.
     */
    private List<FilterEntity> en;
    /**
     * Hyphens are not allowed in Java names, so the annotation ties the key zh-Hans to this
     * underscored field. The two fields below are mapped the same way.
     */
    @JSONField(name = "zh-Hans")
    private List<FilterEntity> zh_hans;
    @JSONField(name = "zh-Hant")
    private List<FilterEntity> zh_hant;
    @JSONField(name = "zh-Hant-HK")
    private List<FilterEntity> zh_hant_hK;
    private List<FilterEntity> ja;
    private List<FilterEntity> fr;

    public List<FilterEntity> getEn() {
        return en;
    }

    public UserFilterData setEn(List<FilterEntity> en) {
        this.en = en;
        return this;
    }

    public List<FilterEntity> getZh_hans() {
        return zh_hans;
    }

    public UserFilterData setZh_hans(List<FilterEntity> zh_hans) {
        this.zh_hans = zh_hans;
        return this;
    }

    public List<FilterEntity> getZh_hant() {
        return zh_hant;
    }

    public UserFilterData setZh_hant(List<FilterEntity> zh_hant) {
        this.zh_hant = zh_hant;
        return this;
    }

    public List<FilterEntity> getZh_hant_hK() {
        return zh_hant_hK;
    }

    public UserFilterData setZh_hant_hK(List<FilterEntity> zh_hant_hK) {
        this.zh_hant_hK = zh_hant_hK;
        return this;
    }

    public List<FilterEntity> getJa() {
        return ja;
    }

    public UserFilterData setJa(List<FilterEntity> ja) {
        this.ja = ja;
        return this;
    }

    public List<FilterEntity> getFr() {
        return fr;
    }

    public UserFilterData setFr(List<FilterEntity> fr) {
        this.fr = fr;
        return this;
    }

    /**
     * One filter option in a language list. Code, order, priority and the other int fields stay 0
     * when the JSON omits them, since that is Java's default for int.
     */
    public static class FilterEntity {
        private int code;
        /**
         * default is a Java keyword, so the value lives in defaultX and the annotation restores
         * the JSON key name.
         */
        @JSONField(name = "default")
        private int defaultX;
        private int order, fixed, fold,priority;
        private String title,caption;
        private String target_f, target_p;
        private String key;
        /**
         * Null unless the JSON supplies a subs array, so code that walks it has to allow for null.
         */
        private List<SubsEntity> subs;
        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getDefaultX() {
            return defaultX;
        }

        public void setDefaultX(int defaultX) {
            this.defaultX = defaultX;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }
        public int getFixed() {
            return fixed;
        }

        public FilterEntity setFixed(int fixed) {
            this.fixed = fixed;
            return this;
        }

        public int getFold() {
            return fold;
        }

        public FilterEntity setFold(int fold) {
            this.fold = fold;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getTarget_f() {
            return target_f;
        }

        public FilterEntity setTarget_f(String target_f) {
            this.target_f = target_f;
            return this;
        }

        public String getTarget_p() {
            return target_p;
        }

        public FilterEntity setTarget_p(String target_p) {
            this.target_p = target_p;
            return this;
        }

        public List<SubsEntity> getSubs() {
            return subs;
        }

        public void setSubs(List<SubsEntity> subs) {
            this.subs = subs;
        }


        /**
         * Nested option under a FilterEntity. It carries key, caption, title, default and the two
         * target strings, but no code, order, priority, fixed, fold or subs, so nesting stops
         * here.
         */
        public static class SubsEntity {
            private String key;
            private String caption;
            /**
             * Same keyword mapping as in FilterEntity.
             */
            @JSONField(name = "default")
            private int defaultX;
            private String title;
            private String target_f;
            private String target_p;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getCaption() {
                return caption;
            }

            public SubsEntity setCaption(String caption) {
                this.caption = caption;
                return this;
            }

            public int getDefaultX() {
                return defaultX;
            }

            public void setDefaultX(int defaultX) {
                this.defaultX = defaultX;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTarget_f() {
                return target_f;
            }

            public SubsEntity setTarget_f(String target_f) {
                this.target_f = target_f;
                return this;
            }

            public String getTarget_p() {
                return target_p;
            }

            public SubsEntity setTarget_p(String target_p) {
                this.target_p = target_p;
                return this;
            }
        }
    }
}
