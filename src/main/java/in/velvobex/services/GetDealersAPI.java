/*
 * Declares four Retrofit GET calls to separate endpoints, each returning an untyped ArrayList.
 * Only getUsers sends a parameter, the username query. The other three take no arguments.
 */
package in.velvobex.services;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetDealersAPI {
    @GET ("get_alldist.php")
    Call<ArrayList> getDist();
    @GET ("get_allsuperdist.php")
    Call<ArrayList> getSD();
    @GET ("getdealers.php")
    Call<ArrayList> getUsers(@Query("username") String username);
    @GET ("get_alldealers.php")
    Call<ArrayList> getAllDealer();
}
