/*
 * Drives the signed-in user's home screen. It looks the user up by email on a REST backend, fills
 * the header, and shows cards and a drawer menu that depend on the returned user type. It also
 * counts the users registered under the account and sends taps on to other screens. On creation,
 * views are bound, listeners are attached, the profile fetch starts and permissions are requested;
 * every resume fetches the profile again. `getDealerDetails` fills the shared string fields, runs
 * the one-time type setup, subscribes to a messaging topic and chains into `getUsers`, while the
 * click handlers read those same fields. Confirmation prompts all reuse the single `dialog`
 * through `customAlert`.
 */
package in.velvobex.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import in.velvobex.R;
import in.velvobex.services.GetDealerProfilePicAPI;
import in.velvobex.services.GetDealersAPI;
import in.velvobex.services.GetUserDetailAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    CardView newUser,rlEditAccount,show_documents,card4,qr11,qr12;
    ImageView loader,reload;
    LinearLayout myDetails;
    RelativeLayout progress,account_lay,rlKeys,rlVideo,rlScheme;
    DrawerLayout dl;
    ImageView ivMenu;
    NavigationView navigationView;
    TextView fullname,keys,keys_used,mytype,dealerCode,myEmail1,tvRegister,tvTotal;
     /**
      * Guards `validateUserType` so menu inflation and card visibility are applied once per
      * activity instance, even though the profile is fetched on create, on every resume and on
      * every reload.
      */
     boolean userTypeValidated=false;
    /**
     * Set to the returned username, the same value as `myusername`. It names the messaging topic
     * subscribed on load and unsubscribed on logout.
     */
    String myDealerCode;
    String myEmail;
    /**
     * One Dialog shared by every `customAlert` call. Each call replaces its content view, so only
     * one custom alert exists at a time, and the dismiss handlers refer to this field.
     */
    Dialog dialog;
    /**
     * The `userType` string from the last profile response. It stays null until the first response
     * has been handled.
     */
    String myadmintype;
    String userID;
    String username;
    String fullnamev;
    String shopname;
    String address;
    String mobile;
    String email;
    String keysused;
    String keysval;
    String status;
    String pincode;
    String city;
    String state;
    String country;
    String text;
    String myusername;
    /**
     * Copy of `keys_no` from the profile, passed on as `MyOwnKeys` when opening user and admin
     * lists.
     */
    String myKeys;
    /**
     * Usernames from the last `getUsers` response. It is cleared before each refill so reloads
     * don't add up, and only its size reaches the screen.
     */
    ArrayList<String> usersList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call order matters: `init` binds the views and reads the email that the listeners and
        // `getDealerDetails` depend on, and the fetch starts before the permission prompt appears.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        init();
        onClick();
        getDealerDetails();
        askPermissions();
    }
    public void init(){
        show_documents=findViewById(R.id.show_documents);
        rlScheme=findViewById(R.id.rlScheme);
        tvTotal=findViewById(R.id.tvTotal);
        rlVideo=findViewById(R.id.rlVideo);
        newUser=findViewById(R.id.newUser);
        qr11=findViewById(R.id.qr11);
        fullname=findViewById(R.id.fullname);
        loader=findViewById(R.id.loader);
        mytype=findViewById(R.id.mytype);
        dealerCode=findViewById(R.id.dealerCode);
        qr12=findViewById(R.id.qr12);
        keys=findViewById(R.id.keys);
        myEmail1=findViewById(R.id.myEmail);
        keys_used=findViewById(R.id.keys_used);
        reload=findViewById(R.id.reload);
        progress=findViewById(R.id.progress);
        // The overlay starts visible and stays up until a profile response or a failure hides it.
        progress.setVisibility(View.VISIBLE);
        dl=findViewById(R.id.drawer_layout);
        ivMenu=findViewById(R.id.ivMenu);
        myDetails=findViewById(R.id.myDetails);
        account_lay=findViewById(R.id.account_lay);
        rlEditAccount=findViewById(R.id.rlEditAccount);
        tvRegister=findViewById(R.id.tvRegister);
        rlKeys=findViewById(R.id.rlKeys);
        card4=findViewById(R.id.card4);
        navigationView=findViewById(R.id.navigator);
        navigationView.setNavigationItemSelectedListener(this);
        // Glide loads the loader drawable into the overlay's image view.
        Glide.with(this).load(getResources().getDrawable(R.drawable.loader)).into(loader);
        // Assumes a signed-in user. With none, `getCurrentUser` returns null and this line throws,
        // so the activity is only usable after authentication.
        myEmail= FirebaseAuth.getInstance().getCurrentUser().getEmail();
        dialog=new Dialog(DashboardActivity.this);
    }
    public void onClick(){
        rlEditAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor in self mode and copies every profile field from the last
                // response as an extra. Before the first response these extras are null.
                Intent intent=new Intent(DashboardActivity.this,EditUserActivity.class);
                intent.putExtra("UserType","self");
                intent.putExtra("UserID",userID);
                intent.putExtra("Username",username);
                intent.putExtra("FullName",fullnamev);
                intent.putExtra("ShopName",shopname);
                intent.putExtra("Country",country);
                intent.putExtra("State",state);
                intent.putExtra("City",city);
                intent.putExtra("Address",address);
                intent.putExtra("PINCode",pincode);
                intent.putExtra("Mobile",mobile);
                intent.putExtra("Email",email);
                intent.putExtra("Keys",keysval);
                intent.putExtra("MyOwnKeys",keysused);
                // An empty dealer code is passed when editing one's own account.
                intent.putExtra("MyDealerCode","");
                intent.putExtra("Status",status);
                startActivity(intent);
            }
        });
        rlScheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Admins get the screen for managing their own schemes; every other type gets the
                // read-only list, which is told the caller's type.
                if(myadmintype.equals("Admin")){
                    startActivity(new Intent(DashboardActivity.this,MySchemes.class));
                }
                else{
                    Intent intent=new Intent(DashboardActivity.this,ShowSchemes.class);
                    intent.putExtra("AdminType",myadmintype);
                    startActivity(intent);
                }
            }
        });
        show_documents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myadmintype.equals("Admin")){
                    startActivity(new Intent(DashboardActivity.this,MyTerms.class));
                }
                else{
                    Intent intent=new Intent(DashboardActivity.this,ShowTerms.class);
                    intent.putExtra("AdminType",myadmintype);
                    startActivity(intent);
                }
            }
        });
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this,YoutubeActivity.class));
            }
        });
        card4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, RegisteredUsersList.class);
                // The UID is wrapped in literal double quotes, the same form `getUsers` sends to
                // the backend, so the list screen can query with it directly.
                intent.putExtra("MyDealerCode", "\"" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "\"");
                intent.putExtra("MyOwnKeys", myKeys);
                startActivity(intent);
            }
        });
        account_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the account header toggles the details block between shown and gone.
                if(myDetails.getVisibility() == View.VISIBLE){
                    myDetails.setVisibility(View.GONE);
                }
                else{
                    myDetails.setVisibility(View.VISIBLE);
                }
            }
        });
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dl.open();
            }
        });
        newUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DashboardActivity.this,RegisterActivity.class);
                // Here the dealer code is the plain username, without the quotes used for the UID
                // extras.
                intent.putExtra("MyDealerCode",myDealerCode);
                startActivity(intent);
            }
        });
        // Swallows taps while the loading overlay is shown
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown before the refetch, and one of the response or failure
                // paths of `getDealerDetails` hides it again.
                progress.setVisibility(View.VISIBLE);
                getDealerDetails();
            }
        });
        qr11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DashboardActivity.this,QRCodesActivity.class);
                // Both QR cards open the same screen; only the `MyQRType` extra, "11" or "12",
                // differs.
                intent.putExtra("MyQRType","11");
                startActivity(intent);
            }
        });
        qr12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DashboardActivity.this,QRCodesActivity.class);
                intent.putExtra("MyQRType","12");
                startActivity(intent);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only when the drawer is closed does Back ask for
        // confirmation to quit.
        if(dl.isOpen()){
            dl.close();
        }
        else{
        // `customAlert` takes the negative listener before the positive one, so the first handler
        // (dismiss) is bound to "Cancel" and the second (finish) to "Confirm".
        customAlert("Quit?","Do you really want to quit this application?","Confirm", "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });}
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every branch, and any id not listed, falls through to closing the drawer and returning
        // true, which marks the item as handled.
        switch (item.getItemId()) {
            case R.id.mySchemes:
                startActivity(new Intent(DashboardActivity.this,MySchemes.class));
                break;
            case R.id.password:
                AlertDialog.Builder b = new AlertDialog.Builder(DashboardActivity.this);
                b.setMessage("Do you really want to Change Password?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // The reset email goes to the address of the currently signed-in Firebase
                        // user. A toast reports the result once the task finishes.
                        FirebaseAuth.getInstance().sendPasswordResetEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail())
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Toast.makeText(DashboardActivity.this, "A Password Reset Email is sent to your registered Email address!", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(DashboardActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.frp:
                Intent intent=new Intent(DashboardActivity.this, FRPActivity.class);
                // The FRP, registered-user and deregistered-user screens all get the username from
                // the last profile response, which is null until that response arrives.
                intent.putExtra("UserName",myusername);
                startActivity(intent);
                break;
            case R.id.docs:
                startActivity(new Intent(DashboardActivity.this,MyTerms.class));
                break;
            case R.id.rlUser:
                intent=new Intent(DashboardActivity.this, RegisteredUsersActivity.class);
                intent.putExtra("UserName",myusername);
                startActivity(intent);
                break;
            case R.id.deUser:
                intent=new Intent(DashboardActivity.this, DeregisteredUsersActivity.class);
                intent.putExtra("UserName",myusername);
                startActivity(intent);
                break;
            case R.id.dealers:
                intent=new Intent(DashboardActivity.this, GetAdminsActivity.class);
                // The three admin-list entries open the same screen with the same keys and dealer
                // code; only the `Type` extra changes: "Dl", "D" or "SD".
                intent.putExtra("Type","Dl");
                intent.putExtra("MyOwnKeys",myKeys);
                intent.putExtra("MyDealerCode",myDealerCode);
                startActivity(intent);
                break;
            case R.id.dist:
                intent=new Intent(DashboardActivity.this, GetAdminsActivity.class);
                intent.putExtra("Type","D");
                intent.putExtra("MyOwnKeys",myKeys);
                intent.putExtra("MyDealerCode",myDealerCode);
                startActivity(intent);
                break;
            case R.id.super_dist:
                intent=new Intent(DashboardActivity.this, GetAdminsActivity.class);
                intent.putExtra("Type","SD");
                intent.putExtra("MyDealerCode",myDealerCode);
                intent.putExtra("MyOwnKeys",myKeys);
                startActivity(intent);
                break;
            case R.id.logout:
                customAlert("Logout?","Do you really want to logout from this account?","Logout", "Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm, the topic named by the dealer code is dropped, then the user
                        // is signed out and Login is opened. This activity finishes so Back does
                        // not return to it.
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(myDealerCode)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        String msg =!task.isSuccessful()?"Subscribe failed":"Subscribed";
                                        Log.d("TAG", msg);
                                    }
                                });
                        FirebaseAuth.getInstance().signOut();
                        startActivity(new Intent(DashboardActivity.this,LoginActivity.class));
                        finish();
                    }
                });
                break;
        }

        dl.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * `clickNegative` comes before `clickPositive` even though the positive text comes first.
     * Callers must keep this order or the buttons swap actions.
     */
    void customAlert(String heading, String message, String positiveText, String negativeText, View.OnClickListener clickNegative, View.OnClickListener clickPositive){
        dialog.setContentView(R.layout.custom_alert_dialog);
        // A transparent window background lets the layout's own shape and the blur show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        BlurView blurView=dialog.findViewById(R.id.blurView);
        float radius = 5f;
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();
        // The blur samples the activity's content view behind the dialog at radius 5. It clears
        // each frame with the window background and tints the result with `blurColor`.
        blurView.setupWith(rootView, new RenderScriptBlur(this))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(radius).setOverlayColor(getResources().getColor(R.color.blurColor));
        TextView dialog_title=dialog.findViewById(R.id.dialog_title);
        TextView dialog_message=dialog.findViewById(R.id.dialog_message);
        TextView dialog_negative=dialog.findViewById(R.id.dialog_negative);
        TextView dialog_positive=dialog.findViewById(R.id.dialog_positive);
        dialog_title.setText(heading);
        dialog_message.setText(message);
        dialog_positive.setText(positiveText);
        dialog_negative.setText(negativeText);
        // Listeners are bound directly, so a button does nothing else, such as dismissing, unless
        // its listener does it.
        dialog_negative.setOnClickListener(clickNegative);
        dialog_positive.setOnClickListener(clickPositive);
        dialog.show();
    }

    void getProfilePic(){
        // Built the same way as in `getDealerDetails`, so the profile-picture record is parsed
        // with the same number handling.
        Gson gson = new GsonBuilder()
                .setLenient()
                .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                .create();
        Retrofit retrofit=new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        GetDealerProfilePicAPI getDealerProfilePicAPI=retrofit.create(GetDealerProfilePicAPI.class);
        // The request uses `myusername`, which `getDealerDetails` sets just before it calls this
        // method.
        Call<ArrayList> getProfile=getDealerProfilePicAPI.getProfilePic(myusername);
        getProfile.enqueue(new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                try {
                    // The body is the Gson-parsed list, written back out as JSON for JSONArray
                    // (numbers as sent), and only the first record is read.
                    JSONArray array = new JSONArray(gson.toJson(response.body()));
                    JSONObject json_data = array.getJSONObject(0);
                    json_data.getString("profileimage");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {

            }

        });
    }

    void getDealerDetails(){
        // `LAZILY_PARSED_NUMBER` keeps numbers untyped, so converting back to JSON keeps their
        // text. Under Gson's default policy for Object values, numbers become doubles, and a
        // `keys_no` of 5 would read as "5.0".
        Gson gson = new GsonBuilder()
                .setLenient()
                .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                .create();
        // A new Gson, Retrofit and service proxy are built on every call, and the base URL comes
        // from the `base_url` string resource.
        Retrofit retrofit=new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        GetUserDetailAPI getUserDetailAPI=retrofit.create(GetUserDetailAPI.class);
        Call<ArrayList> getDealer=getUserDetailAPI.getDealer("\""+myEmail+"\"");
        getDealer.enqueue(new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                Log.d("MyDetails", "onResponse: "+response.body());
                try {
                    // Only element 0 is used. An empty array, a missing key or a null body throws
                    // into the catch below, which hides the overlay and shows the error.
                    JSONArray array = new JSONArray(gson.toJson(response.body()));
                    JSONObject json_data = array.getJSONObject(0);
                    // `getString` converts non-string values to their text, so a numeric `keys_no`
                    // comes back as, for example, "5".
                    keysval = json_data.getString("keys_no");
                    // These locals repeat fields assigned below; they feed the header views and
                    // `myusername`.
                    String keysu = json_data.getString("keys_used");
                    String usernamev = json_data.getString("username");
                    String fullname = json_data.getString("fullname");
                    String type = json_data.getString("userType");
                    String emailmy = json_data.getString("email");
                    username=json_data.getString("username");
                    fullnamev=json_data.getString("fullname");
                    shopname=json_data.getString("shopname");
                    address=json_data.getString("address");
                    mobile=json_data.getString("mobile");
                    email=json_data.getString("email");
                    keysused=json_data.getString("keys_used");
                    status=json_data.getString("status");
                    state=json_data.getString("state");
                    country=json_data.getString("country");
                    city=json_data.getString("city");
                    pincode=json_data.getString("pincode");
                    // The backend record id, sent as `UserID` when editing one's own account.
                    userID=json_data.getString("id");
                    // The suspension alert only adds a dialog and does not stop the code below
                    // from filling the screen. Both of its buttons finish the activity.
                    if(status.equals("Inactive")){
                        customAlert("Account Suspended!","Your Account has been suspended by the registrar, please contact your registrar for more details.","Ok", "Cancel", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }

                    // The type is stored before the one-time setup, so the scheme and document
                    // cards branch on the value just received.
                    myadmintype=type;
                    validateUserType(type);

                    myKeys=keysval;
                    // Persists the type as `MyAdminType` in the private "User" preferences file.
                    // `apply` writes in the background and does not report failure.
                    SharedPreferences preferences=getSharedPreferences("User", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("MyAdminType",type);
                    editor.apply();
                    mytype.setText(type);
                    myEmail1.setText(emailmy);
                    // The username is shown as the dealer ID, and the same value becomes
                    // `myusername` and `myDealerCode` below.
                    dealerCode.setText("Dealer ID: "+usernamev);
                    DashboardActivity.this.fullname.setText(fullname);
                    myusername=usernamev;
                    keys.setText(keysval);
                    keys_used.setText(keysu);
                    // `myusername` is assigned on the line above, so the picture request carries
                    // the current username.
                    getProfilePic();
                    // The overlay is hidden here, before `getUsers` starts, so the screen is
                    // usable while the user count is still loading.
                    progress.setVisibility(View.GONE);
                    myDealerCode = usernamev;
                    // A subscription is made on every successful load, including each resume. The
                    // topic is the username, the same value unsubscribed on logout.
                    FirebaseMessaging.getInstance().subscribeToTopic(usernamev)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    String msg =!task.isSuccessful()?"Subscribe failed":"Subscribed";
                                    Log.d("TAG", msg);
                                }
                            });
                    // The user count is fetched only after a profile has been parsed, because an
                    // exception above skips this call.
                    getUsers();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    progress.setVisibility(View.GONE);
                    Toast.makeText(DashboardActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                // A network failure hides the overlay and shows the error message in a long toast;
                // the fields keep their previous values.
                progress.setVisibility(View.GONE);
                Toast.makeText(DashboardActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    void askPermissions(){
        // Dexter asks for storage read, storage write and camera at startup; `check` brings up the
        // system prompt for any that have not been granted.
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

            }
        }).check();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // `onResume` also runs right after `onCreate`, so a fresh launch sends two profile
        // requests. Returning from the edit screen reloads the changed details.
        progress.setVisibility(View.VISIBLE);
        getDealerDetails();
    }
    // Runs only once; later calls are ignored so the drawer menu is not inflated twice
    void validateUserType(String type) {
        if (!userTypeValidated) {
            Log.d("MyAdmin", "validateUserType: " + type);
            // Register wording by type: Admin registers Super Distributors, Super Distributor
            // registers Distributors, and any other value, including Distributor and Dealer,
            // registers Dealers.
            if (type.equals("Admin")) {
                tvRegister.setText("Register new Super Distributor");
                rlEditAccount.setVisibility(View.GONE);

            } else if (type.equals("Super Distributor")) {
                tvRegister.setText("Register new Distributor");
            } else {
                tvRegister.setText("Register new Dealer");

            }
            // Admins do not see the keys panel; every other type does.
            if (type.equals("Admin")) {
                rlKeys.setVisibility(View.GONE);
                Log.d("AdminType", "onCreate: Admin");
            } else {
                rlKeys.setVisibility(View.VISIBLE);
                Log.d("AdminType", "onCreate: Non Admin");
            }
            // Dealer and Admin each have their own drawer menu, and every other type shares
            // `activity_main_drawer1`. This is the call that must not run twice.
            if (type.equals("Dealer")) {
                navigationView.inflateMenu(R.menu.activity_main_drawer);
            } else if (type.equals("Admin")) {
                navigationView.inflateMenu(R.menu.activity_main_drawer_admin);
            } else {
                navigationView.inflateMenu(R.menu.activity_main_drawer1);
            }
            // Dealers get the two QR cards in place of the register and registered-users cards,
            // and every other type gets the reverse.
            if (!type.equals("Dealer")) {
                newUser.setVisibility(View.VISIBLE);
                card4.setVisibility(View.VISIBLE);
                qr11.setVisibility(View.GONE);
                qr12.setVisibility(View.GONE);
            } else {
                newUser.setVisibility(View.GONE);
                card4.setVisibility(View.GONE);
                qr11.setVisibility(View.VISIBLE);
                qr12.setVisibility(View.VISIBLE);
            }
            userTypeValidated=true;
        }
    }
    /**
     * Counts the users listed under this Firebase UID and shows the total. It is called only from
     * `getDealerDetails`, after the profile loads.
     */
    void getUsers(){
        Gson gson = new GsonBuilder()
                .setLenient()
                .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                .create();
        Retrofit retrofit=new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        GetDealersAPI getDealersAPI=retrofit.create(GetDealersAPI.class);
        // As in `card4`'s extra, the UID is sent wrapped in literal double quotes.
        Call<ArrayList> getDealers=getDealersAPI.getUsers("\""+FirebaseAuth.getInstance().getCurrentUser().getUid()+"\"");
        getDealers.enqueue(new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                // The overlay is hidden on any HTTP response, before parsing, so a parse error
                // still leaves the screen usable.
                progress.setVisibility(View.GONE);
                Log.d("APIResponse", "onResponse: "+response.body());
                try {
                    JSONArray array=new JSONArray(gson.toJson(response.body()));
                    usersList.clear();
                    // Each record must have a `username`. A record without one throws, leaving the
                    // list partly filled and `tvTotal` at its previous value.
                    for(int i=0;i<array.length();i++){
                        JSONObject json_data=array.getJSONObject(i);
                        String username=json_data.getString("username");
                        usersList.add(username);
                    }
                    // The count is the number of records, with duplicates included; for three
                    // returned records, `tvTotal` shows "3".
                    tvTotal.setText(String.valueOf(usersList.size()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                // A failed request is only logged, and `tvTotal` keeps whatever it showed before.
                Log.d("APIError", "onFailure: "+t.getMessage());
            }
        });
    }
}
