/*
 * Lists, uploads and deletes documents from a Retrofit backend and shows them in a RecyclerView.
 * The backend calls, the per-record filter and the download base URL sit in small overridable
 * methods (getCall, deleteCall, uploadCall, fileBaseUrl, shows), so a subclass such as MyTerms
 * reuses the whole flow on other endpoints. getDocuments rebuilds offersList from each reply and
 * reverses it. Uploads and deletes both end by calling getDocuments again, which hides the
 * progress overlay. The upload dialog is built once in init and reused, and its fields are not
 * cleared between openings.
 */
package in.velvobex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.velvobex.R;
import in.velvobex.models.OffersModel;
import in.velvobex.services.DeleteDocumentsAPI;
import in.velvobex.services.GetDocumentsAPI;
import in.velvobex.services.UploadDocumentsAPI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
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
 * The admin's schemes: list newest first, upload one through the activity_upload_offer dialog,
 * delete. MyTerms runs the same screen on the terms calls; ShowSchemes and ShowTerms show it
 * read-only to the other user types.
 */
public class MySchemes extends AppCompatActivity {

    RecyclerView mySchemeRecycle;
    ImageView back_btn, add_scheme, loader;
    RelativeLayout progress;
    /**
     * The adapter's backing list; it is cleared and refilled on every getDocuments reply, then
     * reversed.
     */
    ArrayList<OffersModel> offersList = new ArrayList<>();
    SchemesAdapter schemesAdapter;
    Dialog dialog;
    EditText etTitle, etDesc, startDate, endDate;
    TextView fileSelect;
    CheckBox sd_cb, d_cb, dealer_cb;
    Button btnSave;
    /**
     * Set by onActivityResult from the file picker. It stays null until a file is chosen, and
     * saving is refused while it is null.
     */
    Uri fileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schemes);
        init();
        onClick();
        // The adapter is attached before getDocuments, so the first reply's notifyDataSetChanged
        // refreshes a list that is already on screen.
        mySchemeRecycle.setLayoutManager(new LinearLayoutManager(this));
        mySchemeRecycle.setAdapter(schemesAdapter);

        getDocuments();
    }

    public void init() {
        mySchemeRecycle = findViewById(R.id.mySchemeRecycle);
        back_btn = findViewById(R.id.back_btn);
        add_scheme = findViewById(R.id.add_scheme);
        loader = findViewById(R.id.loader);
        progress = findViewById(R.id.progress);
        schemesAdapter = new SchemesAdapter();
        Glide.with(this).load(getResources().getDrawable(R.drawable.loader)).into(loader);

        // Dialog views are looked up on the dialog, not the activity, because they live in the
        // dialog's own layout.
        dialog = new Dialog(MySchemes.this);
        dialog.setContentView(R.layout.activity_upload_offer);
        etTitle = dialog.findViewById(R.id.etTitle);
        etDesc = dialog.findViewById(R.id.etDesc);
        startDate = dialog.findViewById(R.id.startDate);
        endDate = dialog.findViewById(R.id.endDate);
        fileSelect = dialog.findViewById(R.id.fileSelect);
        sd_cb = dialog.findViewById(R.id.sd_cb);
        d_cb = dialog.findViewById(R.id.d_cb);
        dealer_cb = dialog.findViewById(R.id.dealer_cb);
        btnSave = dialog.findViewById(R.id.btnSave);
    }

    public void onClick() {
        // The empty listener makes the overlay take clicks, so the list underneath cannot be used
        // while a call is out.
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
        add_scheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        fileSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                // onActivityResult matches on request code 100. The picker offers files of any
                // MIME type.
                startActivityForResult(intent, 100);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title, description and a chosen file are required. The dates and visibility
                // boxes are sent as they are, empty or not.
                if (etTitle.getText().toString().isEmpty()) {
                    etTitle.setError("Required*");
                    etTitle.requestFocus();
                    return;
                }
                if (etDesc.getText().toString().isEmpty()) {
                    etDesc.setError("Required*");
                    etDesc.requestFocus();
                    return;
                }
                if (fileUri == null) {
                    Toast.makeText(MySchemes.this, "Please select a file", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog closes before the upload, so the overlay covers the screen while it
                // runs.
                dialog.dismiss();
                progress.setVisibility(View.VISIBLE);
                uploadDocument();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request, leaves fileUri as it was.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            fileUri = data.getData();
            // The URI's last path segment is shown as the file name and is later used as the
            // uploaded part's filename.
            fileSelect.setText(fileUri.getLastPathSegment());
        }
    }

    /**
     * getCall, deleteCall, uploadCall and fileBaseUrl choose the endpoints and link base for this
     * screen; MyTerms overrides all four.
     */
    Call<ArrayList> getCall(GetDocumentsAPI api) {
        return api.getSchemes();
    }

    Call<String> deleteCall(DeleteDocumentsAPI api, String id) {
        return api.deleteScheme(id);
    }

    Call<ResponseBody> uploadCall(UploadDocumentsAPI api, RequestBody title, RequestBody descript, RequestBody start_date,
                                  RequestBody end_date, RequestBody userID, RequestBody sd_visibility,
                                  RequestBody d_visibility, RequestBody dealer_visibility, MultipartBody.Part file) {
        return api.uploadScheme(title, descript, start_date, end_date, userID, sd_visibility, d_visibility, dealer_visibility, file);
    }

    /**
     * Returns a string resource id, not the URL itself. The adapter looks it up and prefixes it to
     * a record's file value to build the download link.
     */
    int fileBaseUrl() {
        return R.string.offer_base_url;
    }

    // Every record is listed here; ShowSchemes keeps only those visible to its user type.
    boolean shows(JSONObject jsonObject) throws JSONException {
        return true;
    }

    /**
     * A fresh Retrofit is built for each call, with lenient Gson so loosely formed JSON replies
     * still parse.
     */
    Retrofit retrofit() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        return new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    void getDocuments() {
        progress.setVisibility(View.VISIBLE);
        Call<ArrayList> call = getCall(retrofit().create(GetDocumentsAPI.class));
        call.enqueue(new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                // The overlay is hidden before parsing, so a malformed reply only prints a stack
                // trace and never reaches notifyDataSetChanged.
                progress.setVisibility(View.GONE);
                try {
                    // Gson's generic maps are written back to JSON text and read with org.json.
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    offersList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Records that shows rejects are skipped. Each kept record must have all
                        // seven string fields, or getString throws and the loop stops at that
                        // record.
                        if (shows(jsonObject)) {
                            offersList.add(new OffersModel(jsonObject.getString("id"), jsonObject.getString("title"),
                                    jsonObject.getString("descript"), jsonObject.getString("start_date"),
                                    jsonObject.getString("end_date"), jsonObject.getString("file"),
                                    jsonObject.getString("userID")));
                        }
                    }
                    // Reverses the reply's order, so the backend's last record appears at the top.
                    Collections.reverse(offersList);
                    schemesAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Log.d("APIError", "onFailure: " + t.getMessage());
                Toast.makeText(MySchemes.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a plain-text multipart part for one form field.
     */
    RequestBody textPart(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Visibility flags are sent as "yes" or "no" strings.
     */
    String flag(CheckBox checkBox) {
        return checkBox.isChecked() ? "yes" : "no";
    }

    /**
     * Reads the whole chosen file into memory, then posts it together with the dialog's fields and
     * the signed-in uid as one multipart request.
     */
    void uploadDocument() {
        MultipartBody.Part file;
        try {
            InputStream inputStream = getContentResolver().openInputStream(fileUri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the stream in 8192-byte chunks; read returns -1 at the end of the stream,
            // which ends the loop.
            for (int n; (n = inputStream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            inputStream.close();
            // The part is named "file", with the URI's last path segment as its filename and a
            // wildcard media type.
            file = MultipartBody.Part.createFormData("file", fileUri.getLastPathSegment(),
                    RequestBody.create(MediaType.parse("*/*"), bytes.toByteArray()));
        } catch (Exception e) {
            // A failure while opening or reading the file stops before any request is made and
            // clears the overlay that the save click showed.
            progress.setVisibility(View.GONE);
            Toast.makeText(MySchemes.this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        Call<ResponseBody> call = uploadCall(retrofit().create(UploadDocumentsAPI.class),
                textPart(etTitle.getText().toString()), textPart(etDesc.getText().toString()),
                textPart(startDate.getText().toString()), textPart(endDate.getText().toString()),
                textPart(FirebaseAuth.getInstance().getCurrentUser().getUid()),
                textPart(flag(sd_cb)), textPart(flag(d_cb)), textPart(flag(dealer_cb)), file);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any HTTP reply, success or error status, reloads the list, and getDocuments then
                // hides the overlay.
                getDocuments();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(MySchemes.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    void deleteDocument(String id) {
        progress.setVisibility(View.VISIBLE);
        // The id is sent wrapped in double quotes, the same way RegisterActivity sends its values.
        Call<String> call = deleteCall(retrofit().create(DeleteDocumentsAPI.class), "\"" + id + "\"");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                getDocuments();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(MySchemes.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds offersList to schemes_listview rows. Each row's delete and download actions call back
     * into the activity.
     */
    class SchemesAdapter extends RecyclerView.Adapter<SchemesAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(MySchemes.this).inflate(R.layout.schemes_listview, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            OffersModel offersModel = offersList.get(position);
            holder.title.setText(offersModel.getTitle());
            holder.desc.setText(offersModel.getDesc());
            holder.start_date.setText(offersModel.getStart_date());
            holder.end_date.setText(offersModel.getEnd_date());
            // Delete is offered only where adding is.
            holder.delete.setVisibility(add_scheme.getVisibility());
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the row's record id; the whole list is then reloaded.
                    deleteDocument(offersModel.getId());
                }
            });
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the link in whichever app handles it. The link is the string behind
                    // fileBaseUrl followed by the record's file value.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getResources().getString(fileBaseUrl()) + offersModel.getDownload())));
                }
            });
        }

        @Override
        public int getItemCount() {
            return offersList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, desc, start_date, end_date, download;
            ImageView delete;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                desc = itemView.findViewById(R.id.desc);
                start_date = itemView.findViewById(R.id.start_date);
                end_date = itemView.findViewById(R.id.end_date);
                download = itemView.findViewById(R.id.download);
                delete = itemView.findViewById(R.id.delete);
            }
        }
    }
}
