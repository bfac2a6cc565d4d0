/*
 * Declares a Retrofit POST that sends an UpdateDealersModel as a JSON body to update_dealer.php
 * and parses the reply into the same model type.
 */
package in.velvobex.services;

import in.velvobex.models.UpdateDealersModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UpdateDealerAPI {
    @Headers("Content-Type: application/json")
    @POST("update_dealer.php")
    Call<UpdateDealersModel> updateDealer(@Body UpdateDealersModel post);
}
