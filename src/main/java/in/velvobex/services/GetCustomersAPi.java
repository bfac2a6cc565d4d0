/*
 * Declares two Retrofit GET calls that return untyped ArrayLists. One looks up a customer by
 * imei_number_1. The other sends dealer and the Java parameter status, which goes out under the
 * query name register_status.
 */
package in.velvobex.services;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetCustomersAPi {
    @GET ("get_single_customer.php")
    Call<ArrayList> getSingleCustomer(@Query("imei_number_1") String imei_number_1);

    @GET ("get_customers.php")
    Call<ArrayList> getCustomers(@Query("dealer") String dealer, @Query("register_status") String status);

}
