/*
 * Plain holder of four public string fields; the count and amount are text, so callers parse them.
 */
package com.calralix.musicofmadras.model;

public class TicketView {

    public String ViewtktNo;
    public String ViewtktRows;
    public String ViewtktCnt;
    public String ViewtktAmt;

}
