/*
 * Binds each CustomerDetailsModel to a card showing name, phone, loan number and a profile picture
 * loaded by Glide. A tap starts the activity given by targetActivity() with the IMEINumber and UID
 * extras, so subclasses reuse all of the row code and change only where the tap leads. getFilter
 * returns the Filter the owner passed in.
 */
package in.velvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.velvobex.R;
import in.velvobex.activities.UserActivity;
import in.velvobex.models.CustomerDetailsModel;

import java.util.ArrayList;

/**
 * Draws the customers list and hands back the activity's own filter. A tap opens targetActivity()
 * for that customer's phone.
 */
public class RegisteredUsersAdapter extends RecyclerView.Adapter<RegisteredUsersAdapter.ViewHolder> implements Filterable {

    ArrayList<CustomerDetailsModel> usersList;
    Context context;
    /**
     * Supplied by the owner and returned unchanged by getFilter; the adapter itself never filters
     * usersList.
     */
    Filter filter;

    public RegisteredUsersAdapter(ArrayList<CustomerDetailsModel> usersList, Context context, Filter filter) {
        this.usersList = usersList;
        this.context = context;
        this.filter = filter;
    }

    /**
     * The screen a tapped row opens; package-private so subclasses in this package can pick a
     * different one.
     */
    Class<?> targetActivity() {
        return UserActivity.class;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.users_listview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.fullname.setText(usersList.get(position).getFullname());
        holder.phone.setText(usersList.get(position).getPhone());
        holder.loan_number.setText(usersList.get(position).getLoan_number());
        // The picture address is profilepic_base_url with the record's profile_pic file name
        // appended.
        Glide.with(context).load(context.getResources().getString(R.string.profilepic_base_url) + usersList.get(position).getProfile_pic()).into(holder.userPic);

        // The click reads usersList at the position captured at bind time, so the list must not
        // shrink between a bind and a tap without notifying the adapter.
        holder.userListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, targetActivity());
                // The IMEI goes wrapped in double quotes, as the app sends its values.
                intent.putExtra("IMEINumber", "\"" + usersList.get(position).getImei_number_1() + "\"");
                intent.putExtra("UID", usersList.get(position).getUid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return usersList.size();
    }

    @Override
    public Filter getFilter() {
        // Returns the Filter handed to the constructor, which may be null if the owner passed
        // none.
        return filter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView fullname, phone, loan_number;
        ImageView userPic;
        CardView userListItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            fullname     = itemView.findViewById(R.id.fullname);
            phone        = itemView.findViewById(R.id.phone);
            loan_number  = itemView.findViewById(R.id.loan_number);
            userPic      = itemView.findViewById(R.id.userPic);
            userListItem = itemView.findViewById(R.id.userListItem);
        }
    }
}
