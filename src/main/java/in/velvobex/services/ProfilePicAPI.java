/*
 * Declares a Retrofit multipart POST to upload_profilepic.php that sends a text part named
 * username plus a file part. The file part has no name in its annotation, so it must carry its own
 * form name and filename.
 */
package in.velvobex.services;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ProfilePicAPI {
    @Multipart
    @POST("upload_profilepic.php")
    Call<ResponseBody> uploadProfile(
                            @Part("username") RequestBody username,
                             @Part MultipartBody.Part profile_pic);
}
