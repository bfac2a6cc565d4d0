/*
 * Declares a Retrofit GET to get_dealer_details.php that looks up by an email query, not a
 * username, and returns an untyped ArrayList.
 */
package in.velvobex.services;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetUserDetailAPI {
    @GET ("get_dealer_details.php")
    Call<ArrayList> getDealer(@Query("email") String email);
}
