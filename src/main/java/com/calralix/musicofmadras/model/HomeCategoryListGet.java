/*
 * Plain record of seven public string fields; the id, position and status values are strings too,
 * so callers parse them before any numeric use.
 */
package com.calralix.musicofmadras.model;

public class HomeCategoryListGet {
    public String hcategoryDetailId;
    public String hcategoryDetailName;
    public String hcategoryDetailType;
    public String hcategoryDetailLink;
    public String hcategoryDetailSts;
    public String hcategoryDetailPos;
    public String hcategoryDetailImage;
}
