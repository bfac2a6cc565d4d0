package in.velvobex.activities;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The schemes as the other user types see them: no add or delete, only the records whose
 * visibility flag for the AdminType extra is yes.
 */
public class ShowSchemes extends MySchemes {

    @Override
    public void init() {
        super.init();
        add_scheme.setVisibility(View.GONE);
    }

    @Override
    boolean shows(JSONObject jsonObject) throws JSONException {
        String type = getIntent().getStringExtra("AdminType");
        String flag = "dealer_visibility";
        if (type.equals("Super Distributor")) {
            flag = "sd_visibility";
        } else if (type.equals("Distributor")) {
            flag = "d_visibility";
        }
        return jsonObject.getString(flag).equals("yes");
    }
}
