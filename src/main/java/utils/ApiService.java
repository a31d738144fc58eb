/*
 * Retrofit interface for the two backend GETs, splash and list, resolved against ApiClient's base
 * URL.
 */
package utils;

import model.OrderListModel;
import model.SplashModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {

    @GET("splash")
    Call<SplashModel> getSplashData();

    @GET("list")
    Call<OrderListModel> getOrderList();
}
