package com.calralix.musicofmadras;

/**
 * Told by FullCalendarMono's second date loader when the event dates are in.
 */
public interface AsyncResponseOne {
    /**
     * Its name differs from processFinish, so one class can implement both interfaces.
     */
    void processFinishOne(String output);
}
