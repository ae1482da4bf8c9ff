/*
 * Gson maps each JSON event object onto this class through the @SerializedName keys, so the Java
 * field names never have to match the wire names. @Expose only matters when Gson is built to
 * exclude unannotated fields; every field here carries it, so all eleven are read and written
 * either way. Each value is kept as a String exactly as received, with no parsing or checking.
 * Lists of these objects arrive wrapped in CalendarMonthModel.
 */
package com.calralix.musicofmadras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CalendarMonthData {

    /**
     * The JSON key, not the field name, decides the binding, so renaming a field is harmless but
     * changing a key string breaks deserialization.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("artist")
    @Expose
    private String eveMonArtist;
    @SerializedName("type")
    @Expose
    private String eveMonType;
    @SerializedName("sabha")
    @Expose
    private String eveMonSabha;
    @SerializedName("event_title")
    @Expose
    private String eveMonTitle;
    @SerializedName("thumb_image")
    @Expose
    private String eveMonThumbImage;
    /**
     * Holds the "date" value despite the field name; it stays unparsed text, so any sorting or
     * comparison needs the caller to parse it first.
     */
    @SerializedName("date")
    @Expose
    private String eveMonData;
    /**
     * Bound to the "time" key and held as raw text, separate from the date string.
     */
    @SerializedName("time")
    @Expose
    private String eveMontTime;
    @SerializedName("status")
    @Expose
    private String eveMonStatus;
    @SerializedName("street")
    @Expose
    private String eveMonStreet;
    @SerializedName("area")
    @Expose
    private String eveMonArea;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getEveMonArtist() {
        return eveMonArtist;
    }

    public void setEveMonArtist(String eveMonArtist) {
        this.eveMonArtist = eveMonArtist;
    }

    public String getEveMonType() {
        return eveMonType;
    }

    public void setEveMonType(String eveMonType) {
        this.eveMonType = eveMonType;
    }

    public String getEveMonSabha() {
        return eveMonSabha;
    }

    public void setEveMonSabha(String eveMonSabha) {
        this.eveMonSabha = eveMonSabha;
    }

    public String getEveMonTitle() {
        return eveMonTitle;
    }

    public void setEveMonTitle(String eveMonTitle) {
        this.eveMonTitle = eveMonTitle;
    }

    public String getEveMonThumbImage() {
        return eveMonThumbImage;
    }

    public void setEveMonThumbImage(String eveMonThumbImage) {
        this.eveMonThumbImage = eveMonThumbImage;
    }

    /**
     * Returns the raw "date" string; it is null when the JSON lacked that key.
     */
    public String getEveMonData() {
        return eveMonData;
    }

    public void setEveMonData(String eveMonData) {
        this.eveMonData = eveMonData;
    }

    public String getEveMontTime() {
        return eveMontTime;
    }

    public void setEveMontTime(String eveMontTime) {
        this.eveMontTime = eveMontTime;
    }

    public String getEveMonStatus() {
        return eveMonStatus;
    }

    public void setEveMonStatus(String eveMonStatus) {
        this.eveMonStatus = eveMonStatus;
    }

    public String getEveMonStreet() {
        return eveMonStreet;
    }

    public void setEveMonStreet(String eveMonStreet) {
        this.eveMonStreet = eveMonStreet;
    }

    public String getEveMonArea() {
        return eveMonArea;
    }

    public void setEveMonArea(String eveMonArea) {
        this.eveMonArea = eveMonArea;
    }
}
