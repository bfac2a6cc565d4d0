/*
 * Shows and changes one phone's controls through a Retrofit backend. onCreate binds the views,
 * wires the listeners and then calls getControls, which sets every switch from the first record
 * the backend returns for the IMEI. Tapping a switch calls updateControls with that control's name
 * and "yes" or "no". A parsed reply re-reads the controls and sends an FCM message to the phone's
 * topic, while a failed call only re-reads them, so the switch shows the stored state again. The
 * progress overlay covers the screen while a call is out.
 */
package in.velvobex.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.velvobex.R;
import in.velvobex.services.GetControlsAPI;
import in.velvobex.services.UpdateControlsAPI;

import java.io.IOException;
import java.util.ArrayList;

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

/**
 * The phone's controls, one Switch each ("yes" is on), for the IMEI in the "IMEINumber" extra
 * (quoted, as UserActivity passes it). A switch sends its control's new value, then the controls
 * are re-read and the phone's topic ("Topic" extra) is notified.
 */
public class ControlsActivity extends AppCompatActivity {

    ImageView back_btn, loader, basic_arrow, advance_arrow, app_arrow;
    /**
     * The three showHide headers each toggle one of the LinearLayouts below, paired with the arrow
     * icon at the same position in the field list above.
     */
    RelativeLayout progress, basic_showHide, advanced_showHide, apps_showHide;
    LinearLayout basicLayout, advancedLayout, appsLayout;
    /**
     * Both are read from the intent extras in init. imeiNumber is sent exactly as given, quotes
     * included, in every backend call, and topic forms the "/topics/" address in sendNotification.
     */
    String imeiNumber, topic;

    // The control names the backend knows, in the order of switchIds.
    String[] controls = {"call", "camera", "setting", "softBoot", "debug", "file", "frp", "install", "uninstall",
            "chrome", "fb", "hotstar", "insta", "telegram", "whatsapp", "youtube"};
    /**
     * Each id pairs by index with the name at the same index in controls, so the two arrays must
     * keep the same length and order; for example, index 1 is camera_switch and "camera".
     */
    int[] switchIds = {R.id.call_switch, R.id.camera_switch, R.id.setting_switch, R.id.softBoot_switch,
            R.id.debug_switch, R.id.file_switch, R.id.frp_switch, R.id.install_switch, R.id.uninstall_switch,
            R.id.chrome_switch, R.id.fb_switch, R.id.hotstar_switch, R.id.insta_switch, R.id.telegram_switch,
            R.id.whatsapp_switch, R.id.youtube_switch};
    /**
     * Sized from switchIds and filled by init, so switches[i] always lines up with controls[i].
     */
    Switch[] switches = new Switch[switchIds.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controls);
        // init must run first, because onClick attaches listeners to the views it finds and
        // getControls needs imeiNumber and the bound switches.
        init();
        onClick();
        getControls();
    }

    void init() {
        imeiNumber = getIntent().getStringExtra("IMEINumber");
        topic = getIntent().getStringExtra("Topic");
        back_btn = findViewById(R.id.back_btn);
        loader = findViewById(R.id.loader);
        progress = findViewById(R.id.progress);
        basic_showHide = findViewById(R.id.basic_showHide);
        advanced_showHide = findViewById(R.id.advanced_showHide);
        apps_showHide = findViewById(R.id.apps_showHide);
        basic_arrow = findViewById(R.id.basic_arrow);
        advance_arrow = findViewById(R.id.advance_arrow);
        app_arrow = findViewById(R.id.app_arrow);
        basicLayout = findViewById(R.id.basicLayout);
        advancedLayout = findViewById(R.id.advancedLayout);
        appsLayout = findViewById(R.id.appsLayout);
        // Looks up each switch by the id at the same index, which keeps switches and controls
        // aligned.
        for (int i = 0; i < switchIds.length; i++) {
            switches[i] = findViewById(switchIds[i]);
        }
        Glide.with(this).load(getResources().getDrawable(R.drawable.loader)).into(loader);
    }

    void onClick() {
        // Swallows clicks while the progress overlay is shown
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        basic_showHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHide(basicLayout, basic_arrow);
            }
        });

        advanced_showHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHide(advancedLayout, advance_arrow);
            }
        });

        apps_showHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHide(appsLayout, app_arrow);
            }
        });

        // A click listener, not a checked-change one, so setting the switches from getControls
        // sends nothing.
        for (int i = 0; i < switches.length; i++) {
            // Copied to a final local so each anonymous listener keeps its own index instead of
            // the shared loop variable.
            final int index = i;
            switches[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isChecked already reflects the tap, so the new state is what gets sent;
                    // turning the camera switch on sends ("camera", "yes").
                    updateControls(controls[index], switches[index].isChecked() ? "yes" : "no");
                }
            });
        }
    }

    /**
     * A visible section collapses and gets arrow_expand. Any other state, gone or invisible,
     * expands it and gets arrow_unexpand.
     */
    void showHide(LinearLayout layout, ImageView arrow) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.arrow_expand);
        } else {
            layout.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.arrow_unexpand);
        }
    }

    void getControls() {
        progress.setVisibility(View.VISIBLE);
        // Lenient parsing lets Gson accept a reply that is not strictly formed JSON.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        GetControlsAPI getControlsAPI = retrofit.create(GetControlsAPI.class);
        // The raw ArrayList type leaves Gson to build the body as generic maps and lists, which
        // are written back to JSON below so org.json can read them.
        Call<ArrayList> call = getControlsAPI.getControls(imeiNumber);
        call.enqueue(new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                try {
                    // A null body serialises to the text null, which JSONArray rejects, so that
                    // case ends up in the catch below.
                    JSONArray registered = new JSONArray(gson.toJson(response.body()));
                    // Only the first record is read, and an empty array throws here.
                    JSONObject jb = registered.getJSONObject(0);
                    for (int i = 0; i < switches.length; i++) {
                        // A switch is on only when its value is exactly "yes", and any other value
                        // turns it off. A missing key throws part-way, leaving the switches before
                        // it updated and those after it unchanged.
                        switches[i].setChecked(jb.getString(controls[i]).equals("yes"));
                    }
                    progress.setVisibility(View.GONE);
                } catch (Exception error) {
                    error.printStackTrace();
                    progress.setVisibility(View.GONE);
                    Toast.makeText(ControlsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(ControlsActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts one change as three form parts (control name, new value, IMEI). On a parsed reply it
     * reloads the controls and notifies the phone.
     */
    void updateControls(String control, String value) {
        progress.setVisibility(View.VISIBLE);
        // Each part is sent with the multipart form media type.
        RequestBody field = RequestBody.create(okhttp3.MultipartBody.FORM, control);
        RequestBody new_value = RequestBody.create(okhttp3.MultipartBody.FORM, value);
        RequestBody imei_number = RequestBody.create(okhttp3.MultipartBody.FORM, imeiNumber);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UpdateControlsAPI updateControlsAPI = retrofit.create(UpdateControlsAPI.class);

        Call<ResponseBody> call = updateControlsAPI.updateControl(field, new_value, imei_number);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives no body on an HTTP error status, so that case becomes an
                    // IOException carrying the status message and takes the error path.
                    if (response.body() == null) throw new IOException(response.message());
                    JSONObject obj = new JSONObject(response.body().string());
                    // The reply must be a JSON object with a "status" string; that string is what
                    // the user sees.
                    Toast.makeText(ControlsActivity.this, obj.getString("status"), Toast.LENGTH_LONG).show();
                    // getControls hides the overlay once the stored state is shown again.
                    getControls();
                    // The control name becomes the title and its new value the body, for example
                    // "camera" and "yes".
                    sendNotification(control, value);
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    // The controls are not re-read on this path, so the overlay is hidden here
                    // directly.
                    progress.setVisibility(View.GONE);
                    Toast.makeText(ControlsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(ControlsActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                // Puts the switch back to the stored value.
                getControls();
            }
        });
    }

    // Sends an FCM notification to the customer's topic, as UserActivity does
    public void sendNotification(String title, String description) {

        // execute() on the OkHttp call blocks until FCM answers, so the post runs in an
        // AsyncTask's background thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Builds an FCM send payload: a notification with title and body, addressed to
                    // the phone's topic at high priority with content_available set.
                    JSONObject json = new JSONObject();
                    JSONObject notification = new JSONObject();
                    notification.put("body", description);
                    notification.put("title", title);
                    json.put("notification", notification);
                    json.put("to", "/topics/" + topic);
                    json.put("priority", "high");
                    json.put("content_available", true);

                    // Posted as JSON, using UserActivity's media type, to the FCM send endpoint.
                    okhttp3.Request request = new okhttp3.Request.Builder()
                            .header("Authorization", "key=YOUR_FCM_SERVER_KEY")
                            .url("https://fcm.googleapis.com/fcm/send")
                            .post(RequestBody.create(UserActivity.JSON, json.toString()))
                            .build();

                    okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute();
                    // The reply is only logged. Every exception, including a failed request, is
                    // caught and dropped, so the caller gets no result either way.
                    Log.d("FinalResponse", "doInBackground: " + response.body().string());
                } catch (Exception e) {

                }
                return null;
            }
        }.execute();
    }
}
