package com.calralix.musicofmadras;

import com.calralix.musicofmadras.model.CalendarMonthModel;
import com.calralix.musicofmadras.model.SearchResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Retrofit requests of the calendars and the search, on the API base of the instance that
 * creates it. Months are 1 to 12; a selected date is CalendarDay's "y-m-d" with a zero-based month.
 */
public interface ApiInterface {

    @GET("fileget/month_events_get.php")
    Call<CalendarMonthModel> getCalendarMonth(@Query("month") String month);

    /**
     * date is CalendarDay's "y-m-d", so March is sent as month 2.
     */
    @GET("fileget/date_events_get.php")
    Call<CalendarMonthModel> getCalendarDateSelected(@Query("date") String date);

    /**
     * month here is an int from 1 to 12, where getCalendarMonth takes a string.
     */
    @GET("fileget/calendar_ACS_month_get.php")
    Call<CalendarMonthModel> getCalendarACSDate(@Query("selectid") String selectid, @Query("acsvid") String acsvid, @Query("month") int month);

    @GET("fileget/calendar_ACS_date_get.php")
    Call<CalendarMonthModel> getCalendarACSDateSelected(@Query("selectid") String selectid, @Query("acsvid") String acsvid, @Query("date") String date);

    /**
     * The reply is a JSON list of results, not a CalendarMonthModel.
     */
    @GET("fileget/search_get.php")
    Call<List<SearchResult>> getUserData(@Query("search") String search);
}
