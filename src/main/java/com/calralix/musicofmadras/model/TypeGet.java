/*
 * Plain holder of four public string fields; no methods or checks.
 */
package com.calralix.musicofmadras.model;

public class TypeGet {

    public String tyid;
    public String tyname;
    public String tystatus;
    public String tydate;
}
