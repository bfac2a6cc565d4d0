/*
 * Declares one Retrofit multipart POST to register_customer.php and returns the raw response body.
 * It sends a customer's contact details, loan terms, device identifiers and location as named text
 * parts, plus three file parts. The caller must wrap each text value as an okhttp RequestBody
 * before calling.
 */
package in.velvobex.services;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RegisterCustomerAPI {
    /**
     * Each text part is sent under the name in its annotation, not the Java parameter name, so the
     * location part goes out as latutude exactly as written. Retrofit skips any null part instead
     * of sending it empty. The three trailing file parts are unnamed here, so each
     * MultipartBody.Part must be built with its own form name. They all share one type, so passing
     * document, profile and document2 out of order still compiles.
     */
    @Multipart
    @POST("register_customer.php")
    Call<ResponseBody> uploadProfile(
                                       @Part("username") RequestBody username,
                                       @Part("fullname") RequestBody fullname,
                                       @Part("email") RequestBody email,
                                       @Part("phone") RequestBody phone,
                                       @Part("address") RequestBody address,
                                       @Part("city") RequestBody city,
                                       @Part("state") RequestBody state,
                                       @Part("country") RequestBody country,
                                       @Part("emi_amount") RequestBody emi_amount,
                                       @Part("loan_amount") RequestBody loan_amount,
                                       @Part("loan_number") RequestBody loan_number,
                                       @Part("tenure") RequestBody tenure,
                                       @Part("emi_start") RequestBody emi_start,
                                       @Part("emi_end") RequestBody emi_end,
                                       @Part("imei_number_1") RequestBody imei_number_1,
                                       @Part("imei_number_2") RequestBody imei_number_2,
                                       @Part("device_brand") RequestBody device_brand,
                                       @Part("device_model") RequestBody device_model,
                                       @Part("android_version") RequestBody android_version,
                                       @Part("longitude") RequestBody longitude,
                                       @Part("latutude") RequestBody latutude,
                                        @Part MultipartBody.Part document,
                                        @Part MultipartBody.Part profile,
                                         @Part MultipartBody.Part document2);
}
