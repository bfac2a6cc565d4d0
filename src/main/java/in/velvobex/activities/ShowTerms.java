package in.velvobex.activities;

import in.velvobex.R;
import in.velvobex.services.GetDocumentsAPI;

import java.util.ArrayList;

import retrofit2.Call;

/** The terms as the other user types see them: ShowSchemes on getTerms and terms_base_url. */
public class ShowTerms extends ShowSchemes {

    @Override
    Call<ArrayList> getCall(GetDocumentsAPI api) {
        return api.getTerms();
    }

    @Override
    int fileBaseUrl() {
        return R.string.terms_base_url;
    }
}
