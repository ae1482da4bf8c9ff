/*
 * Plain holder of four public string fields; no methods or checks.
 */
package com.calralix.musicofmadras.model;

public class EveTitleGet {

    public String evetitleid;
    public String eveTitlName;
    public String evTitlestatus;
    public String eveTitleDate;
}
