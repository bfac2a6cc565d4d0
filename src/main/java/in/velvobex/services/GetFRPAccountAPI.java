/*
 * Declares a Retrofit GET to get_frpaccounts.php with one username query, returning an ArrayList
 * with untyped elements.
 */
package in.velvobex.services;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetFRPAccountAPI {
    @GET ("get_frpaccounts.php")
    Call<ArrayList> getFRPAccounts(@Query("username") String username);
}
