/*
 * Plain record of twenty-three public string fields with no methods. Every value, even mlatit,
 * mlongit and mtktno, is held as text, so any numeric or coordinate use needs parsing by the
 * caller.
 */
package com.calralix.musicofmadras.model;

public class MainData {
    public String mid;
    public String muniq_id;
    public String mpayid;
    public String msabha;
    public String mvenue;
    public String marea;
    public String martist;
    public String mdate;
    public String mstatus;
    public String mtitle;
    public String mtype;
    public String mtktno;
    public String musrid;
    public String mtime;
    public String mfav;
    public String mstreet;
    public String mlatit;
    public String mlongit;
    public String mticketstatus;
    /**
     * Four separate fields, not a list, so a fifth value would need a new field.
     */
    public String maccomp1;
    public String maccomp2;
    public String maccomp3;
    public String maccomp4;



}
