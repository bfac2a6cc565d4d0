/*
 * Declares a Retrofit POST that serializes a UserDetailsModel as the JSON body to
 * add_new_dealer.php and parses the reply back into the same type.
 */
package in.velvobex.services;

import in.velvobex.models.UserDetailsModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RegisterDealerAPI {

    @Headers("Content-Type: application/json")
    @POST("add_new_dealer.php")
    Call<UserDetailsModel> addDealer(@Body UserDetailsModel post);
}
