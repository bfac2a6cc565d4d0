/*
 * Declares a Retrofit GET to get_controls.php, keyed by an imei_number query, that returns an
 * ArrayList with untyped elements.
 */
package in.velvobex.services;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetControlsAPI {
    @GET ("get_controls.php")
    Call<ArrayList> getControls(@Query("imei_number") String imei_number);
}
