/*
 * Shows the customers registered under the user name passed in the launching intent, fetched with
 * Retrofit and listed in a RecyclerView with a live text search. getCustomers fills usersList,
 * which is the list the adapter draws, reverses it and copies it into customersList, which the
 * filter reads as its full source. Each search change and each completed fetch runs the filter,
 * which rebuilds usersList in place from customersList, so the adapter's list reference never
 * changes. The fetch runs again on every onResume, so the list is reloaded whenever the screen
 * comes back.
 */
package in.velvobex.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import in.velvobex.R;
import in.velvobex.adapters.RegisteredUsersAdapter;
import in.velvobex.models.CustomerDetailsModel;
import in.velvobex.services.GetCustomersAPi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegisteredUsersActivity extends AppCompatActivity {

    RecyclerView regRecycler;
    /**
     * Holds the unfiltered rows from the last fetch, and the filter searches this list. After each
     * fetch it is replaced with a fresh copy instead of being shared with usersList, because
     * publishResults clears usersList.
     */
    ArrayList<CustomerDetailsModel> customersList = new ArrayList<>();
    /**
     * Holds the rows currently shown. The adapter is given this list object once, so the code only
     * clears and refills it and never reassigns it.
     */
    ArrayList<CustomerDetailsModel> usersList = new ArrayList<>();
    RegisteredUsersAdapter registeredUsersAdapter;
    RelativeLayout progress;
    ImageView loader;
    ImageView back_btn;
    EditText search_editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registered_users);

        // init must run first, because onClick and the lines below use the views and the adapter
        // that it sets.
        init();
        onClick();
        regRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        regRecycler.setAdapter(registeredUsersAdapter);

        // onResume also calls getCustomers, and on a fresh start it runs right after onCreate, so
        // this call is one of two on launch.
        getCustomers();

    }

    public void init(){
        back_btn         = findViewById(R.id.back_btn);
        progress         = findViewById(R.id.progress);
        loader           = findViewById(R.id.loader);
        search_editText  = findViewById(R.id.search_editText);
        regRecycler      = findViewById(R.id.regRecycler);
        // filter is a field initializer. Field initializers run when the activity is constructed,
        // before onCreate, so filter is already set when it is handed to the adapter here.
        registeredUsersAdapter = new RegisteredUsersAdapter(usersList, RegisteredUsersActivity.this, filter);

        Glide.with(this).load(getResources().getDrawable(R.drawable.loader)).into(loader);
        search_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filter.filter does the matching on a background thread and then delivers the
                // result to publishResults on the main thread.
                filter.filter(s.toString());
            }
        });
    }

    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<CustomerDetailsModel> filterList = new ArrayList<>();

            // An empty or null search shows every row.
            if ( constraint ==null || constraint.length() ==0 )
            {
                filterList.addAll( customersList);
            }
            else
            {
                // The text is lowercased and trimmed, and then each field is checked for it as a
                // substring. For "  Pune " the pattern is "pune", which matches a city of "PUNE".
                // Text made only of spaces trims to "", which every field contains, so it also
                // shows every row.
                String filterPattern = constraint.toString().toLowerCase(Locale.ROOT).trim();

                for ( CustomerDetailsModel item : customersList)
                {
                    // Address, city and country are the record's own.
                    if (item.getFullname().toLowerCase(Locale.ROOT).contains( filterPattern)
                            || item.getAddress().toLowerCase(Locale.ROOT).contains( filterPattern)
                            || item.getUsername().toLowerCase(Locale.ROOT).contains( filterPattern)
                            || item.getPhone().toLowerCase(Locale.ROOT).contains( filterPattern)
                            || item.getEmail().toLowerCase(Locale.ROOT).contains( filterPattern)
                            || item.getCity().toLowerCase(Locale.ROOT).contains( filterPattern)
                            || item.getCountry().toLowerCase(Locale.ROOT).contains( filterPattern)
                            || item.getLoan_number().toLowerCase(Locale.ROOT).contains( filterPattern)
                    )
                    {
                        filterList.add( item );
                    }

                }

            }

            Log.d("UsersListt1", "publishResults: " + customersList);
            Log.d("UsersListt2", "publishResults: " + filterList );

            FilterResults results = new FilterResults();
            results.values = filterList;

            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The contents are replaced in place, so the adapter, which holds this same list
            // object, sees the new rows.
            usersList.clear();
            usersList.addAll( (List)results.values );
            registeredUsersAdapter.notifyDataSetChanged();

        }
    };


    public void onClick(){

        // Consumes touches on the loading overlay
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

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the activity resumes, including the first start right after onCreate.
        getCustomers();
    }

    void getCustomers(){

        // Hidden again when the list is shown, or with the error.
        progress.setVisibility(View.VISIBLE);

        // The lazy number policy keeps each number with its original text. With Gson's default
        // double policy, an id of 7 would be written back out as 7.0.
        Gson gson = new GsonBuilder().setLenient().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

        // A new Gson, Retrofit instance and service are built on every call, and the base URL
        // comes from a string resource.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GetCustomersAPi getCustomersAPi = retrofit.create(GetCustomersAPi.class);

        // Parameters are sent wrapped in double quotes
        Call<ArrayList> users = getCustomersAPi.getCustomers("\"" + getIntent().getStringExtra("UserName") + "\"", "\"no\"");
        // On Android, Retrofit delivers these callbacks on the main thread, so they can change
        // views directly.
        users.enqueue(new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {

                try {

                    Log.d("Registereds", "onResponse: " + response.body());
                    // The body is Gson's plain lists and maps written back out as JSON for org.json,
                    // numbers as the server sent them. body() is null on an HTTP error status, and
                    // the exception lands in the catch below.
                    JSONArray jsonArray = new JSONArray(gson.toJson(response.body()));
                    // The list is cleared before parsing, so a failure part way through leaves
                    // only the rows read up to that point.
                    usersList.clear();
                    for ( int i = 0; i < jsonArray.length(); i++ ){

                        JSONObject jsonObject = jsonArray.getJSONObject( i );
                        // Every key is required. getString throws on a missing one, which ends the
                        // loop in the catch below.
                        // The latitude key is read as spelled, "latutude".
                        String id               = jsonObject.getString( "id" );
                        String uid              = jsonObject.getString( "uid" );
                        String username         = jsonObject.getString( "username" );
                        String fullname         = jsonObject.getString( "fullname" );
                        String email            = jsonObject.getString( "email" );
                        String phone            = jsonObject.getString( "phone" );
                        String emi_amount       = jsonObject.getString( "emi_amount" );
                        String loan_amount      = jsonObject.getString( "loan_amount" );
                        String loan_number      = jsonObject.getString( "loan_number" );
                        String tenure           = jsonObject.getString( "tenure" );
                        String emi_start        = jsonObject.getString( "emi_start" );
                        String emi_end          = jsonObject.getString( "emi_end" );
                        String imei_number_1    = jsonObject.getString( "imei_number_1" );
                        String imei_number_2    = jsonObject.getString( "imei_number_2" );
                        String device_brand     = jsonObject.getString( "device_brand" );
                        String device_model     = jsonObject.getString( "device_model" );
                        String android_version  = jsonObject.getString( "android_version" );
                        String longitude        = jsonObject.getString( "longitude" );
                        String latitude         = jsonObject.getString( "latutude" );
                        String profile_pic      = jsonObject.getString( "profile_pic" );
                        String loanstatus       = jsonObject.getString( "loanstatus" );


                        Log.d("Registereds", "onResponse: " + username);

                        // Both id proofs get fixed literal text, not values from the response.
                        usersList.add(
                                new CustomerDetailsModel(id, uid, username, fullname, email, phone, jsonObject.getString("address"),
                                        jsonObject.getString("city"), jsonObject.getString("state"), jsonObject.getString("country"), emi_amount, loan_amount, loan_number, tenure, emi_start,
                                        emi_end, imei_number_1, imei_number_2, device_brand,
                                        device_model,
                                        android_version,
                                        longitude,
                                        latitude,
                                        "idproof1",
                                        "idproof2", profile_pic, loanstatus
                                )
                        );

                    }

                    // The server's order is shown backwards: a response of A, B, C is listed as C,
                    // B, A.
                    Collections.reverse( usersList );
                    // This is a copy because publishResults clears usersList, and a shared list
                    // would empty the filter's source.
                    customersList = new ArrayList<>(usersList);

                    // The current search text is applied again, so the rows still match it.
                    registeredUsersAdapter.notifyDataSetChanged();
                    // This runs after the notify, so the full reversed list draws first and the
                    // filtered rows replace it when publishResults runs.
                    filter.filter(search_editText.getText().toString());
                    progress.setVisibility(View.GONE);

                } catch ( Exception e ){
                    e.printStackTrace();
                    // Shows the rows read before the failure, and the search works on those.
                    customersList = new ArrayList<>(usersList);
                    registeredUsersAdapter.notifyDataSetChanged();
                    progress.setVisibility(View.GONE);
                    Toast.makeText(RegisteredUsersActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                // Neither list is changed here, so the rows from the previous fetch stay on
                // screen.
                progress.setVisibility(View.GONE);
                Toast.makeText(RegisteredUsersActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

}
