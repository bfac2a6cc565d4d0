/*
 * Declares a Retrofit GET to get_dealer_profilepic.php with a single username query, returning an
 * ArrayList with untyped elements.
 */
package in.velvobex.services;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetDealerProfilePicAPI {
    @GET ("get_dealer_profilepic.php")
    Call<ArrayList> getProfilePic(@Query("username") String username);
}
