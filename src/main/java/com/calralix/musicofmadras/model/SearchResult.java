/*
 * Gson binds the same eleven JSON keys that CalendarMonthData uses (id, event_title, artist, type,
 * sabha, street, area, thumb_image, date, time, status), so one event object can be read into
 * either class. Every field has @SerializedName and @Expose, so all of them bind even when Gson
 * keeps only exposed fields. Values stay raw strings with no parsing. The accessors just read and
 * write those fields.
 */
package com.calralix.musicofmadras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchResult {

    /**
     * The "id" value stays a String, so comparing ids numerically needs parsing first.
     */
    @SerializedName("id")
    @Expose
    private String seid;
    @SerializedName("event_title")
    @Expose
    private String seeveMonTitle;
    @SerializedName("artist")
    @Expose
    private String seeveMonArtist;
    @SerializedName("type")
    @Expose
    private String seeveMonType;
    @SerializedName("sabha")
    @Expose
    private String seeveMonSabha;
    @SerializedName("street")
    @Expose
    private String seeveMonStreet;
    @SerializedName("area")
    @Expose
    private String seeveMonArea;
    @SerializedName("thumb_image")
    @Expose
    private String seeveMonThumbImage;
    /**
     * Holds the "date" text as received, not a parsed date.
     */
    @SerializedName("date")
    @Expose
    private String seeveMonData;
    /**
     * Bound to "time" and kept apart from the date, so a full timestamp needs both values.
     */
    @SerializedName("time")
    @Expose
    private String seeveMontTime;
    /**
     * Status comes through as raw text; this class gives no meaning to its values.
     */
    @SerializedName("status")
    @Expose
    private String seeveMonStatus;

    public String getSeid() {
        return seid;
    }

    public void setSeid(String seid) {
        this.seid = seid;
    }

    public String getSeeveMonTitle() {
        return seeveMonTitle;
    }

    public void setSeeveMonTitle(String seeveMonTitle) {
        this.seeveMonTitle = seeveMonTitle;
    }

    public String getSeeveMonArtist() {
        return seeveMonArtist;
    }

    public void setSeeveMonArtist(String seeveMonArtist) {
        this.seeveMonArtist = seeveMonArtist;
    }

    public String getSeeveMonType() {
        return seeveMonType;
    }

    public void setSeeveMonType(String seeveMonType) {
        this.seeveMonType = seeveMonType;
    }

    public String getSeeveMonSabha() {
        return seeveMonSabha;
    }

    public void setSeeveMonSabha(String seeveMonSabha) {
        this.seeveMonSabha = seeveMonSabha;
    }

    public String getSeeveMonStreet() {
        return seeveMonStreet;
    }

    public void setSeeveMonStreet(String seeveMonStreet) {
        this.seeveMonStreet = seeveMonStreet;
    }

    public String getSeeveMonArea() {
        return seeveMonArea;
    }

    public void setSeeveMonArea(String seeveMonArea) {
        this.seeveMonArea = seeveMonArea;
    }

    public String getSeeveMonThumbImage() {
        return seeveMonThumbImage;
    }

    public void setSeeveMonThumbImage(String seeveMonThumbImage) {
        this.seeveMonThumbImage = seeveMonThumbImage;
    }

    public String getSeeveMonData() {
        return seeveMonData;
    }

    public void setSeeveMonData(String seeveMonData) {
        this.seeveMonData = seeveMonData;
    }

    public String getSeeveMontTime() {
        return seeveMontTime;
    }

    public void setSeeveMontTime(String seeveMontTime) {
        this.seeveMontTime = seeveMontTime;
    }

    public String getSeeveMonStatus() {
        return seeveMonStatus;
    }

    public void setSeeveMonStatus(String seeveMonStatus) {
        this.seeveMonStatus = seeveMonStatus;
    }

}
