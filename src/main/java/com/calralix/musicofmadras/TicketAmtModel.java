/*
 * A plain holder of ten string values with public fields, eight of which also have a getter and
 * setter. Nothing is parsed, checked or computed, so callers convert numbers themselves and see
 * null for any value never set.
 */
package com.calralix.musicofmadras;

public class TicketAmtModel {
    /**
     * Has no getter or setter, like tktsts, so it is read and written only as a public field.
     */
    public String tktamteveid;
    /**
     * The only private field, reached solely through getEditTextValue and setEditTextValue.
     */
    private String editTextValue;
    public String tktamtid;
    public String tktamts;
    public String tktcnt;
    public String tktRows;
    public String tktgst;
    public String tktihfeess;
    public String tktihfeesStruct;
    public String tktsts;

    public String getTktihfeesStruct() {
        return tktihfeesStruct;
    }

    public void setTktihfeesStruct(String tktihfeesStruct) {
        this.tktihfeesStruct = tktihfeesStruct;
    }

    public String getTktihfeess() {
        return tktihfeess;
    }

    public void setTktihfeess(String tktihfeess) {
        this.tktihfeess = tktihfeess;
    }

    public String getTktgst() {
        return tktgst;
    }

    public void setTktgst(String tktgst) {
        this.tktgst = tktgst;
    }

    public String getTktRows() {
        return tktRows;
    }

    public void setTktRows(String tktRows) {
        this.tktRows = tktRows;
    }

    public String getTktamtid() {
        return tktamtid;
    }

    public void setTktamtid(String tktamtid) {
        this.tktamtid = tktamtid;
    }

    public String getTktamts() {
        return tktamts;
    }

    public void setTktamts(String tktamts) {
        this.tktamts = tktamts;
    }

    public String getTktcnt() {
        return tktcnt;
    }

    public void setTktcnt(String tktcnt) {
        this.tktcnt = tktcnt;
    }

    public String getEditTextValue() {
        return editTextValue;
    }

    public void setEditTextValue(String editTextValue) {
        this.editTextValue = editTextValue;
    }
}
