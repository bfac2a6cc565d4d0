/*
 * Tests for the FRP account screen, each run against an in-memory backend that setUp starts and
 * tearDown stops. The first test signs in as a dealer, opens the screen from the dashboard menu,
 * and adds two accounts by answering the sign-in hub's request with signIn. It then checks that
 * the list shows the newest account first, that a cancelled sign-in shows a toast, and that
 * deleting the top row leaves the other account. The second test checks that loading ends and the
 * list stays empty when the backend is down or answers 500.
 */
package in.velvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import in.velvobex.activities.DashboardActivity;
import in.velvobex.activities.FRPActivity;

/** A Dealer's FRP accounts, added through Google Sign-In and deleted from the list. */
@RunWith(RobolectricTestRunner.class)
public class FrpJobsTest {
    /**
     * The second test replaces this field with the server from startBehindFront, so tearDown
     * always stops whichever server is current.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        // startBackend also stops any front left by an earlier test and empties the failing set,
        // so each test starts with the seed data only and no paths failing.
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * A Google account as the library keeps it, read by the library's own parser (zab, what its
     * Storage reads back with; Storage itself is a singleton that outlives each test's application).
     */
    static GoogleSignInAccount account(String email, String name) throws Exception {
        // The expiry is set to the largest count of seconds that still fits in a long once it is
        // multiplied by 1000.
        return GoogleSignInAccount.zab(new JSONObject().put("id", "g-" + email).put("email", email).put("displayName", name)
                .put("expirationTime", String.valueOf(Long.MAX_VALUE / 1000)).put("obfuscatedIdentifier", email)
                .put("grantedScopes", new JSONArray()).toString());
    }

    /**
     * Taps add and answers the sign-in hub's request as the hub does once an account is picked:
     * it stores the account for getLastSignedInAccount (zbn.zbe, the library's own store step)
     * and returns it in googleSignInAccount; cancelled, it returns only the status 12501. The
     * served hub cannot sign in here: without Play services it gets action NO_IMPL (error 12500).
     */
    static void signIn(FRPActivity f, GoogleSignInAccount picked) {
        // This button starts the sign-in hub for a result rather than adding a row itself; the row
        // appears only after the result comes back.
        f.findViewById(R.id.btnSave).performClick();
        // The request is kept so the reply can later be matched to it through the same intent.
        ShadowActivity.IntentForResult hub = shadowOf(f).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), hub.intent.getComponent().getClassName());
        // The cancelled reply is the default, and it is replaced only when an account is picked.
        Intent data = new Intent().putExtra("googleSignInStatus", new Status(12501));
        if (picked != null) {
            // The account is stored before the result is delivered, because receiveResult runs the
            // activity's result handling at once and that handling can already look for the last
            // signed-in account.
            zbn.zbc(f).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, picked);
            data = new Intent().putExtra("googleSignInAccount", picked);
        }
        // receiveResult finds the pending request by its intent and passes its request code, this
        // result code and data to the activity.
        shadowOf(f).receiveResult(hub.intent, picked != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /**
     * The text of the email view in row i, read through DocumentJobsTest's row helpers.
     */
    static String email(RecyclerView rv, int i) {
        return DocumentJobsTest.text(DocumentJobsTest.row(rv, i), R.id.email);
    }

    @Test
    public void dealerAddsTwoAccountsNewestFirstAndDeletesOne() throws Exception {
        DocumentJobsTest.signInAs("dl1", "Dealer");
        DashboardActivity d = DocumentJobsTest.dashboard();
        // Choosing the FRP menu item is expected to start FRPActivity, which the next line takes
        // from the dashboard's started intents and launches.
        d.onNavigationItemSelected(((NavigationView) d.findViewById(R.id.navigator)).getMenu().findItem(R.id.frp));
        FRPActivity f = DocumentJobsTest.start(shadowOf(d).getNextStartedActivity(), FRPActivity.class);
        // The dashboard passes the signed-in dealer's name as UserName, and the backend's
        // get_frpaccounts.php filters by that name.
        assertEquals("dl1", f.getIntent().getStringExtra("UserName"));
        RecyclerView rv = f.findViewById(R.id.frpRecycler);

        signIn(f, account("ann@gmail.com", "Ann"));
        // Each add finishes in network callbacks, so the test waits for the row count instead of
        // checking it straight away.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        signIn(f, account("bob@gmail.com", "Bob"));
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Bob was added last, so row 0 being Bob shows that the newest account is listed first.
        assertEquals("bob@gmail.com", email(rv, 0));
        assertEquals("Bob", DocumentJobsTest.text(DocumentJobsTest.row(rv, 0), R.id.name));
        assertEquals("ann@gmail.com", email(rv, 1));

        signIn(f, null);
        // A cancel makes no request, so idling the looper once is enough for the toast to appear.
        TestSupport.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ApiException: 12501"));

        // This deletes row 0 (Bob), which leaves Ann as the only row.
        DocumentJobsTest.row(rv, 0).findViewById(R.id.delete).performClick();
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("ann@gmail.com", email(rv, 0));
    }

    @Test
    public void failedRequestsLeaveTheScreenUsable() throws Exception {
        Intent intent = new Intent().putExtra("UserName", "dl1");
        // With the server stopped, the first activity's initial load cannot connect, and the
        // progress view must still be hidden once that failure is handled.
        backend.stop();
        FRPActivity down = Robolectric.buildActivity(FRPActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> down.findViewById(R.id.progress).getVisibility() == View.GONE);

        // The list and add paths now reach the front and get status 500, while all other paths
        // still reach the backend on the next port.
        backend = TestSupport.startBehindFront();
        TestSupport.failing.addAll(java.util.List.of("get_frpaccounts.php", "add_frp.php"));
        FRPActivity f = Robolectric.buildActivity(FRPActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> f.findViewById(R.id.progress).getVisibility() == View.GONE);
        CustomerJobsTest.settle();
        signIn(f, account("ann@gmail.com", "Ann"));
        TestSupport.waitFor(() -> ShadowToast.showedToast("Internal Server Error"));
        // The list load and the add both failed, so the adapter must still be empty.
        assertEquals(0, ((RecyclerView) f.findViewById(R.id.frpRecycler)).getAdapter().getItemCount());
    }
}
