/*
 * Plain holder of four public string fields; no methods or checks.
 */
package com.calralix.musicofmadras.model;

public class SabhaGet {

    public String sabid;
    public String sabname;
    public String sabstatus;
    public String sabcurdate;
}
