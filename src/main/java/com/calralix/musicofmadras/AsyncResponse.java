package com.calralix.musicofmadras;

/**
 * Told by FullCalendarMono's date loader when the event dates are in.
 */
public interface AsyncResponse {
    /**
     * Its name differs from processFinishOne, so one class can take both loaders' results.
     */
    void processFinish(String output);
}
