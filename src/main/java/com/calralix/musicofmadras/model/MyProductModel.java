/*
 * Plain record of eight public string fields; prodPrice and prodQty are text, so callers must
 * parse them before doing arithmetic.
 */
package com.calralix.musicofmadras.model;

public class MyProductModel {
    public String prodCategId;
    public String prodId;
    public String prodImage;
    public String prodName;
    public String prodPrice;
    public String prodQty;
    public String prodSubCategId;
    public String cartDate;

}
