package in.velvobex.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DeleteFRPAPI {
    /**
     * Keyed by the email query, not an id.
     */
    @GET ("delete_frp.php")
    Call<String> deleteFRP(@Query("email") String email);
}
