/*
 * Lists the users under the dealer code from the launching intent, with a text search and a reload
 * button, and opens EditUserActivity for a tapped row. getUsers parses the response into two
 * parallel lists, the display rows and their separate address parts, reverses both, and copies the
 * rows into userListSearch as the filter's source. The inner adapter draws usersList, which the
 * filter rebuilds in place from userListSearch. A tap maps the shown row back to its unfiltered
 * index to find that row's address parts. The fetch runs from onCreate, onResume and the reload
 * button.
 */
package in.velvobex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import in.velvobex.R;
import in.velvobex.models.AddressModel;
import in.velvobex.services.GetDealersAPI;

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

public class RegisteredUsersList extends AppCompatActivity {

    ImageView back_btn;
    RecyclerView recyclerView;
    /**
     * Holds the rows the adapter shows; the filter clears and refills this list.
     */
    ArrayList<RegisterUsersModel> usersList = new ArrayList<>();
    /**
     * Holds the unfiltered rows from the last fetch, in the same order as addressList.
     */
    ArrayList<RegisterUsersModel> userListSearch = new ArrayList<>();
    /**
     * Holds the address parts for each row, matching userListSearch index for index, so they can
     * be sent as separate extras when a row is opened.
     */
    ArrayList<AddressModel> addressList = new ArrayList<>();
    RegisterUserAdapter registerUserAdapter;
    ProgressBar progress;
    ImageView reload;
    EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registered_users_list);

        back_btn    = findViewById(R.id.back_btn);
        recyclerView= findViewById(R.id.recyclerView);
        progress    = findViewById(R.id.progress);
        reload      = findViewById(R.id.reload);

        // Both callbacks in getUsers hide the progress bar again.
        progress.setVisibility(View.VISIBLE);
        etSearch    = findViewById(R.id.etSearch);

        // The adapter is only created further down, but this still works. Retrofit posts its
        // callback to the main thread, and the main thread cannot run it until onCreate returns.
        getUsers ();

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progress.setVisibility(View.VISIBLE);
                getUsers ();

            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is an inner class, so it reads the activity's usersList, userListSearch and
        // addressList directly.
        registerUserAdapter     = new RegisterUserAdapter();
        recyclerView.setLayoutManager( new LinearLayoutManager( RegisteredUsersList.this ) );
        recyclerView.setAdapter( registerUserAdapter );

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                registerUserAdapter.getFilter().filter(s.toString());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        progress.setVisibility(View.VISIBLE);
        // This also runs right after onCreate on a fresh start, so launch sends two requests.
        getUsers ();

    }

    void getUsers ( ){

        Gson gson = new GsonBuilder().setLenient().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GetDealersAPI getDealersAPI = retrofit.create(GetDealersAPI.class);

        // The dealer code extra is sent exactly as it was received.
        Call<ArrayList> users = getDealersAPI.getUsers(getIntent().getStringExtra("MyDealerCode"));
        users.enqueue(new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {

                // The progress bar is hidden before parsing, so it goes away whether parsing
                // succeeds or throws.
                progress.setVisibility(View.GONE);

                Log.d("APIResponse", "onResponse: " + response.body());

                Log.e("MyAPIResponse", String.valueOf(response.body()));

                try {

                    // The body is Gson's plain lists and maps written back out as JSON for org.json,
                    // numbers as the server sent them.
                    JSONArray jsonArray = new JSONArray(gson.toJson(response.body()));
                    // Both lists are cleared together so that their indexes stay aligned.
                    usersList.clear();
                    addressList.clear();
                    for ( int i = 0; i < jsonArray.length(); i++ ){

                        JSONObject jsonObject = jsonArray.getJSONObject( i );
                        // Every key is required. All reads happen before either list grows in this
                        // pass, so a missing key throws before the two lists can differ in length.
                        // Rows parsed earlier stay, and the catch shows them.
                        String username = jsonObject.getString( "username" );
                        String full_name = jsonObject.getString( "fullname" );
                        String shopname = jsonObject.getString( "shopname" );
                        String address = jsonObject.getString( "address" );
                        String mobile = jsonObject.getString( "mobile" );
                        String email = jsonObject.getString( "email" );
                        String keys_no = jsonObject.getString( "keys_no" );
                        String keys_used = jsonObject.getString( "keys_used" );
                        String status = jsonObject.getString( "status" );
                        String state = jsonObject.getString( "state" );
                        String country = jsonObject.getString( "country" );
                        String city = jsonObject.getString( "city" );
                        String pincode = jsonObject.getString( "pincode" );
                        String id = jsonObject.getString( "id" );
                        String creationTime = jsonObject.getString( "creationtime" );
                        addressList.add( new AddressModel( state, city, address, pincode, country ) );

                        // The shown address joins five parts with commas. For example, "12 Main
                        // Rd", "Pune", "MH", "India" and "411001" give "12 Main Rd, Pune, MH,
                        // India, 411001", and the search matches against that whole string.
                        usersList.add(
                                new RegisterUsersModel(username, full_name, shopname, address + ", " + city + ", " + state + ", " + country + ", " + pincode
                                , mobile, email, keys_no, keys_used, id, status, creationTime)
                        );
                    }

                    // Both lists are reversed, so index i still refers to the same user in each.
                    // The server's last row appears first.
                    Collections.reverse(usersList);
                    Collections.reverse(addressList);
                    // A copy rather than the same list, because publishResults clears usersList
                    // and would otherwise empty the filter's source. The search text is applied
                    // again, so the rows still match it after a reload.
                    userListSearch  = new ArrayList<>( usersList );
                    registerUserAdapter.notifyDataSetChanged();
                    // This runs after the notify, so the unfiltered rows draw first and
                    // publishResults then narrows them.
                    registerUserAdapter.getFilter().filter(etSearch.getText().toString());

                } catch ( Exception e ){
                    e.printStackTrace();
                    // Shows the rows read before the failure, and the search works on those.
                    userListSearch  = new ArrayList<>( usersList );
                    registerUserAdapter.notifyDataSetChanged();
                    Toast.makeText(RegisteredUsersList.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {

                // Neither list is changed here, so the rows from the previous fetch stay on
                // screen.
                progress.setVisibility(View.GONE);
                Log.d("APIError", "onFailure: " + t.getMessage());
                Toast.makeText(RegisteredUsersList.this, t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    int sr = 100000;
    /**
     * Draws usersList from the enclosing activity and exposes the search filter through
     * Filterable.
     */
    public class RegisterUserAdapter extends RecyclerView.Adapter<RegisterUserAdapter.ViewHolder> implements Filterable {

        @NonNull
        @Override
        public RegisterUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_detail_listview, parent, false);
            return new ViewHolder( view);

        }

        @Override
        public void onBindViewHolder(@NonNull RegisterUserAdapter.ViewHolder holder, int position) {

            // The serial-number view shows the user's id.
            holder.sr_no.setText( usersList.get( position).getUser_id() );
            holder.status.setText( usersList.get(position).getStatus() );
            holder.username.setText(usersList.get( position ).getUsername() );
            holder.fullname.setText(usersList.get( position).getFullname() );
            holder.shopname.setText( usersList.get( position ).getShopname() );
            holder.address.setText( usersList.get( position ).getAddress() );
            holder.mobile.setText( usersList.get( position ).getMobile() );
            holder.email.setText( usersList.get( position ).getEmail() );
            holder.keys.setText( usersList.get( position ).getKeys() );
            holder.used_keys.setText( usersList.get( position ).getUsed_keys() );
            holder.creationTime.setText( usersList.get( position ).getCreationTime() );

            // position is the value from the moment of binding, and each rebind sets a new
            // listener with its own position.
            holder.card_tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // addressList follows the unfiltered order, so look the row up there
                    int addressIndex = userListSearch.indexOf( usersList.get( position ) );
                    // indexOf compares with equals, which RegisterUsersModel does not override, so
                    // it looks for the same object. The copy in userListSearch holds the same
                    // references as usersList. If a search shows the third full row at position 0,
                    // indexOf returns 2 and addressList.get(2) supplies its address. If the row is
                    // not found, the result is -1 and the shown position is used instead.
                    if ( addressIndex < 0 ) {
                        addressIndex = position;
                    }

                    // UserType, MyOwnKeys and MyDealerCode come from this screen rather than from
                    // the tapped row.
                    Intent intent = new Intent( RegisteredUsersList.this, EditUserActivity.class );
                    intent.putExtra("UserType", "other");
                    intent.putExtra("UserID", usersList.get( position ).getUser_id());
                    intent.putExtra("Username", usersList.get( position ).getUsername());
                    intent.putExtra("FullName", usersList.get( position ).getFullname());
                    intent.putExtra("ShopName", usersList.get( position ).getShopname());
                    intent.putExtra("Country", addressList.get( addressIndex ).getCountry());
                    intent.putExtra("State", addressList.get( addressIndex ).getState());
                    intent.putExtra("City", addressList.get( addressIndex ).getCity());
                    intent.putExtra("Address", addressList.get( addressIndex ).getAddress());
                    intent.putExtra("PINCode", addressList.get( addressIndex ).getPincode());
                    intent.putExtra("Mobile", usersList.get( position ).getMobile());
                    intent.putExtra("Email", usersList.get( position ).getEmail());
                    intent.putExtra("Keys", usersList.get( position ).getKeys());
                    // MyOwnKeys and MyDealerCode are passed on unchanged from the intent that
                    // opened this list.
                    intent.putExtra("MyOwnKeys", getIntent().getStringExtra("MyOwnKeys"));
                    intent.putExtra("MyDealerCode", getIntent().getStringExtra("MyDealerCode"));
                    intent.putExtra("Status", usersList.get( position ).getStatus());
                    startActivity(intent);

                }
            });

        }

        @Override
        public int getItemCount() {

            return usersList.size();

        }

        /**
         * Looks up each row's views once, when the holder is created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView username, fullname, shopname, address, mobile, email, keys, used_keys, sr_no, status, creationTime;
            CardView card_tile;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                username    = itemView.findViewById( R.id.username );
                fullname    = itemView.findViewById( R.id.full_name );
                shopname    = itemView.findViewById( R.id.shopname );
                address     = itemView.findViewById( R.id.address );
                mobile      = itemView.findViewById( R.id.mobile );
                email       = itemView.findViewById( R.id.email );
                keys        = itemView.findViewById( R.id.keys );
                card_tile   = itemView.findViewById( R.id.card_tile );
                used_keys   = itemView.findViewById( R.id.used_keys );
                sr_no       = itemView.findViewById( R.id.sr_no );
                status      = itemView.findViewById( R.id.status );
                creationTime= itemView.findViewById( R.id.creationTime );
            }
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        /**
         * The filter searches userListSearch and never usersList, because publishResults empties
         * usersList before refilling it.
         */
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                List<RegisterUsersModel> filterList = new ArrayList<>();

                // Null or empty text restores every row.
                if ( constraint ==null || constraint.length() ==0 )
                {
                    filterList.addAll( userListSearch );
                }
                else
                {
                    // Nine fields are checked as lowercase substrings after trimming. Address is
                    // the joined string, so a city or pincode also matches. Text made only of
                    // spaces trims to "", which matches every row.
                    String filterPattern = constraint.toString().toLowerCase(Locale.ROOT).trim();

                    for ( RegisterUsersModel item : userListSearch )
                    {
                        if (item.getUser_id().toLowerCase(Locale.ROOT).contains( filterPattern )
                                || item.getAddress().toLowerCase(Locale.ROOT).contains( filterPattern )
                                || item.getUsername().toLowerCase(Locale.ROOT).contains( filterPattern )
                                || item.getFullname().toLowerCase(Locale.ROOT).contains( filterPattern )
                                || item.getShopname().toLowerCase(Locale.ROOT).contains( filterPattern )
                                || item.getMobile().toLowerCase(Locale.ROOT).contains( filterPattern )
                                || item.getEmail().toLowerCase(Locale.ROOT).contains( filterPattern )
                                || item.getKeys().toLowerCase(Locale.ROOT).contains( filterPattern )
                                || item.getUsed_keys().toLowerCase(Locale.ROOT).contains( filterPattern ))
                        {
                            filterList.add( item );
                        }

                    }

                }

                FilterResults results = new FilterResults();
                results.values = filterList;

                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // usersList is refilled in place, and the adapter reads it on every bind and every
                // item count.
                usersList.clear();
                usersList.addAll( (List)results.values );
                notifyDataSetChanged();

            }
        };

    }

    /**
     * Holds one user's display values. The address is already the comma-joined string built in
     * getUsers.
     */
    public class RegisterUsersModel {

        String username;
        String fullname;
        String shopname;
        String address;
        String mobile;
        String email;
        String keys;
        String used_keys;
        String status;
        String user_id, creationTime;

        /**
         * user_id comes before status in the parameters, and getUsers passes id and then status in
         * that order.
         */
        public RegisterUsersModel(String username, String fullname, String shopname, String address, String mobile, String email, String keys, String used_keys, String user_id, String status, String creationTime) {
            this.username = username;
            this.fullname = fullname;
            this.shopname = shopname;
            this.address = address;
            this.mobile = mobile;
            this.email = email;
            this.keys = keys;
            this.used_keys = used_keys;
            this.user_id = user_id;
            this.status = status;
            this.creationTime = creationTime;
        }

        public String getUsername() {
            return username;
        }

        public String getFullname() {
            return fullname;
        }

        public String getShopname() {
            return shopname;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getKeys() {
            return keys;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUsed_keys() {
            return used_keys;
        }

        public String getStatus() { return status; }

        public String getCreationTime() {
            return creationTime;
        }
    }



}
