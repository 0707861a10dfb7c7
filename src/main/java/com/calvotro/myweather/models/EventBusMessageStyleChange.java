/*
 * Holds one int style. The no-argument constructor leaves it at 0 until the chaining setter
 * assigns a value.
 */
package com.calvotro.myweather.models;

public class EventBusMessageStyleChange {
    int style;

    public int getStyle() {
        return style;
    }

    public EventBusMessageStyleChange setStyle(int style) {
        this.style = style;
        return this;
    }

    public EventBusMessageStyleChange() {
    }

    public EventBusMessageStyleChange(int style) {
        this.style = style;
    }
}
