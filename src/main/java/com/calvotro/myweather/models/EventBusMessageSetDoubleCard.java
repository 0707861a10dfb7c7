/*
 * Holds one double-card flag. The constructor sets it, and a setter that returns this can change
 * it, so calls can be chained.
 */
package com.calvotro.myweather.models;

public class EventBusMessageSetDoubleCard {
    boolean isDoubleCard;

    public boolean isDoubleCard() {
        return isDoubleCard;
    }

    public EventBusMessageSetDoubleCard setIsDoubleCard(boolean isDoubleCard) {
        this.isDoubleCard = isDoubleCard;
        return this;
    }

    public EventBusMessageSetDoubleCard(boolean isDoubleCard) {
        this.isDoubleCard = isDoubleCard;
    }
}
