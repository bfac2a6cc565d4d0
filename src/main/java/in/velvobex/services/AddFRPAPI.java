/*
 * Declares a Retrofit call that posts an FRPModel as a JSON body to add_frp.php and parses the
 * reply as an FRPModel.
 */
package in.velvobex.services;

import in.velvobex.models.FRPModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AddFRPAPI {

    @Headers("Content-Type: application/json")
    @POST("add_frp.php")
    Call<FRPModel> addFRP(@Body FRPModel post);
}
