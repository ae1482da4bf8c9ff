/*
 * Plain public string fields for one record with no behaviour; Decorated declares its data list
 * with this as the element type.
 */
package com.calralix.musicofmadras;

public class Donors {

    public String prodid;
    public String pid;
    public String prodTitle;
    public String prodDesc;
    public String pcusid;
    public String categid;
    public String crddt;
    public String pstatus;
    public String produserImg;
    public String dndt;
    public String bidsimg;

    public String bidscheck;

    public String flag;


}
