/*
 * Shows a searchable list of customers fetched for the user name in the intent, with a request
 * flag of yes. getCustomers downloads the rows, stores them newest first in usersList and copies
 * them into customersList. The Filter matches the search text against customersList and writes the
 * matches back into usersList, which is the list given to the adapter. customersList holds every
 * fetched row and usersList holds only the rows shown. The progress overlay covers the screen from
 * the start of each fetch until its callback ends.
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
import in.velvobex.adapters.DeregisteredUsersAdapter;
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

public class DeregisteredUsersActivity extends AppCompatActivity {

    ImageView back_btn, search_btn, loader;
    RecyclerView degregRecycler;
    EditText search_editText;
    RelativeLayout progress;
    DeregisteredUsersAdapter deregisteredUsersAdapter;

    /**
     * Rows currently shown. The adapter is built with this list object, so the code only clears
     * and refills it and never reassigns it.
     */
    ArrayList<CustomerDetailsModel> usersList = new ArrayList<>();
    /**
     * Every row from the last fetch, and the list the filter searches. Each response replaces it
     * with a fresh copy.
     */
    ArrayList<CustomerDetailsModel> customersList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deregistered_users);

        // init must run first because it finds the views and creates the adapter used below.
        // filter is already set here because field initializers run when the activity is
        // constructed, before onCreate.
        init();

        onClick();

        degregRecycler.setLayoutManager(new LinearLayoutManager(DeregisteredUsersActivity.this));
        degregRecycler.setAdapter(deregisteredUsersAdapter);
        Glide.with(DeregisteredUsersActivity.this).load(getResources().getDrawable(R.drawable.loader)).into(loader);
        getCustomers();
    }

    public void init() {
        back_btn = findViewById(R.id.back_btn);
        loader = findViewById(R.id.loader);
        search_editText = findViewById(R.id.search_editText);
        degregRecycler = findViewById(R.id.degregRecycler);
        progress = findViewById(R.id.progress);

        deregisteredUsersAdapter =new DeregisteredUsersAdapter(usersList, this, filter);

        search_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs the filter again. Filter runs performFiltering on a worker thread
                // and publishResults on the main thread.
                filter.filter(s.toString());
            }
        });

    }

    public void onClick() {

        // Swallow clicks so the overlay blocks the views beneath it while loading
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

        // onResume also runs right after onCreate on first start, so the first open sends the
        // request twice. Every return to this screen fetches the list again.
        getCustomers();
    }

    /**
     * Builds a new Retrofit client from the base_url string resource on each call. On Android,
     * Retrofit delivers the callbacks on the main thread, which is why they can touch views
     * directly.
     */
    void getCustomers() {

        progress.setVisibility(View.VISIBLE);

        // Lenient parsing accepts loosely formed JSON. LAZILY_PARSED_NUMBER keeps untyped numbers
        // as their original text instead of turning them into Double.
        Gson gson = new GsonBuilder().setLenient().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GetCustomersAPi getCustomersAPi = retrofit.create(GetCustomersAPi.class);

        // Both query values are sent wrapped in literal double quotes, so a user name abc goes out
        // as "abc" with the quotes included.
        Call<ArrayList> call = getCustomersAPi.getCustomers("\"" + getIntent().getStringExtra("UserName") + "\"", "\"yes\"");

        call.enqueue(new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {

                try {

                    Log.d("Registereds", "onResponse: " + response.body());

                    // The untyped list from Gson is written back to JSON text and parsed again as
                    // a JSONArray so each row can be read by key. With lazy numbers, an id of 12
                    // reads back as "12", not "12.0".
                    JSONArray jsonArray = new JSONArray(gson.toJson(response.body()));
                    String id;
                    String uid;
                    String username;
                    String fullname;
                    String email;
                    String phone;
                    String emi_amount;
                    String loan_amount;
                    String loan_number;
                    String tenure;
                    String emi_start;
                    String emi_end;
                    String imei_number_1;
                    String imei_number_2;
                    String device_brand;
                    String device_model;
                    String android_version;
                    String longitude;
                    String latutude;
                    String profile_pic;
                    String loanstatus;

                    // Cleared before refilling. A row missing any of these keys makes getString
                    // throw, which ends the loop and leaves only the earlier rows in the list.
                    usersList.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        id = jsonObject.getString("id");
                        uid = jsonObject.getString("uid");
                        username = jsonObject.getString("username");
                        fullname = jsonObject.getString("fullname");
                        email = jsonObject.getString("email");
                        phone = jsonObject.getString("phone");
                        emi_amount = jsonObject.getString("emi_amount");
                        loan_amount = jsonObject.getString("loan_amount");
                        loan_number = jsonObject.getString("loan_number");
                        tenure = jsonObject.getString("tenure");
                        emi_start = jsonObject.getString("emi_start");
                        emi_end = jsonObject.getString("emi_end");
                        imei_number_1 = jsonObject.getString("imei_number_1");
                        imei_number_2 = jsonObject.getString("imei_number_2");
                        device_brand = jsonObject.getString("device_brand");
                        device_model = jsonObject.getString("device_model");
                        android_version = jsonObject.getString("android_version");
                        longitude = jsonObject.getString("longitude");
                        latutude = jsonObject.getString("latutude");
                        profile_pic = jsonObject.getString("profile_pic");
                        loanstatus = jsonObject.getString("loanstatus");

                        Log.d("Registereds", "onResponse: " + username);
                        // The two id proof arguments get the fixed texts idproof1 and idproof2,
                        // not values from the response. Address, city, state and country are read
                        // inline.
                        usersList.add(new CustomerDetailsModel(id, uid, username, fullname, email,
                                phone, jsonObject.getString("address"), jsonObject.getString("city"), jsonObject.getString("state"),
                                jsonObject.getString("country"), emi_amount, loan_amount, loan_number,
                                tenure, emi_start, emi_end, imei_number_1, imei_number_2, device_brand, device_model,
                                android_version, longitude, latutude, "idproof1", "idproof2", profile_pic, loanstatus));
                    }
                    // Show the newest entries first
                    Collections.reverse(usersList);
                    // A copy rather than the same object, because the filter clears usersList and
                    // would otherwise empty the full list too.
                    customersList = new ArrayList<>(usersList);
                    deregisteredUsersAdapter.notifyDataSetChanged();
                    // The search text is applied again, so the rows still match it.
                    filter.filter(search_editText.getText().toString());
                    progress.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Shows the rows read before the failure, and the search works on those.
                    customersList = new ArrayList<>(usersList);
                    deregisteredUsersAdapter.notifyDataSetChanged();
                    progress.setVisibility(View.GONE);
                    Toast.makeText(DeregisteredUsersActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                // On a network failure both lists keep whatever they held before.
                progress.setVisibility(View.GONE);
                Toast.makeText(DeregisteredUsersActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Declared as a field so it exists before init hands it to the adapter and the search box.
     * performFiltering reads customersList off the main thread.
     */
    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<CustomerDetailsModel> filteredList = new ArrayList<>();

            // A null or empty query returns every fetched row.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(customersList);
            } else {
                // For example, the query " PUN " becomes "pun" and matches a city of Pune. A query
                // of only spaces passes the empty check but trims to "", which every field
                // contains, so every row matches.
                String filterPattern = constraint.toString().toLowerCase(Locale.ROOT).trim();

                for (CustomerDetailsModel customerDetailsModel : customersList) {
                    // A row matches if any one of these eight fields contains the pattern. State
                    // and the other loan fields are not searched.
                    if (
                            customerDetailsModel.getFullname().toLowerCase(Locale.ROOT).contains(filterPattern) ||
                                    customerDetailsModel.getAddress().toLowerCase(Locale.ROOT).contains(filterPattern) ||
                                    customerDetailsModel.getUsername().toLowerCase(Locale.ROOT).contains(filterPattern) ||
                                    customerDetailsModel.getPhone().toLowerCase(Locale.ROOT).contains(filterPattern) ||
                                    customerDetailsModel.getEmail().toLowerCase(Locale.ROOT).contains(filterPattern) ||
                                    customerDetailsModel.getCity().toLowerCase(Locale.ROOT).contains(filterPattern) ||
                                    customerDetailsModel.getCountry().toLowerCase(Locale.ROOT).contains(filterPattern) ||
                                    customerDetailsModel.getLoan_number().toLowerCase(Locale.ROOT).contains(filterPattern)
                    ) {
                        filteredList.add(customerDetailsModel);
                    }
                }
            }

            Log.d("UsersListt1", "publishResults: " + customersList);
            Log.d("UsersListt2", "publishResults: " + filteredList);

            FilterResults results = new FilterResults();
            // Only values is set. publishResults below reads nothing else.
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Refilled in place so the object the adapter was built with holds the current
            // matches.
            usersList.clear();
            usersList.addAll((List) results.values);

            deregisteredUsersAdapter.notifyDataSetChanged();
        }
    };
}
