/*
 * Edits a user's profile, status and key count and sends the whole record to the update API.
 * onCreate fills the form from intent extras and hides the key and status controls when UserType
 * is self. It also wires the two checkboxes to act as one choice, stored in key_func. On save, the
 * fields are checked in order, new key totals for the user and for the editing dealer are worked
 * out from key_func, and updateData posts them. The save button stays disabled and a dialog blocks
 * input until the callback returns; a reply with a body closes the screen.
 */
package in.velvobex.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.velvobex.R;
import in.velvobex.models.UpdateDealersModel;
import in.velvobex.services.UpdateDealerAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EditUserActivity extends AppCompatActivity {

    EditText etUserName, etName, etShop, etState, etCity, etCountry, etEmail,
            etMobile, etAddress, pin_code, etKeys;
    Button btnSave;
    TextView available_keys;

    ProgressDialog progressDialog;

    /**
     * key_func is nothing, add or deduct and decides how save changes key counts. status holds
     * Active or Inactive. keys is the user's key count as text from the intent.
     */
    String key_func = "nothing", keys, status, user_id,
            username, fullName, shopName, country, mobile, email, pincode, address, state, city;

    Switch user_switch;
    CheckBox add_radio, deduct_radio;

    RelativeLayout key_lay, status_lay;

    /**
     * myOwnKeys is the editing dealer's key count from the MyOwnKeys extra. myUpdatedKeys is that
     * count after an add or deduct.
     */
    int myOwnKeys, myUpdatedKeys;

    ImageView back_btn;

    LinearLayout key_lay1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);

        // The extra must hold a whole number in decimal text, since Integer.parseInt throws
        // otherwise.
        myOwnKeys = Integer.parseInt(getIntent().getStringExtra("MyOwnKeys"));

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is in flight. Only the two
        // callbacks dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Uploading....");

        etUserName = findViewById(R.id.etUserName);
        etName = findViewById(R.id.etName);
        etShop = findViewById(R.id.etShop);
        etAddress = findViewById(R.id.etAddress);
        etMobile = findViewById(R.id.etMobile);
        etEmail = findViewById(R.id.etEmail);
        etCountry = findViewById(R.id.etCountry);
        etKeys = findViewById(R.id.etKeys);
        btnSave = findViewById(R.id.btnSave);
        user_switch = findViewById(R.id.user_switch);
        add_radio = findViewById(R.id.add_radio);
        deduct_radio = findViewById(R.id.deduct_radio);
        available_keys = findViewById(R.id.available_keys);
        key_lay = findViewById(R.id.key_lay);
        status_lay = findViewById(R.id.status_lay);
        key_lay1 = findViewById(R.id.key_lay1);
        back_btn = findViewById(R.id.back_btn);
        pin_code = findViewById(R.id.pin_code);
        etState = findViewById(R.id.etState);
        etCity = findViewById(R.id.etCity);

        user_id = getIntent().getStringExtra("UserID");
        username = getIntent().getStringExtra("Username");
        etUserName.setText(username);
        fullName = getIntent().getStringExtra("FullName");
        etName.setText(fullName);
        shopName = getIntent().getStringExtra("ShopName");
        etShop.setText(shopName);
        state = getIntent().getStringExtra("State");
        etState.setText(state);
        country = getIntent().getStringExtra("Country");
        etCountry.setText(country);
        city = getIntent().getStringExtra("City");
        etCity.setText(city);
        address = getIntent().getStringExtra("Address");
        etAddress.setText(address);
        pincode = getIntent().getStringExtra("PINCode");
        pin_code.setText(pincode);
        mobile = getIntent().getStringExtra("Mobile");
        etMobile.setText(mobile);
        email = getIntent().getStringExtra("Email");
        etEmail.setText(email);
        keys = getIntent().getStringExtra("Keys");
        // keys stays a string and is parsed again in each save branch that uses it.
        available_keys.setText("Available Keys: " + keys);
        status = getIntent().getStringExtra("Status");

        // Editing one's own profile hides the key and status controls
        if (getIntent().getStringExtra("UserType").equals("self")) {
            key_lay.setVisibility(View.GONE);
            status_lay.setVisibility(View.GONE);
            key_lay1.setVisibility(View.GONE);
            etKeys.setVisibility(View.GONE);
        } else {
            key_lay.setVisibility(View.VISIBLE);
            status_lay.setVisibility(View.VISIBLE);
            key_lay1.setVisibility(View.VISIBLE);
            etKeys.setVisibility(View.VISIBLE);
        }

        // The switch starts on only for the exact text Active. This runs before the switch
        // listener is attached, so status keeps the value from the extra until the user toggles
        // it.
        if (status.equals("Active")) {
            user_switch.setChecked(true);
        } else {
            user_switch.setChecked(false);
        }


        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (add_radio.isChecked()) {
                    // Unchecking the other box fires its listener, which sets key_func to nothing.
                    // key_func is therefore assigned after this call, so it ends as add.
                    deduct_radio.setChecked(false);
                    key_func = "add";
                } else {
                    // Reached when this box is unchecked, including by the other box's listener;
                    // no transfer stays chosen.
                    add_radio.setChecked(false);
                    key_func = "nothing";
                }
            }
        });

        deduct_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (deduct_radio.isChecked()) {
                    // Same order as the add box: unchecking add first sets key_func to nothing,
                    // then this line makes it deduct.
                    add_radio.setChecked(false);
                    key_func = "deduct";
                } else {
                    deduct_radio.setChecked(false);
                    key_func = "nothing";
                }
            }
        });

        user_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle after setup rewrites status, which save sends as it stands.
                if (user_switch.isChecked()) {
                    status = "Active";
                } else {
                    status = "Inactive";
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked top to bottom. The first empty one gets the error and focus,
                // and save stops there. Only emptiness is checked, not format.
                if (etUserName.getText().toString().isEmpty()) {
                    etUserName.setError("Required*");
                    etUserName.requestFocus();
                    return;
                }
                if (etName.getText().toString().isEmpty()) {
                    etName.setError("Required*");
                    etName.requestFocus();
                    return;
                }
                if (etShop.getText().toString().isEmpty()) {
                    etShop.setError("Required*");
                    etShop.requestFocus();
                    return;
                }
                if (etState.getText().toString().isEmpty()) {
                    etState.setError("Required*");
                    etState.requestFocus();
                    return;
                }
                if (etCity.getText().toString().isEmpty()) {
                    etCity.setError("Required*");
                    etCity.requestFocus();
                    return;
                }
                if (etAddress.getText().toString().isEmpty()) {
                    etAddress.setError("Required*");
                    etAddress.requestFocus();
                    return;
                }
                if (pin_code.getText().toString().isEmpty()) {
                    pin_code.setError("Required*");
                    pin_code.requestFocus();
                    return;
                }
                if (etMobile.getText().toString().isEmpty()) {
                    etMobile.setError("Required*");
                    etMobile.requestFocus();
                    return;
                }
                if (etEmail.getText().toString().isEmpty()) {
                    etEmail.setError("Required*");
                    etEmail.requestFocus();
                    return;
                }

                // With no transfer chosen, the user's current keys and the dealer's own keys are
                // sent unchanged, and any text in etKeys is ignored.
                if (key_func.equals("nothing")) {
                    // Disabled before the request so a second tap cannot send it again. Both
                    // callbacks enable it again.
                    btnSave.setEnabled(false);
                    progressDialog.show();
                    updateData(Integer.parseInt(keys), myOwnKeys);
                } else {
                    if (etKeys.getText().toString().isEmpty()) {
                        etKeys.setError("Required*");
                        etKeys.requestFocus();
                        return;
                    } else {
                        // Keys given to the user are taken from the dealer's own keys
                        if (key_func.equals("add")) {

                            // With myOwnKeys 10, current keys 3 and 4 entered, the user gets 7 and
                            // the dealer keeps 6. Entering 11 is refused because it exceeds 10.
                            if (myOwnKeys >= Integer.parseInt(etKeys.getText().toString())) {
                                int updatedKeys = Integer.parseInt(etKeys.getText().toString()) + Integer.parseInt(keys);
                                btnSave.setEnabled(false);
                                progressDialog.show();
                                myUpdatedKeys = myOwnKeys - Integer.parseInt(etKeys.getText().toString());
                                updateData(updatedKeys, myUpdatedKeys);
                            } else {
                                Toast.makeText(EditUserActivity.this, "You Don't have Sufficient Keys!", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // Keys taken from the user go back to the dealer
                        if (key_func.equals("deduct")) {

                            // With current keys 3 and 2 entered, the user drops to 1 and the
                            // dealer's count rises by 2. Entering 4 is refused because it exceeds
                            // 3.
                            if (Integer.parseInt(keys) >= Integer.parseInt(etKeys.getText().toString())) {
                                int updatedKeys = Integer.parseInt(keys) - Integer.parseInt(etKeys.getText().toString());
                                myUpdatedKeys = myOwnKeys + Integer.parseInt(etKeys.getText().toString());
                                btnSave.setEnabled(false);
                                progressDialog.show();
                                updateData(updatedKeys, myUpdatedKeys);
                            } else {
                                Toast.makeText(EditUserActivity.this, "Deduction keys should be less or equal to available keys", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                }


            }
        });

    }

    /**
     * updatedKeys is the user's new key total and myUpdatedKeys is the editing dealer's. Both are
     * sent as quoted text together with the form fields as they read at this moment.
     */
    void updateData(int updatedKeys, int myUpdatedKeys) {

        Log.d("UpdatedKeys", "onClick: " + myUpdatedKeys);
        Log.d("UpdatedKeys", "onClick: " + getIntent().getStringExtra("MyDealerCode"));


        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        UpdateDealerAPI updateDealerAPI = retrofit.create(UpdateDealerAPI.class);

        // The API expects most values wrapped in double quotes
        UpdateDealersModel model = new UpdateDealersModel("\"" + etUserName.getText().toString() + "\"", "\"" + etName.getText().toString() + "\"", "\"" + etShop.getText().toString() + "\"", "\"" + etState.getText().toString() +
                "\"", "\"" + etCity.getText().toString() + "\"", "\"" + etAddress.getText().toString() + "\"", "\"" + pin_code.getText().toString() + "\"",
                "\"" + etMobile.getText().toString() + "\"", "\"" + etEmail.getText().toString() + "\"", "\"" + updatedKeys + "\"", "\""+ myUpdatedKeys +"\"", "\"" + status + "\"", user_id,
                "\"" + etCountry.getText().toString() + "\"", getIntent().getStringExtra("MyDealerCode"));

        // In the model built above, user_id and MyDealerCode are the only values sent without
        // added quotes.
        Call<UpdateDealersModel> call = updateDealerAPI.updateDealer(model);

        call.enqueue(new Callback<UpdateDealersModel>() {
            @Override
            public void onResponse(Call<UpdateDealersModel> call, Response<UpdateDealersModel> response) {
                btnSave.setEnabled(true);
                progressDialog.dismiss();
                // A reply without a parsed body, such as an HTTP error status, shows the status
                // message and keeps the screen open so the user can save again.
                if (response.body() == null) {
                    Toast.makeText(EditUserActivity.this, response.message(), Toast.LENGTH_LONG).show();
                    return;
                }
                Log.d("APIResponse", "onResponse: " + response.body().getEmail());
                // The email field of the returned model is shown as the toast text, and then the
                // screen closes.
                Toast.makeText(EditUserActivity.this, response.body().getEmail().toString(), Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(Call<UpdateDealersModel> call, Throwable t) {
                // The form stays filled, and keys and myOwnKeys were not changed locally, so
                // another save computes the same totals.
                btnSave.setEnabled(true);
                progressDialog.dismiss();
                t.printStackTrace();
                Log.d("APIError", "onFailure: " + t.getMessage());
                Toast.makeText(EditUserActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
