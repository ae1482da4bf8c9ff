/*
 * Retrofit service with one call: a GET of home_category.php whose response body is converted into
 * a CategoryMaster.
 */
package com.calralix.musicofmadras.network;

import com.calralix.musicofmadras.model.CategoryMaster;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetCategoryDatas {
    @GET("home_category.php")
    Call<CategoryMaster> getEmployeeData();
}
