/*
 * Declares a Retrofit call that form-posts a single username field to check_user.php and reads the
 * reply body as a String.
 */
package in.velvobex.services;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CheckUsernameAPI {

    @FormUrlEncoded
    @POST("check_user.php")
    Call<String> checkUser(@Field("username") String username);
}
