/*
 * Plain record of nine public string fields; venlati and venlongi are strings as well, so map use
 * needs parsing first.
 */
package com.calralix.musicofmadras.model;

public class VenueGet {

    public String venid;
    public String venname;
    public String venstreet;
    public String venarea;
    public String venpinc;
    public String venstatus;
    public String venDate;
    public String venlati;
    public String venlongi;

}
