/*
 * Declares two Retrofit multipart POSTs, one to upload_terms.php and one to upload_scheme.php,
 * each returning the raw response body. Both send a title, description, start and end dates, a
 * userID, three visibility values and one file.
 */
package in.velvobex.services;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadDocumentsAPI {
    /**
     * The final file part is unnamed in the annotation, so the MultipartBody.Part passed in must
     * carry its own form name and filename.
     */
    @Multipart
    @POST("upload_terms.php")
    Call<ResponseBody> uploadDocuments(@Part("title") RequestBody title,
                                    @Part("descript") RequestBody descript,
                                    @Part("start_date") RequestBody start_date,
                                    @Part("end_date") RequestBody end_date,
                                    @Part("userID") RequestBody userID,
                      @Part("sd_visibility") RequestBody sd_visibility,
                                    @Part("d_visibility") RequestBody d_visibility,
                                    @Part("dealer_visibility") RequestBody dealer_visibility,
                                       @Part MultipartBody.Part file);

    /**
     * Apart from its endpoint, this matches uploadDocuments part for part, including sending the
     * description under the part name descript. All eight text parts are RequestBody, so passing
     * two of them in swapped order still compiles.
     */
    @Multipart
    @POST("upload_scheme.php")
    Call<ResponseBody> uploadScheme(@Part("title") RequestBody title,
                                 @Part("descript") RequestBody descript,
                                 @Part("start_date") RequestBody start_date,
                                 @Part("end_date") RequestBody end_date,
                                 @Part("userID") RequestBody userID,
                      @Part("sd_visibility") RequestBody sd_visibility,
                                 @Part("d_visibility") RequestBody d_visibility,
                                 @Part("dealer_visibility") RequestBody dealer_visibility,
                                 @Part MultipartBody.Part file);
}
