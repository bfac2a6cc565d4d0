/*
 * Declares two Retrofit GET calls, one for schemes and one for terms, that each send a single id
 * query and read the reply as a String.
 */
package in.velvobex.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DeleteDocumentsAPI {
    @GET ("delete_schemes.php")
    Call<String> deleteScheme(@Query("id") String id);

    @GET ("delete_terms.php")
    Call<String> deleteTerms(@Query("id") String id);
}
