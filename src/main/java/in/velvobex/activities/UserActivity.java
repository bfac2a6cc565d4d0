/*
 * Shows one customer's profile, loaded from a REST API by the IMEI in the launching intent, and
 * lets the operator lock or unlock that customer's phone. onCreate binds the views, wires the
 * listeners and calls getCustomers. getCustomers fills the fields, keeps id, uid, the quoted IMEI
 * and the picture name, then chains into getControls, which picks the visible lock button from the
 * stored app_lock value. A lock or unlock runs in order: confirmation dialog, a Realtime Database
 * write to users/<UID>/lock_mode, then on success updateControls on the server plus an FCM push to
 * the customer's topic. The shared progress overlay is shown by each network call and hidden by
 * whichever callback ends the chain.
 */
package in.velvobex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import in.velvobex.R;
import in.velvobex.services.GetControlsAPI;
import in.velvobex.services.GetCustomersAPi;
import in.velvobex.services.UpdateControlsAPI;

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

public class UserActivity extends AppCompatActivity {

    ImageView back_btn, show_controls, lock_off, lock_on, profilePic, loader;
    TextView name;
    EditText mobile,email,emi_amount,emi_start_date,emi_end_date;
    RelativeLayout progress;
    /**
     * One Dialog is reused by every customAlert call, which replaces its content view each time.
     */
    Dialog dialog;
    /**
     * imeiNumber holds the IMEI wrapped in literal double quotes once known; uid is the customer's
     * notification topic; id is only forwarded to ControlsActivity; profilepic is the file name
     * appended to profilepic_base_url.
     */
    String imeiNumber,uid,id,profilepic;
    ImageView show_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        Log.d("IMEIMy", "onCreate: " + getIntent().getStringExtra("IMEINumber"));
        init();
        onClick();
        getCustomers();
    }

    void init() {
        back_btn = findViewById(R.id.back_btn);
        show_controls = findViewById(R.id.show_controls);
        lock_off = findViewById(R.id.lock_off);
        lock_on= findViewById(R.id.lock_on);
        profilePic= findViewById(R.id.profilePic);
        name= findViewById(R.id.name);
        mobile= findViewById(R.id.mobile);
        email= findViewById(R.id.email);
        loader= findViewById(R.id.loader);
        emi_amount= findViewById(R.id.emi_amount);
        emi_start_date= findViewById(R.id.emi_start_date);
        emi_end_date= findViewById(R.id.emi_end_date);
        progress= findViewById(R.id.progress);
        show_details= findViewById(R.id.show_details);
        dialog = new Dialog(this);
        Glide.with(UserActivity.this).load(getResources().getDrawable(R.drawable.loader)).into(loader);
    }

    void onClick() {
    // The UID extra has its double quotes stripped so that it forms a valid child key. Without a
    // UID extra, replace throws here before any listener is attached.
    DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("users").child(getIntent().getStringExtra("UID").replace("\"","")).child("lock_mode");

        // Swallows clicks while the progress overlay is shown
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            Intent i= new Intent(UserActivity.this,PhotoViewActivity.class);
            // The URL is the base string plus the picture name. Before getCustomers has filled
            // profilepic, the concatenation appends the text "null".
            i.putExtra("PhotoUrl",getResources().getString(R.string.profilepic_base_url)+profilepic);
            startActivity(i);
            }
        });
        show_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserActivity.this, UserDetailsActivity.class);
               // The raw extras are forwarded, not the quoted imeiNumber field.
               intent.putExtra("IMEINumber",getIntent().getStringExtra("IMEINumber"));
                intent.putExtra("UID",getIntent().getStringExtra("UID"));
                startActivity(intent);
            }
        });
        lock_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // customAlert takes the cancel listener first and the confirm listener second;
                // each listener must dismiss the dialog itself.
                customAlert("Phone Lock!","Do you really want to lock this phone?","Lock","Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The database write comes first. The server update and the notification
                        // run only after it succeeds. On failure, getControls re-reads the stored
                        // state with the unquoted IMEI extra, so the buttons again match the
                        // server.
                        myRef.setValue("yes").addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                Log.e("FirebaseError1", "onComplete: "+(task.isSuccessful() ? task.getResult() : task.getException()));
                                if (task.isSuccessful()) {
                                    updateControls("app_lock","yes");
                                    sendNotification("LockPhoneOn","");
                                } else {
                                    getControls(getIntent().getStringExtra("IMEINumber"));
                                    Toast.makeText(UserActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                    Log.d("FirebaseError", "onComplete: " + task.getException().getMessage());
                                }
                            }
                        });
                        // The dialog closes at once and does not wait for the write; the overlay
                        // raised by updateControls or getControls then marks the pending work.
                        dialog.dismiss();
                    }
                });
            }
        });

        lock_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customAlert("Phone Lock!","Do you really want to unlock this phone?","Unlock","Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mirrors the lock path with "no" and the LockPhoneOff title.
                        myRef.setValue("no").addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    updateControls("app_lock","no");
                                    sendNotification("LockPhoneOff","");

                                } else {
                                    getControls(getIntent().getStringExtra("IMEINumber"));
                                    Toast.makeText(UserActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                    Log.d("FirebaseError", "onComplete: " + task.getException().getMessage());
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                });

            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        show_controls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserActivity.this, ControlsActivity.class);
                // These fields are null until getCustomers has succeeded (the IMEI also once a
                // lock or unlock was sent). The IMEI passed here is the quoted form.
                intent.putExtra("IMEINumber",imeiNumber);
                intent.putExtra("ID",id);
                intent.putExtra("Topic",uid);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds and shows the confirmation dialog. The window background is made transparent so that
     * the BlurView, which blurs the activity's content root at radius 5 under the blurColor
     * overlay, is what frames the text.
     */
    void customAlert(String title, String message, String buttonText, String buttonText2, View.OnClickListener cancelListener, View.OnClickListener continueListener) {
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        BlurView blurView = dialog.findViewById(R.id.blurView);
        View decorView =  getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();

        // Using the window background as the frame-clear drawable gives the blurred snapshot the
        // same backdrop as the screen behind it.
        blurView.setupWith(rootView, new RenderScriptBlur(this))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(5f)
                .setOverlayColor(getResources().getColor(R.color.blurColor));

        TextView title_tv = dialog.findViewById(R.id.dialog_title);
        TextView message_tv =  dialog.findViewById(R.id.dialog_message);
        TextView cancelBtn =  dialog.findViewById(R.id.dialog_negative);
        TextView continueBtn =  dialog.findViewById(R.id.dialog_positive);

        title_tv.setText(title);
        message_tv.setText(message);
        continueBtn.setText(buttonText);
        cancelBtn.setText(buttonText2);

        cancelBtn.setOnClickListener(cancelListener);
        continueBtn.setOnClickListener(continueListener);
        dialog.show();
    }

    void getCustomers() {
        progress.setVisibility(View.VISIBLE);
        // With the lazy number policy, numbers deserialized into the untyped list keep their text,
        // so the re-serialization below writes an amount of 5000 back as 5000. Gson's default
        // policy would turn it into a Double and write 5000.0, which would then show in the EMI
        // field.
        Gson gson = new GsonBuilder()
                .setLenient()
                .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                .create();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GetCustomersAPi getCustomersAPi = retrofit.create(GetCustomersAPi.class);
        // The service returns a JSON array of rows; the raw ArrayList type leaves each row as a
        // generic map.
        Call<ArrayList> call = getCustomersAPi.getSingleCustomer(getIntent().getStringExtra("IMEINumber"));
        call.enqueue(new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                try {
                    Log.d("Registereds", "onResponse: " + response.body());
                    // The converted list is written back out as JSON and reparsed. A null body or
                    // a parse failure ends in the catch, which hides the progress overlay.
                    JSONArray registered = new JSONArray(gson.toJson(response.body()));
                    // Only the first row is used. An empty array makes getJSONObject throw, so the
                    // catch hides the overlay and shows the message.
                    JSONObject jb = registered.getJSONObject(0);
                    // getString throws for a missing key, so a row lacking any of these fields
                    // aborts the whole fill and nothing below is set.
                    String fullname = jb.getString("fullname");
                    String email = jb.getString("email");
                    id= jb.getString("id");
                    String phone = jb.getString("phone");
                    String emi_amount = jb.getString("emi_amount");
                    String emi_start = jb.getString("emi_start");
                    String emi_end = jb.getString("emi_end");
                    String uid= jb.getString("uid");
                    // Example: a value of 35012 becomes the seven-character string "35012", quotes
                    // included. This quoted form is what getControls, updateControls and
                    // ControlsActivity receive from here on.
                    String imei_Number = "\"" + jb.getString("imei_number_1") + "\"" ;
                    profilepic= jb.getString("profile_pic");
                    Log.d("IMEINUMBER", "onResponse: "+imei_Number);
                    Glide.with(UserActivity.this).load(getResources().getString(R.string.profilepic_base_url)+profilepic).into(profilePic);
                    name.setText(fullname);
                    mobile.setText(phone);
                    // The qualified names reach the fields, because the locals email, emi_amount
                    // and uid shadow them.
                    UserActivity.this.email.setText(email);
                    emi_start_date.setText(emi_start);
                    emi_end_date.setText(emi_end);
                    UserActivity.this.emi_amount.setText(emi_amount);
                    imeiNumber=imei_Number;
                    UserActivity.this.uid=uid;
                    // The overlay raised by getCustomers is not hidden on success here;
                    // getControls hides it when it finishes, so it stays up across both requests.
                    getControls(imei_Number);
                } catch (Exception error) {
                    error.printStackTrace();
                    progress.setVisibility(View.GONE);
                    Toast.makeText(UserActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(UserActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first start fetches twice. Later it
        // refreshes the data on returning from the details, controls or photo screens.
        getCustomers();
    }


    /**
     * Posts one control change as three form parts. On success it shows the server's status and
     * calls getControls, which hides the overlay; every error path hides it directly.
     */
    void updateControls( String app_lock,String value) {
                progress.setVisibility(View.VISIBLE);
                RequestBody field = RequestBody.create(okhttp3.MultipartBody.FORM, app_lock);
                RequestBody new_value = RequestBody.create(okhttp3.MultipartBody.FORM, value);
                // imeiNumber is only set once getCustomers succeeds; before that the IMEI extra,
                // quoted the same way, stands in. The server receives three form parts: field
                // name, new value and quoted IMEI.
                if (imeiNumber == null) imeiNumber = getIntent().getStringExtra("IMEINumber");
                RequestBody imei_number = RequestBody.create(okhttp3.MultipartBody.FORM, imeiNumber);

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getResources().getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                UpdateControlsAPI updateControlsAPI = retrofit.create(UpdateControlsAPI.class);

                Call<ResponseBody> call = updateControlsAPI.updateControl(field, new_value,imei_number);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Retrofit leaves body null for non-2xx replies; turning that into an
                            // IOException sends it through the same catch as bad JSON.
                            if (response.body() == null) throw new IOException(response.message());
                            // string() consumes the body, so it is read only once and parsed from
                            // the resulting text.
                            JSONObject obj = new JSONObject(response.body().string());
                            Log.d("UploadPicResponse", "onResponse: "+imeiNumber);
                            Log.d("UploadPicResponse", "onResponse: "+obj.getString("status"));
                            Toast.makeText(UserActivity.this,obj.getString("status"),Toast.LENGTH_LONG).show();
                            // The re-read flips the lock buttons to the state the server now holds
                            // and clears the overlay.
                            getControls(imeiNumber);
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            progress.setVisibility(View.GONE);
                            Toast.makeText(UserActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        Log.d("UploadPicResponseError", "onResponse: "+t.getMessage());
                        Toast.makeText(UserActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                        progress.setVisibility(View.GONE);

                    }
                });

    }

    /**
     * Fetches the control row for the given IMEI and shows exactly one of the two lock buttons.
     * Both success and error paths end by hiding the overlay.
     */
    void getControls(String imei_number) {
        progress.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder()
                .setLenient()
                .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                .create();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        GetControlsAPI getControlsAPI = retrofit.create(GetControlsAPI.class);
        Call<ArrayList> call = getControlsAPI.getControls(imei_number);
        call.enqueue(new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                try {
                    JSONArray registered = new JSONArray(gson.toJson(response.body()));
                    JSONObject jb = registered.getJSONObject(0);
                     String app_lock = jb.getString("app_lock");
                    // Only the exact string "no" counts as unlocked and shows lock_off, the button
                    // that locks. "yes", any other text or different case shows lock_on, the
                    // button that unlocks.
                    if (app_lock.equals("no")) {
                        lock_on.setVisibility(View.GONE);
                        lock_off.setVisibility(View.VISIBLE);
                    } else {
                        lock_on.setVisibility(View.VISIBLE);
                        lock_off.setVisibility(View.GONE);
                    }
                    progress.setVisibility(View.GONE);
                } catch (Exception error) {
                    error.printStackTrace();
                    progress.setVisibility(View.GONE);
                    Toast.makeText(UserActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(UserActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The media type of the JSON body that sendNotification posts.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // Sends an FCM notification to the customer's topic
    public void sendNotification(String title,String description) {

        // The OkHttp call uses the blocking execute, so it runs in doInBackground off the main
        // thread. A failure's Toast is posted back through runOnUiThread, because views may only
        // be touched on the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String postUrl = "https://fcm.googleapis.com/fcm/send";
                    okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();

                    JSONObject json = new JSONObject();
                    JSONObject notification = new JSONObject();
                    // The callers pass the command name (LockPhoneOn or LockPhoneOff) as the title
                    // and an empty body.
                    notification.put("body", description);
                    notification.put("title", title);

                    json.put("notification", notification);

                    // The topic is built from the uid field. If getCustomers has not succeeded,
                    // the concatenation gives "/topics/null".
                    json.put("to", "/topics/" + uid);

                    json.put("priority", "high");
                    json.put("content_available", true);

                    RequestBody body = RequestBody.create(JSON, json.toString());
                    okhttp3.Request request = new okhttp3.Request.Builder()
                            .header("Authorization", "key=YOUR_FCM_SERVER_KEY")
                            .url(postUrl)
                            .post(body)
                            .build();

                    // Any HTTP status counts as completion; only I/O or JSON errors reach the
                    // catch, and the server's reply is merely logged.
                    okhttp3.Response response = httpClient.newCall(request).execute();
                    String finalResponse = response.body().string();
                    Log.d("FinalResponse", "doInBackground: "+finalResponse);

                }catch (final Exception e){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UserActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return null;
            }
        }.execute();
    }
}
