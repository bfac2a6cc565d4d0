package in.velvobex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import in.velvobex.R;
import in.velvobex.adapters.FRPAdapter;
import in.velvobex.models.FRPModel;
import in.velvobex.services.AddFRPAPI;
import in.velvobex.services.DeleteInterface;
import in.velvobex.services.GetFRPAccountAPI;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the FRP accounts registered under the UserName extra and adds new ones through Google
 * sign-in. The same UserName, wrapped in literal double quotes, is the key sent when adding and
 * the query when listing, so the two must stay in step.
 */
public class FRPActivity extends AppCompatActivity implements DeleteInterface {


    ImageView back_btn;
    FloatingActionButton addBtn;
    ImageView loader;
    RecyclerView frpRecycler;
    FRPAdapter frpAdapter;
    ArrayList<FRPModel> frpArrayList = new ArrayList<>();
    GoogleSignInClient gsc;
    GoogleSignInOptions gso;
    RelativeLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_frp);
        // init must run before onClick, because onClick attaches listeners to views and to gsc
        // that init assigns.
        init();
        onClick();
        frpRecycler.setLayoutManager(new LinearLayoutManager(this));
        frpRecycler.setAdapter(frpAdapter);

        getFRPAccounts();

    }

    public void init() {
        back_btn = findViewById(R.id.back_btn);
        addBtn = findViewById(R.id.btnSave);
        loader = findViewById(R.id.loader);
        frpRecycler = findViewById(R.id.frpRecycler);
        frpAdapter = new FRPAdapter(frpArrayList, this, this);
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        gsc = GoogleSignIn.getClient(this, gso);

        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);

        Glide.with(this).load(getResources().getDrawable(R.drawable.loader)).into(loader);

        GoogleSignIn.getLastSignedInAccount(this);
    }

    public void onClick() {
        // An empty listener still makes the overlay clickable. Taps made while it is visible are
        // consumed instead of reaching the list underneath.
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out first makes the sign-in intent show the account chooser instead of
                // reusing the previously chosen account.
                gsc.signOut();
                Intent signInIntent = gsc.getSignInIntent();
                startActivityForResult(signInIntent, 1000);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // Throws ApiException when sign-in failed or was cancelled, so an account is sent
                // only after a successful result. sendDataToDatabase then reads the account back
                // through getLastSignedInAccount.
                task.getResult(ApiException.class);
                sendDataToDatabase();
            } catch (ApiException e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                Log.d("UserID", "onActivityResult: " + e);
                e.printStackTrace();
            }

        }
    }


    void sendDataToDatabase() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();


        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();


        AddFRPAPI api = retrofit.create(AddFRPAPI.class);


        Log.d("MyGmailData", "sendDataToDatabase: " + GoogleSignIn.getLastSignedInAccount(this).getEmail());
        // Each value is sent with literal quote characters around it, so user ab goes out as "ab"
        // including the quotes. An absent UserName extra becomes the quoted text null.
        Call<FRPModel> call = api.addFRP(new FRPModel("\"" + getIntent().getStringExtra("UserName") + "\"",
                "\"" + GoogleSignIn.getLastSignedInAccount(this).getEmail() + "\"",
                "\"" + GoogleSignIn.getLastSignedInAccount(this).getDisplayName() + "\"",
                "\"" + GoogleSignIn.getLastSignedInAccount(this).getId() + "\""));

        call.enqueue(new Callback<FRPModel>() {
            @Override
            public void onResponse(Call<FRPModel> call, Response<FRPModel> response) {
                if (response.body() == null) {
                    Toast.makeText(FRPActivity.this, response.message(), Toast.LENGTH_LONG).show();
                    return;
                }
                Log.d("APIResponse", "onResponse: " + response.body().getEmail());
                Toast.makeText(FRPActivity.this, response.body().getEmail().toString(), Toast.LENGTH_LONG).show();
                // Reload so the newly added account appears. The overlay is hidden again when that
                // request answers.
                progress.setVisibility(View.VISIBLE);
                getFRPAccounts();
            }

            @Override
            public void onFailure(Call<FRPModel> call, Throwable t) {
                t.printStackTrace();
                Log.d("APIError", "onFailure: " + t.getMessage());
                Toast.makeText(FRPActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }


    void getFRPAccounts() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                .create();


        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();


        GetFRPAccountAPI api = retrofit.create(GetFRPAccountAPI.class);

        Call<ArrayList> call = api.getFRPAccounts("\"" + getIntent().getStringExtra("UserName") + "\"");

        call.enqueue(new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                // Hidden before parsing, so the overlay goes away even if the body cannot be
                // parsed.
                progress.setVisibility(View.GONE);
                Log.d("APIResponse", "onResponse: " + response.body());

                try {
                    JSONArray jsonArray = new JSONArray(gson.toJson(response.body()));
                    // Cleared only after the body parsed as an array, so a malformed body keeps
                    // the previous rows. The list is emptied in place because this instance is the
                    // one given to the adapter in init. A missing key throws and skips the reverse
                    // and the refresh below.
                    frpArrayList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String username = jsonObject.getString("username");
                        String name = jsonObject.getString("name");
                        String google_uid = jsonObject.getString("google_uid");
                        String email = jsonObject.getString("email");
                        frpArrayList.add(new FRPModel(username, email, name, google_uid));

                    }


                    // Shows the server's order reversed: a response of A, B, C is listed as C, B,
                    // A.
                    Collections.reverse(frpArrayList);
                    frpAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Log.d("APIError", "onFailure: " + t.getMessage());
                Toast.makeText(FRPActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    public void deleteInterface() {
        progress.setVisibility(View.VISIBLE);
        getFRPAccounts();
    }
}
