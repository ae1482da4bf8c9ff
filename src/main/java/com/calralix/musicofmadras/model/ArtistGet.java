/*
 * Plain holder of five public string fields with no behavior; callers set and read them directly.
 */
package com.calralix.musicofmadras.model;

public class ArtistGet {


    public String arid;
    public String arname;
    public String instname;
    public String arstatus;
    public String artiDate;
}
