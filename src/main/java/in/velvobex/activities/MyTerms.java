/*
 * Runs the MySchemes screen on terms instead of schemes by overriding its four endpoint hooks.
 * Listing uses getTerms, deleting uses deleteTerms, uploading uses uploadDocuments, and download
 * links are built on terms_base_url. The layout, dialog, filter and refresh flow are inherited
 * unchanged.
 */
package in.velvobex.activities;

import in.velvobex.R;
import in.velvobex.services.DeleteDocumentsAPI;
import in.velvobex.services.GetDocumentsAPI;
import in.velvobex.services.UploadDocumentsAPI;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/** The admin's terms: MySchemes on the terms calls and terms_base_url. */
public class MyTerms extends MySchemes {

    @Override
    Call<ArrayList> getCall(GetDocumentsAPI api) {
        return api.getTerms();
    }

    @Override
    Call<String> deleteCall(DeleteDocumentsAPI api, String id) {
        return api.deleteTerms(id);
    }

    @Override
    Call<ResponseBody> uploadCall(UploadDocumentsAPI api, RequestBody title, RequestBody descript, RequestBody start_date,
                                  RequestBody end_date, RequestBody userID, RequestBody sd_visibility,
                                  RequestBody d_visibility, RequestBody dealer_visibility, MultipartBody.Part file) {
        // The same nine parts MySchemes builds are passed on unchanged.
        return api.uploadDocuments(title, descript, start_date, end_date, userID, sd_visibility, d_visibility, dealer_visibility, file);
    }

    @Override
    int fileBaseUrl() {
        return R.string.terms_base_url;
    }
}
