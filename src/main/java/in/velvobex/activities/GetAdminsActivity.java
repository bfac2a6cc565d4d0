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

/**
 * Lists users of the kind selected by the Type extra and offers a text search over the loaded
 * rows. Tapping a row opens EditUserActivity with that user's details.
 */
public class GetAdminsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ImageView reload;
    ProgressBar progress;
    ImageView back_btn;
    int sr = 100000;


    EditText etSearch;


    /**
     * userListSearch holds every loaded row and is what the filter searches. usersList is what the
     * adapter shows, and each filter result overwrites it.
     */
    ArrayList<RegisterUsersModel> userListSearch = new ArrayList<>();
    ArrayList<RegisterUsersModel> usersList = new ArrayList<>();
    /**
     * Runs parallel to userListSearch: same length and order, with each entry holding the separate
     * address parts of the row at that index.
     */
    ArrayList<AddressModel> addressList = new ArrayList<>();

    RegisterUserAdapter registerUserAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_admins);
        back_btn = findViewById(R.id.back_btn);
        recyclerView = findViewById(R.id.recyclerView);
        progress = findViewById(R.id.progress);
        reload = findViewById(R.id.reload);
        progress.setVisibility(View.VISIBLE);
        etSearch = findViewById(R.id.etSearch);
        // The response arrives on the main thread after onCreate returns, and by then
        // registerUserAdapter below exists. onResume also calls getUsers, so the first start sends
        // two requests.
        getUsers();

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.setVisibility(View.VISIBLE);
                getUsers();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        registerUserAdapter = new RegisterUserAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(registerUserAdapter);


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching runs on a worker thread and publishes on the main thread. A new query
                // cancels any filtering request that has not started yet.
                registerUserAdapter.getFilter().filter(s.toString());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        progress.setVisibility(View.VISIBLE);
        getUsers();
    }

    void getUsers() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                .create();


        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();


        GetDealersAPI api = retrofit.create(GetDealersAPI.class);

        Call<ArrayList> call = null;

        // The Type extra must be SD, D or Dl. Any other value leaves call null, and the enqueue
        // below throws.
        if (getIntent().getStringExtra("Type").equals("SD"))
            call = api.getSD();

        if (getIntent().getStringExtra("Type").equals("D"))
            call = api.getDist();

        if (getIntent().getStringExtra("Type").equals("Dl"))
            call = api.getAllDealer();

        call.enqueue(new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                progress.setVisibility(View.GONE);
                Log.d("APIResponse", "onResponse: " + response.body());

                try {
                    JSONArray jsonArray = new JSONArray(gson.toJson(response.body()));
                    // Both lists are cleared and refilled together, so index i in each refers to
                    // the same user.
                    usersList.clear();
                    addressList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String username = jsonObject.getString("username");
                        String fullname = jsonObject.getString("fullname");
                        String shopname = jsonObject.getString("shopname");
                        String address = jsonObject.getString("address");
                        String mobile = jsonObject.getString("mobile");
                        String email = jsonObject.getString("email");
                        String keys_no = jsonObject.getString("keys_no");
                        String keys_used = jsonObject.getString("keys_used");
                        String status = jsonObject.getString("status");
                        String state = jsonObject.getString("state");
                        String country = jsonObject.getString("country");
                        String city = jsonObject.getString("city");
                        String pincode = jsonObject.getString("pincode");
                        String id = jsonObject.getString("id");
                        String creationtime = jsonObject.getString("creationtime");


                        addressList.add(new AddressModel(state, city, address, pincode, country));
                        // The displayed address joins the parts in order. For example, address A,
                        // city C, state S, country N and PIN P become "A, C, S, N, P", and search
                        // matches against this joined text.
                        usersList.add(new RegisterUsersModel(username, fullname, shopname,
                                address + ", " + city + ", " + state + ", " + country + ", " + pincode,
                                mobile, email, keys_no, keys_used, id, status, creationtime));
                    }

                    // Reversed together to keep the two lists aligned. The rows show the server's
                    // order backwards.
                    Collections.reverse(usersList);
                    Collections.reverse(addressList);
                    // A separate copy is needed because publishResults clears usersList, and
                    // sharing one list would empty the search source on the first filter. The copy
                    // holds the same instances, which the row click relies on.
                    userListSearch = new ArrayList<>(usersList);
                    registerUserAdapter.notifyDataSetChanged();
                    // The search text is applied again, so the rows still match it after a reload.
                    registerUserAdapter.getFilter().filter(etSearch.getText().toString());


                } catch (Exception e) {
                    e.printStackTrace();
                    // Shows the rows read before the failure, and the search works on those.
                    userListSearch = new ArrayList<>(usersList);
                    registerUserAdapter.notifyDataSetChanged();
                    Toast.makeText(GetAdminsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Log.d("APIError", "onFailure: " + t.getMessage());
                Toast.makeText(GetAdminsActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * One row as displayed. address is the joined display string, and the separate parts needed
     * for editing are in addressList.
     */
    public class RegisterUsersModel {
        String username, fullname, shopname, address, mobile, email, keys, used_keys, user_id, status, creationTime;

        public RegisterUsersModel(String username, String fullname, String shopname, String address,
                                  String mobile, String email, String keys, String used_keys, String user_id, String status, String creationTime) {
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

        public String getStatus() {
            return status;
        }

        public String getCreationTime() {
            return creationTime;
        }
    }

    /**
     * Reads usersList from the activity rather than keeping its own list. Filtering changes what
     * it shows by rewriting usersList.
     */
    public class RegisterUserAdapter extends RecyclerView.Adapter<RegisterUserAdapter.ViewHolder> implements Filterable {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_detail_listview, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The serial number column shows the user's id.
            holder.sr_no.setText(usersList.get(position).getUser_id());
            holder.status.setText(usersList.get(position).getStatus());
            holder.username.setText(usersList.get(position).getUsername());
            holder.fullname.setText(usersList.get(position).getFullname());
            holder.shopname.setText(usersList.get(position).getShopname());
            holder.address.setText(usersList.get(position).getAddress());
            holder.mobile.setText(usersList.get(position).getMobile());
            holder.email.setText(usersList.get(position).getEmail());
            holder.keys.setText(usersList.get(position).getKeys());
            holder.used_keys.setText(usersList.get(position).getUsed_keys());
            holder.creationTime.setText(usersList.get(position).getCreationTime());

            holder.card_tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // addressList runs parallel to the unfiltered list, so look up the user's index there
                    int addressIndex = userListSearch.indexOf(usersList.get(position));
                    // indexOf compares by identity, since RegisterUsersModel does not override
                    // equals. It finds the row because filtered results hold the same instances as
                    // userListSearch. The fallback position is correct only when no filter is
                    // applied.
                    if (addressIndex < 0) {
                        addressIndex = position;
                    }

                    Intent intent = new Intent(GetAdminsActivity.this, EditUserActivity.class);
                    intent.putExtra("UserType", "other");
                    intent.putExtra("UserID", usersList.get(position).getUser_id());
                    intent.putExtra("Username", usersList.get(position).getUsername());
                    intent.putExtra("FullName", usersList.get(position).getFullname());
                    intent.putExtra("ShopName", usersList.get(position).getShopname());
                    intent.putExtra("Country", addressList.get(addressIndex).getCountry());
                    intent.putExtra("State", addressList.get(addressIndex).getState());
                    intent.putExtra("City", addressList.get(addressIndex).getCity());
                    intent.putExtra("Address", addressList.get(addressIndex).getAddress());
                    intent.putExtra("PINCode", addressList.get(addressIndex).getPincode());
                    intent.putExtra("Mobile", usersList.get(position).getMobile());
                    intent.putExtra("Email", usersList.get(position).getEmail());
                    intent.putExtra("Keys", usersList.get(position).getKeys());
                    // These two extras are passed through from this activity's own intent, not
                    // taken from the tapped user.
                    intent.putExtra("MyOwnKeys", getIntent().getStringExtra("MyOwnKeys"));
                    intent.putExtra("MyDealerCode", getIntent().getStringExtra("MyDealerCode"));
                    intent.putExtra("Status", usersList.get(position).getStatus());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return usersList.size();
        }

        @Override
        public Filter getFilter() {
            return filter;

        }

        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<RegisterUsersModel> filteredResultList = new ArrayList<>();


                // An empty query restores every loaded row.
                if (constraint == null || constraint.length() == 0) {
                    filteredResultList.addAll(userListSearch);
                } else {
                    // Locale.ROOT keeps case folding independent of the device language. A query
                    // of only spaces trims to an empty string, which every field contains, so all
                    // rows match.
                    String charSeq = constraint.toString().toLowerCase(Locale.ROOT).trim();

                    for (RegisterUsersModel user : userListSearch) {
                        // Status and creation time are not searched. Address is the joined text,
                        // so city, state and PIN code also match.
                        if (user.getUser_id().toLowerCase(Locale.ROOT).contains(charSeq) ||
                                user.getAddress().toLowerCase(Locale.ROOT).contains(charSeq) ||
                                user.getUsername().toLowerCase(Locale.ROOT).contains(charSeq) ||
                                user.getFullname().toLowerCase(Locale.ROOT).contains(charSeq) ||
                                user.getShopname().toLowerCase(Locale.ROOT).contains(charSeq) ||
                                user.getMobile().toLowerCase(Locale.ROOT).contains(charSeq) ||
                                user.getEmail().toLowerCase(Locale.ROOT).contains(charSeq) ||
                                user.getKeys().toLowerCase(Locale.ROOT).contains(charSeq) ||
                                user.getUsed_keys().toLowerCase(Locale.ROOT).contains(charSeq)
                        ) {
                            filteredResultList.add(user);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredResultList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Rewritten in place because the item count and bindings read usersList directly.
                usersList.clear();
                usersList.addAll((List) results.values);
                notifyDataSetChanged();
            }
        };

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView username, fullname, shopname, address, mobile, email, keys, used_keys, sr_no, status, creationTime;
            CardView card_tile;

            public ViewHolder(View itemView) {
                super(itemView);
                username = itemView.findViewById(R.id.username);
                fullname = itemView.findViewById(R.id.full_name);
                shopname = itemView.findViewById(R.id.shopname);
                address = itemView.findViewById(R.id.address);
                mobile = itemView.findViewById(R.id.mobile);
                email = itemView.findViewById(R.id.email);
                keys = itemView.findViewById(R.id.keys);
                card_tile = itemView.findViewById(R.id.card_tile);
                used_keys = itemView.findViewById(R.id.used_keys);
                sr_no = itemView.findViewById(R.id.sr_no);
                status = itemView.findViewById(R.id.status);
                creationTime = itemView.findViewById(R.id.creationTime);

            }
        }
    }

}
