/*
 * Declares a Retrofit multipart POST to update_controls.php with three text parts. Each call
 * carries exactly one parameter name, its new value and an imei_number.
 */
package in.velvobex.services;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UpdateControlsAPI {
    @Multipart
    @POST("update_controls.php")
    Call<ResponseBody> updateControl(
            @Part("parameter") RequestBody parameter,
            @Part("value") RequestBody value,
            @Part("imei_number") RequestBody imei_number);
}
