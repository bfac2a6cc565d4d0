/*
 * Lists FRP records by name and email, each row with a delete icon. A tap on that icon sends the
 * row's email to the DeleteFRPAPI endpoint at base_url. The owner, through DeleteInterface, is
 * then told to refresh, or a toast shows the network error. The adapter only reads frpList, so the
 * list it draws is the one its owner passed in.
 */
package in.velvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.velvobex.R;
import in.velvobex.models.FRPModel;
import in.velvobex.services.DeleteFRPAPI;
import in.velvobex.services.DeleteInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FRPAdapter extends RecyclerView.Adapter<FRPAdapter.ViewHolder> {
    ArrayList<FRPModel> frpList;
    /**
     * Called after the delete request gets any reply, so the owner can reload its list.
     */
    DeleteInterface deleteInterface;
    Context context;

    public FRPAdapter(ArrayList<FRPModel> frpList, DeleteInterface deleteInterface, Context context) {
        this.frpList = frpList;
        this.deleteInterface = deleteInterface;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.frp_listview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FRPModel frpModel = frpList.get(position);
        holder.name.setText(frpModel.getName());
        holder.email.setText(frpModel.getEmail());
        // The listener keeps the model bound at this position, so a recycled holder gets a new
        // listener on its next bind.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFRP(frpModel.getEmail());
            }
        });
    }

    void deleteFRP(String email) {
        // A lenient Gson lets the String converter accept a reply body that is not strict JSON,
        // such as a bare word.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(context.getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        DeleteFRPAPI api = retrofit.create(DeleteFRPAPI.class);
        Call<String> call = api.deleteFRP("\"" + email + "\"");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit calls onResponse for error statuses as well, so the owner refreshes
                // after a 500 just as after a 200.
                deleteInterface.deleteInterface();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only failures to reach the server or read the reply arrive here.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return frpList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, email;
        ImageView delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            email = itemView.findViewById(R.id.email);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
