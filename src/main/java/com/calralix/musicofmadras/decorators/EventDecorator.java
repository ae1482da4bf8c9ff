package com.calralix.musicofmadras.decorators;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Collection;

/**
 * Decorated's name for the dot under each given day: EventDecoratorCalendar does the work.
 */
public class EventDecorator extends EventDecoratorCalendar {

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        // The superclass copies the dates into a set, so later changes to the caller's collection
        // do not show.
        super(color, dates);
    }
}
