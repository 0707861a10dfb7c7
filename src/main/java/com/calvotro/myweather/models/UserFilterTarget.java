/*
 * Holds the pair of target strings, target_f and target_p, that FilterEntity and SubsEntity also
 * carry; they are set through the constructor or through chainable setters.
 */
package com.calvotro.myweather.models;

public class UserFilterTarget {
    private String target_f;
    private String target_p;

    public String getTarget_f() {
        return target_f;
    }

    public UserFilterTarget setTarget_f(String target_f) {
        this.target_f = target_f;
        return this;
    }

    public String getTarget_p() {
        return target_p;
    }

    public UserFilterTarget setTarget_p(String target_p) {
        this.target_p = target_p;
        return this;
    }

    public UserFilterTarget(String target_f, String target_p) {

        this.target_f = target_f;
        this.target_p = target_p;
    }
}
