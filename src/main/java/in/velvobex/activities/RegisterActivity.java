/*
 * Creates a user account and its backend record in three chained async steps. checkUser asks the
 * backend whether the username is free, createAccount makes the Firebase email account, and
 * addDealer posts the profile record with the new uid. Each step starts the next only on success.
 * Every exit goes through stopWith, which re-enables the button, closes the progress dialog and
 * shows a message. The record's user type is set one level below the type stored for the current
 * user.
 */
package in.velvobex.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.velvobex.R;
import in.velvobex.models.UserDetailsModel;
import in.velvobex.services.CheckUsernameAPI;
import in.velvobex.services.RegisterDealerAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registers a user under the signed-in one: the username is checked first, then the sign-in
 * account is made, then the record is posted with the registrar's uid as its dealer and no keys.
 */
public class RegisterActivity extends AppCompatActivity {
    EditText etUserName, etName, etShop, etState, etCity, etAddress, pin_code, etMobile, etEmail, etCountry, etPassword;
    Button btnSave;
    /**
     * Made non-cancelable in init, so only stopWith can close it while the chain runs.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
        onClick();
    }

    public void init() {
        etUserName = findViewById(R.id.etUserName);
        etName = findViewById(R.id.etName);
        etShop = findViewById(R.id.etShop);
        etState = findViewById(R.id.etState);
        etCity = findViewById(R.id.etCity);
        etAddress = findViewById(R.id.etAddress);
        pin_code = findViewById(R.id.pin_code);
        etMobile = findViewById(R.id.etMobile);
        etEmail = findViewById(R.id.etEmail);
        etCountry = findViewById(R.id.etCountry);
        etPassword = findViewById(R.id.etPassword);
        btnSave = findViewById(R.id.btnSave);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Uploading....");
    }

    public void onClick() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All eleven fields are required. The first empty one in this order gets the error
                // and focus.
                EditText[] fields = {etUserName, etName, etShop, etState, etCity, etAddress, pin_code, etMobile, etEmail, etCountry, etPassword};
                for (EditText field : fields) {
                    if (field.getText().toString().isEmpty()) {
                        field.setError("Required*");
                        field.requestFocus();
                        return;
                    }
                }
                // The button stays disabled until stopWith runs, so one tap starts one chain.
                btnSave.setEnabled(false);
                progressDialog.show();
                checkUser();
            }
        });
    }

    /**
     * The shared exit for every step, success included.
     */
    void stopWith(String message) {
        btnSave.setEnabled(true);
        progressDialog.dismiss();
        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
    }

    void checkUser() {
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        CheckUsernameAPI checkUsernameAPI = retrofit.create(CheckUsernameAPI.class);
        // The username is sent wrapped in double quotes.
        Call<String> call = checkUsernameAPI.checkUser("\"" + etUserName.getText().toString() + "\"");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only the exact body "available" counts as free. Any other body, or a null body
                // on an error status, is reported as taken.
                if ("available".equals(response.body())) {
                    createAccount();
                } else {
                    stopWith("Username already taken!");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopWith(t.getMessage());
            }
        });
    }

    void createAccount() {
        // The Firebase account is created only after the username check passes, so a taken name
        // leaves no account behind.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(etEmail.getText().toString(), etPassword.getText().toString())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // The new account's uid is passed on to go into the record.
                            addDealer(task.getResult().getUser().getUid());
                        } else {
                            stopWith(task.getException().getMessage());
                        }
                    }
                });
    }

    void addDealer(String uid) {
        // Admin registers a Super Distributor, a Super Distributor a Distributor, the rest Dealers.
        String myType = getSharedPreferences("User", Context.MODE_PRIVATE).getString("MyAdminType", "");
        // This default covers any other stored type, including the case where none is saved.
        String userType = "Dealer";
        if (myType.equals("Admin")) {
            userType = "Super Distributor";
        } else if (myType.equals("Super Distributor")) {
            userType = "Distributor";
        }
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        RegisterDealerAPI registerDealerAPI = retrofit.create(RegisterDealerAPI.class);
        // Each value is wrapped in literal double quotes; a shop entered as Main goes in as "Main"
        // with the quotes. A fixed "0" fills the eleventh position, and the password is not part
        // of the record.
        UserDetailsModel model = new UserDetailsModel("\"" + etUserName.getText().toString() + "\"", "\"" + etName.getText().toString() + "\"", "\"" + etShop.getText().toString() + "\"", "\"" + etState.getText().toString() +
                "\"", "\"" + etCity.getText().toString() + "\"", "\"" + etAddress.getText().toString() + "\"", "\"" + pin_code.getText().toString() + "\"",
                "\"" + etMobile.getText().toString() + "\"", "\"" + etEmail.getText().toString() + "\"", "\"" + etCountry.getText().toString() + "\"", "\"0\"",
                "\"" + userType + "\"", "\"" + uid + "\"", "\"" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "\"");
        Call<UserDetailsModel> call = registerDealerAPI.addDealer(model);
        call.enqueue(new Callback<UserDetailsModel>() {
            @Override
            public void onResponse(Call<UserDetailsModel> call, Response<UserDetailsModel> response) {
                // Any HTTP reply, error status included, is reported as a successful registration
                // and closes the screen.
                stopWith("User Registered Successfully!");
                finish();
            }

            @Override
            public void onFailure(Call<UserDetailsModel> call, Throwable t) {
                stopWith(t.getMessage());
            }
        });
    }
}
