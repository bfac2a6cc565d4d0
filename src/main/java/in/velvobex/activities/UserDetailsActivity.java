/*
 * An Android screen that loads one customer's profile, device and loan record by the IMEI passed
 * in the launching intent and lets the operator change that loan's status. onCreate binds the
 * views, attaches the click handlers and then starts the fetch, so getCustomers and every listener
 * can rely on the view fields being set. getCustomers fills the screen from the REST response and
 * stores the image file names that the photo click handlers read. It also reads coordinates from
 * Firebase Realtime Database under the intent's UID, falling back to the REST coordinates, and
 * stores them in lat and longi for the map button. update_loan_status sends the spinner's current
 * text back through UpdateCustomersAPI and shows the server's status message.
 */
package in.velvobex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import in.velvobex.R;
import in.velvobex.services.GetCustomersAPi;
import in.velvobex.services.UpdateCustomersAPI;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserDetailsActivity extends AppCompatActivity {

    ImageView back_btn, loader;
    RelativeLayout progress,openLocation;
    TextView userDetails, loan_amount, fullname, email, phone, brand, model, version,location;
    TextView imei1,imei2,current_phone ;
    TextView loan_number, loan_amount_et, tenure, emi_amount, emi_start_date, emi_end_date;
    LinearLayout user_details, loan_details;
    ImageView profilePic, idProof1, idProof2;
    /**
     * Image file names taken from the REST response and appended to the profilepic_base_url string
     * resource to form both the Glide load URL and the URL handed to PhotoViewActivity; until the
     * response is parsed they are null, and Java string concatenation then appends the text null.
     */
    String profilepic,idproof1,idproof2;
    Spinner status_spinner;
    Button update;
    /**
     * Coordinates chosen in the Firebase callback, either the Firebase pair or the REST pair; they
     * stay null when neither source has a non-empty longitude, so the map button stays inert.
     */
    String lat,longi;
    /**
     * Raw Firebase values; getValue returns null when the child is absent, which makes the isEmpty
     * check throw and routes the choice into the catch branch.
     */
    String temp_long ="";
    String temp_lat ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        init();
        onClick();
        getCustomers();

    }

    void init() {
        current_phone = findViewById(R.id.current_phone);
        userDetails = findViewById(R.id.userDetails);
        loan_amount = findViewById(R.id.loan_amount);
        user_details = findViewById(R.id.user_details);
        loan_details = findViewById(R.id.loan_details);
        back_btn = findViewById(R.id.back_btn);
        imei1= findViewById(R.id.imei1);
        imei2= findViewById(R.id.imei2);
        progress =findViewById(R.id.progress);
        openLocation =findViewById(R.id.openLocation);

        fullname = findViewById(R.id.fullname);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        loader = findViewById(R.id.loader);
        brand = findViewById(R.id.brand);
        model = findViewById(R.id.model);
        version = findViewById(R.id.version);
        location = findViewById(R.id.location);

        profilePic = findViewById(R.id.profilePic);
        idProof1 = findViewById(R.id.idProof1);
        idProof2 = findViewById(R.id.idProof2);

        loan_number = findViewById(R.id.loan_number);
        loan_amount_et = findViewById(R.id.loan_amount_et);
        tenure = findViewById(R.id.tenure);
        emi_amount = findViewById(R.id.emi_amount);
        emi_start_date = findViewById(R.id.emi_start_date);
        emi_end_date = findViewById(R.id.emi_end_date);
        status_spinner = findViewById(R.id.status_spinner);
        update = findViewById(R.id.update);

        // getCustomers later selects position 0 for the status Pending and position 1 for anything
        // else, so those positions are tied to the order of the loanStatus array.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.loanStatus, android.R.layout.simple_spinner_item);
        status_spinner.setAdapter(adapter);

        Glide.with(this).load(getResources().getDrawable(R.drawable.loader)).into(loader);

    }

    void onClick() {
        // Swallow clicks while the progress overlay is shown
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        openLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lat and longi are assigned only in the Firebase callback in getCustomers.
                // Tapping before that callback has set them does nothing.
                if (lat == null || longi == null) return;
                String uri = "http://maps.google.com/maps?q=loc:" + lat + "," + longi + " (" + "Location" + ")";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }
        });

        idProof1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(UserDetailsActivity.this,PhotoViewActivity.class);
                // The URL is built when tapped rather than when the screen loads, so it uses
                // whatever idproof1 holds at that moment.
                intent.putExtra("PhotoUrl",getResources().getString(R.string.profilepic_base_url) +idproof1);
                startActivity(intent);
            }
        });

        idProof2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(UserDetailsActivity.this,PhotoViewActivity.class);
                intent.putExtra("PhotoUrl",getResources().getString(R.string.profilepic_base_url) +idproof2);
                startActivity(intent);
            }
        });

        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(UserDetailsActivity.this,PhotoViewActivity.class);
                intent.putExtra("PhotoUrl",getResources().getString(R.string.profilepic_base_url) +profilepic);
                startActivity(intent);
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The two tab labels act as a toggle: the tapped one takes the theme colour and its panel
        // becomes VISIBLE, while the other panel goes GONE, so at most one panel shows after any
        // tap.
        userDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDetails.setTextColor(getResources().getColor(R.color.themeColor));
                loan_amount.setTextColor(getResources().getColor(R.color.black));
                user_details.setVisibility(View.VISIBLE);
                loan_details.setVisibility(View.GONE);
            }
        });

        loan_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDetails.setTextColor(getResources().getColor(R.color.black));
                loan_amount.setTextColor(getResources().getColor(R.color.themeColor));
                user_details.setVisibility(View.GONE);
                loan_details.setVisibility(View.VISIBLE);
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner's visible text is sent as the new value, and loanstatus names the
                // field to change; the record is identified by the same IMEINumber extra that
                // getCustomers used to load it.
                String status =status_spinner.getSelectedItem().toString();
                update_loan_status("loanstatus",status,getIntent().getStringExtra("IMEINumber"));
            }
        });
    }
    /**
     * Shows the overlay, fetches the customer list for the intent's IMEI and fills both panels
     * from its first element, hiding the overlay on success, on a parse error and on a network
     * failure.
     */
    void getCustomers(){
        progress.setVisibility(View.VISIBLE);
        // LAZILY_PARSED_NUMBER keeps numbers inside the untyped ArrayList as their original text,
        // so the gson.toJson round trip below writes 1200 back as 1200; the default strategy would
        // turn it into the double 1200.0 and getString would return "1200.0".
        Gson gson = new GsonBuilder().setLenient().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
        new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(GetCustomersAPi.class)
                .getSingleCustomer(getIntent().getStringExtra("IMEINumber"))
                .enqueue(new Callback<ArrayList>() {
                    @Override
                    public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                        try {
                            Log.d("Registereds", "onResponse: "+ response.body());
                            // The Gson-built list is written back out as JSON and reparsed with
                            // org.json. Only element 0 is read; an empty array or a null body
                            // throws into the catch below.
                            JSONArray jsonArray = new JSONArray(gson.toJson(response.body()));
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            jsonObject.getString("username");
                            // Every getString throws JSONException when its key is absent, and
                            // every read happens before the first setText below, so a missing key
                            // jumps to the catch with no view updated and only a toast showing the
                            // message.
                            String fullname1 = jsonObject.getString("fullname");
                            String email1 = jsonObject.getString("email");
                            String phone1 = jsonObject.getString("phone");
                            String current_phone1 = jsonObject.getString("current_phone");

                            String emi_amount1 = jsonObject.getString("emi_amount");
                            String loan_amount1 = jsonObject.getString("loan_amount");
                            String loan_number1 = jsonObject.getString("loan_number");
                            String tenure1 = jsonObject.getString("tenure");
                            String emi_start1 = jsonObject.getString("emi_start");
                            String emi_end1 = jsonObject.getString("emi_end");

                            String imei1_text = jsonObject.getString("imei_number_1");
                            String imei2_text = jsonObject.getString("imei_number_2");
                            String device_brand = jsonObject.getString("device_brand");
                            String device_model = jsonObject.getString("device_model");
                            String android_version = jsonObject.getString("android_version");

                            // These REST coordinates are captured by the Firebase listener below
                            // as the fallback pair.
                            String longitude= jsonObject.getString("longitude");
                            String latutude= jsonObject.getString("latutude");

                            //Firebase reference


                            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users")
                                    .child(getIntent().getStringExtra("UID").replace("\"",""));
                            Log.d("myuidd", "onResponse: "+getIntent().getStringExtra("UID").replace("\"",""));
                            // The listener reads the node once and is delivered later on the main
                            // thread, so the rest of this method, including all setText calls,
                            // finishes before lat and longi are assigned.
                            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    Log.d("myuidd", "onResponse: "+ dataSnapshot.child("latitude").getValue(String.class));
                                    temp_long = dataSnapshot.child("longitude").getValue(String.class);
                                    temp_lat = dataSnapshot.child("latitude").getValue(String.class);
                                    try {
                                      // Selection order: a non-empty Firebase longitude wins and
                                      // its latitude is used unchecked; otherwise a non-empty REST
                                      // longitude supplies the REST pair; otherwise nothing is
                                      // assigned and the location text stays as laid out. For
                                      // example, Firebase longitude "" with REST pair 12.9 and
                                      // 77.6 shows "12.9, 77.6".
                                      if (!temp_long.isEmpty()){
                                          lat =temp_lat;
                                          longi =temp_long;
                                          location.setText(lat + ", " + longi);

                                      }
                                      else if (longitude != null && !longitude.equals("")) {
                                                lat = latutude;
                                                longi = longitude;
                                                location.setText(lat + ", " + longi);
                                            }
                                        }catch (Exception e){
                                        // Reached when the Firebase longitude child is missing
                                        // (null), and then the REST pair is used even if it is
                                        // empty.
                                        lat = latutude;
                                        longi = longitude;
                                        location.setText(lat + ", " + longi);
                                       }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });



                            try {
                                // At this point temp_long and temp_lat still hold their initial
                                // empty strings, because the Firebase callback cannot run until
                                // this main-thread callback returns.
                                Log.d("newlatlong", "onResponse: " + temp_long + " "+temp_lat);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // These reads come after the Firebase listener is registered, so if
                            // one of them throws, the listener still fires and can still set the
                            // location.
                            profilepic = jsonObject.getString("profile_pic");
                            idproof1 = jsonObject.getString("document");
                            idproof2 = jsonObject.getString("document2");
                            String loanstatus = jsonObject.getString("loanstatus");
                            Log.d("IMEINUMBER", "onResponse: "+imei1_text);
                            Glide.with(UserDetailsActivity.this)
                                    .load(getResources().getString(R.string.profilepic_base_url) + profilepic)
                                    .into(profilePic);

                            Glide.with(UserDetailsActivity.this)
                                    .load(getResources().getString(R.string.profilepic_base_url) + idproof1)
                                    .into(idProof1);
                            Glide.with(UserDetailsActivity.this)
                                    .load(getResources().getString(R.string.profilepic_base_url) + idproof2)
                                    .into(idProof2);

                            imei1.setText(imei1_text);
                            imei2.setText(imei2_text);
                            fullname.setText(fullname1);
                            email.setText(email1);
                            phone.setText(phone1);
                            brand.setText(device_brand);
                            model.setText(device_model);
                            version.setText(android_version);
                            loan_number.setText(loan_number1);
                            loan_amount_et.setText(loan_amount1);
                            tenure.setText(tenure1);
                            emi_amount.setText(emi_amount1);
                            emi_start_date.setText(emi_start1);
                            emi_end_date.setText(emi_end1);
                            current_phone.setText(current_phone1);


                            // Only the exact string Pending maps to position 0; any other value,
                            // including an unexpected one, selects position 1.
                            if (loanstatus.equals("Pending")){
                                status_spinner.setSelection(0);
                            }
                            else status_spinner.setSelection(1);

                            // The overlay is hidden only after every field is filled, so it blocks
                            // taps on the update button and images during loading.
                            progress.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                            progress.setVisibility(View.GONE);
                            Toast.makeText(UserDetailsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList> call, Throwable t) {
                        progress.setVisibility(View.GONE);
                        Toast.makeText(UserDetailsActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Sends three text parts (the field name, its new value and the IMEI) through
     * UpdateCustomersAPI and shows the status string from the JSON reply as a toast. The overlay
     * is shown for the whole call and hidden on every outcome below.
     */
    void update_loan_status(String loanstatus,String status,String imei) {
        Log.d("IMEA", "update_loan_status: "+imei);
        progress.setVisibility(View.VISIBLE);
        RequestBody field = RequestBody.create(MediaType.parse("multipart/form-data"), loanstatus);
        RequestBody new_value = RequestBody.create(MediaType.parse("multipart/form-data"), status);
        RequestBody imei_number = RequestBody.create(MediaType.parse("multipart/form-data"), imei);

        // A plain GsonConverterFactory suffices here because the reply is taken as a raw
        // ResponseBody and parsed with org.json, not through Gson.
        new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(UpdateCustomersAPI.class)
                .updateCustomers(field,
                         new_value, imei_number)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Retrofit leaves body() null for non-2xx responses, so the HTTP
                            // reason phrase is wrapped in an IOException to reach the shared error
                            // toast.
                            if (response.body() == null) throw new IOException(response.message());
                            // string() consumes the response stream, so the body is read once and
                            // parsed into one JSONObject reused for both the log and the toast.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // A reply without a status key throws JSONException here, before the
                            // toast, and is reported through the catch instead.
                            Log.d("UploadPicResponse", "onResponse: " + jsonObject.getString("status"));
                                Toast.makeText(UserDetailsActivity.this, jsonObject.getString("status"), Toast.LENGTH_LONG).show();
                                progress.setVisibility(View.GONE);


                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            progress.setVisibility(View.GONE);
                            Toast.makeText(UserDetailsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        Log.d("UploadPicResponseError", "onResponse: " + t.getMessage());
                        Toast.makeText(UserDetailsActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                        progress.setVisibility(View.GONE);
                    }
                });
    }

}
