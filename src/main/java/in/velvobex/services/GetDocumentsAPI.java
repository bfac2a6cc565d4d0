/*
 * Declares two argument-free Retrofit GET calls, one for schemes and one for terms, each returning
 * an untyped ArrayList.
 */
package in.velvobex.services;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetDocumentsAPI {
    @GET ("get_schemes.php")
    Call<ArrayList> getSchemes();
    @GET ("get_terms.php")
    Call<ArrayList> getTerms();
}
