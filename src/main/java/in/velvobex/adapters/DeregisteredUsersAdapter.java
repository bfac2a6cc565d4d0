/*
 * Inherits the whole customer list from RegisteredUsersAdapter, including binding, row count and
 * the activity's filter. Only targetActivity() is overridden, so a tapped row sends the same
 * IMEINumber and UID extras to a different screen.
 */
package in.velvobex.adapters;

import android.content.Context;
import android.widget.Filter;

import in.velvobex.activities.UserDetailsActivity;
import in.velvobex.models.CustomerDetailsModel;

import java.util.ArrayList;

/**
 * The registered customers' rows, but a tap opens the customer's details.
 */
public class DeregisteredUsersAdapter extends RegisteredUsersAdapter {

    public DeregisteredUsersAdapter(ArrayList<CustomerDetailsModel> usersList, Context context, Filter filter) {
        super(usersList, context, filter);
    }

    /**
     * Called from the base class's row click listener each time a row is tapped.
     */
    @Override
    Class<?> targetActivity() {
        return UserDetailsActivity.class;
    }
}
