/*
 * Top-level Gson target for the month response: the list of CalendarMonthData objects is read from
 * the JSON array stored under the "android" key.
 */
package com.calralix.musicofmadras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CalendarMonthModel {
    /**
     * Stays null, not empty, when the response has no "android" key, so callers must check for
     * null before iterating.
     */
    @SerializedName("android")
    @Expose
    private List<CalendarMonthData> eventMonthData = null;

    public List<CalendarMonthData> getEventMonthData() {
        return eventMonthData;
    }

    public void setEventMonthData(List<CalendarMonthData> eventMonthData) {
        this.eventMonthData = eventMonthData;
    }
}
