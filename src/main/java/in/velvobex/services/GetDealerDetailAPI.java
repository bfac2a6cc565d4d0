/*
 * Declares a Retrofit GET to get_dealer_details_by_code.php with a username query, returning an
 * ArrayList with untyped elements.
 */
package in.velvobex.services;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetDealerDetailAPI {
    @GET ("get_dealer_details_by_code.php")
    Call<ArrayList> getDealer(@Query("username") String username);
}
