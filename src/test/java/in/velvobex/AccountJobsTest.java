/*
 * Robolectric tests that drive the app's account screens against a local BackendServer on port
 * 8089, started fresh for each test by TestSupport. Sign-in goes through FirebaseAuth. Each test
 * seeds records with addUser, opens screens with start, and follows them through the intents that
 * next() pulls from the shadow activity. It waits on network results with TestSupport.waitFor
 * before asserting on views, toasts, dialogs or records read back through GetDealerDetailAPI.
 */
package in.velvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.velvobex.activities.DashboardActivity;
import in.velvobex.activities.EditUserActivity;
import in.velvobex.activities.GetAdminsActivity;
import in.velvobex.activities.LoginActivity;
import in.velvobex.activities.RegisterActivity;
import in.velvobex.activities.RegisteredUsersList;
import in.velvobex.services.GetDealerDetailAPI;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import backend.BackendServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Sign in, dashboard, password, logout, register, user lists, edit a user. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The uid the admin's own records carry, used as the dealer of users the admin owns.
     */
    static final String ADMIN_UID = uid(TestSupport.ADMIN_EMAIL);
    BackendServer backend;

    @Before
    public void setUp() {
        // A new backend per test keeps one test's records out of the next.
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
        // Signing out keeps a signed-in user from carrying over, so the next test's LoginActivity
        // does not jump straight to the dashboard.
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * A name-based UUID of the email's UTF-8 bytes, so one email always gives the same uid. The
     * register test expects a new user's uid to equal uid of its email.
     */
    static String uid(String email) {
        return UUID.nameUUIDFromBytes(email.getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString();
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist and calls
        // made on creation are already sent.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's TextWatchers, which is how typing into etSearch filters the users
     * list.
     */
    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static Intent next(Activity a) {
        // Each call takes the oldest started intent off the queue, so a second call returns the
        // next one, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Sets up a user record directly on the backend. */
    static void addUser(String username, String userType, String dealer, String city) {
        TestSupport.postJson("add_new_dealer.php", "{\"username\":\"" + username + "\",\"fullname\":\"Name " + username
                + "\",\"shopname\":\"Shop\",\"address\":\"1 Road\",\"mobile\":\"900\",\"email\":\"" + username
                + "@x.in\",\"keys_no\":\"0\",\"state\":\"MH\",\"country\":\"India\",\"city\":\"" + city
                + "\",\"pincode\":\"411001\",\"userType\":\"" + userType + "\",\"uid\":\"" + uid(username + "@x.in")
                + "\",\"dealer\":\"" + dealer + "\"}");
    }

    /** Signs in and opens the dashboard, waiting until the record and the user count show. */
    static DashboardActivity dashboard(String email) {
        TestSupport.signIn(email);
        DashboardActivity d = start(DashboardActivity.class, new Intent());
        // Both the total count and the hidden progress overlay must show before the dashboard is
        // taken as loaded.
        TestSupport.waitFor(() -> !text(d, R.id.tvTotal).isEmpty() && d.findViewById(R.id.progress).getVisibility() == View.GONE);
        return d;
    }

    /** A backend record field, read back through the app's own Retrofit interface. */
    static String field(String username, String key) throws Exception {
        // The same lenient Gson as the app, aimed at the test backend.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://localhost:8089/")
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create())).build();
        Object body = retrofit.create(GetDealerDetailAPI.class).getDealer(username).execute().body();
        // The body arrives as a generic list, so it is turned back into JSON and the first
        // record's field is read as text.
        return new JSONArray(new Gson().toJson(body)).getJSONObject(0).getString(key);
    }

    static RegisterActivity openRegister(DashboardActivity d) {
        click(d, R.id.newUser);
        Intent intent = next(d);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        return start(RegisterActivity.class, intent);
    }

    static void fillRegister(RegisterActivity r, String username) {
        // Each field gets "v" plus its view id, so every value is distinct and non-empty, the
        // password included.
        int[] ids = {R.id.etName, R.id.etShop, R.id.etState, R.id.etCity, R.id.etAddress, R.id.pin_code, R.id.etMobile, R.id.etCountry, R.id.etPassword};
        for (int id : ids) {
            type(r, id, "v" + id);
        }
        type(r, R.id.etUserName, username);
        type(r, R.id.etEmail, username + "@x.in");
    }

    static void register(DashboardActivity d, String username) {
        RegisterActivity r = openRegister(d);
        fillRegister(r, username);
        click(r, R.id.btnSave);
        // The register screen finishes only after a successful save.
        TestSupport.waitFor(r::isFinishing);
    }

    static RecyclerView list(Activity a, int rows) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Waits for the rows to arrive, then lays out a 1000 by 4000 view.
        // findViewHolderForAdapterPosition finds holders only after layout.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == rows);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    /**
     * performIdentifierAction runs the navigation item's selection handling as a tap would.
     */
    static void menu(DashboardActivity d, int id) {
        ((NavigationView) d.findViewById(R.id.navigator)).getMenu().performIdentifierAction(id, 0);
    }

    static Dialog latestDialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking the title makes sure the test presses buttons on the intended dialog.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        return dialog;
    }

    @Test
    public void signInOpensDashboardAndSignedInUserGoesStraightOn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.btnLogin);
        // An empty email is reported first, before the password is checked.
        assertEquals("Required*", ((EditText) login.findViewById(R.id.etEmail)).getError().toString());
        type(login, R.id.etEmail, TestSupport.ADMIN_EMAIL);
        click(login, R.id.btnLogin);
        assertEquals("Required*", ((EditText) login.findViewById(R.id.etPassword)).getError().toString());
        // Failing validation must not sign anyone in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        type(login, R.id.etPassword, "secret");
        click(login, R.id.btnLogin);
        TestSupport.waitFor(login::isFinishing);
        assertEquals(DashboardActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals(TestSupport.ADMIN_EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // With a user already signed in, the login screen finishes at once and opens the
        // dashboard.
        LoginActivity again = start(LoginActivity.class, new Intent());
        assertTrue(again.isFinishing());
        assertEquals(DashboardActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void dashboardShowsRecordAndMenuByTypeReloadsAndAsksBeforeQuitting() throws Exception {
        DashboardActivity d = dashboard(TestSupport.ADMIN_EMAIL);
        // Seeded admin record: name, type, dealer code admin, 100 keys and no users yet.
        assertEquals("Velvobex Admin", text(d, R.id.fullname));
        assertEquals("Admin", text(d, R.id.mytype));
        assertEquals("Dealer ID: admin", text(d, R.id.dealerCode));
        assertEquals("100", text(d, R.id.keys));
        assertEquals("0", text(d, R.id.tvTotal));
        assertEquals("Register new Super Distributor", text(d, R.id.tvRegister));
        // The admin sees the users card and the super distributor menu, but no keys row, no qr11
        // and no FRP entry.
        assertEquals(View.GONE, d.findViewById(R.id.rlKeys).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.qr11).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.card4).getVisibility());
        NavigationView nav = d.findViewById(R.id.navigator);
        assertNotNull(nav.getMenu().findItem(R.id.super_dist));
        assertNull(nav.getMenu().findItem(R.id.frp));
        // Tapping the account area reveals the admin's details.
        click(d, R.id.account_lay);
        assertEquals(View.VISIBLE, d.findViewById(R.id.myDetails).getVisibility());

        addUser("sd1", "Super Distributor", ADMIN_UID, "Pune");
        click(d, R.id.reload);
        // Reload refetches the count, which goes from 0 to 1 after the new user.
        TestSupport.waitFor(() -> text(d, R.id.tvTotal).equals("1"));

        // Back asks "Quit?". The negative button keeps the dashboard open; the positive one
        // finishes it.
        d.onBackPressed();
        latestDialog("Quit?").findViewById(R.id.dialog_negative).performClick();
        assertFalse(d.isFinishing());
        d.onBackPressed();
        latestDialog("Quit?").findViewById(R.id.dialog_positive).performClick();
        assertTrue(d.isFinishing());

        addUser("dl1", "Dealer", ADMIN_UID, "Pune");
        // Marks the record with id 3 inactive with 7 keys. The dealer dashboard below shows 7 keys
        // and then the suspended dialog, so this is dl1's record.
        TestSupport.postJson("update_dealer.php", "{\"id\":\"3\",\"status\":\"Inactive\",\"keys_no\":\"7\"}");
        DashboardActivity dealer = dashboard("dl1@x.in");
        assertEquals("Dealer", text(dealer, R.id.mytype));
        assertEquals("7", text(dealer, R.id.keys));
        assertEquals(View.VISIBLE, dealer.findViewById(R.id.qr12).getVisibility());
        // A dealer gets qr12 and the FRP menu but cannot register users.
        assertEquals(View.GONE, dealer.findViewById(R.id.newUser).getVisibility());
        nav = dealer.findViewById(R.id.navigator);
        assertNotNull(nav.getMenu().findItem(R.id.frp));
        assertNull(nav.getMenu().findItem(R.id.super_dist));
        // Confirming the suspended notice closes the dashboard.
        latestDialog("Account Suspended!").findViewById(R.id.dialog_positive).performClick();
        assertTrue(dealer.isFinishing());
    }

    @Test
    public void dashboardClearsOverlayAndTellsWhenItsRecordFailsToLoad() {
        // No record exists for this email, so the load fails. The overlay must still clear and a
        // toast must show.
        TestSupport.signIn("nobody@x.in");
        DashboardActivity d = start(DashboardActivity.class, new Intent());
        TestSupport.waitFor(() -> d.findViewById(R.id.progress).getVisibility() == View.GONE);
        int toasts = ShadowToast.shownToastCount();
        assertTrue(toasts > 0);

        // With the backend gone, a reload must again clear the overlay and add one more toast.
        backend.stop();
        click(d, R.id.reload);
        TestSupport.waitFor(() -> d.findViewById(R.id.progress).getVisibility() == View.GONE
                && ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void accountScreensSurviveAnErrorStatus() throws Exception {
        backend.stop();
        // Paths added to TestSupport.failing are answered with an error status, as the later
        // "Internal Server Error" toast shows.
        backend = TestSupport.startBehindFront();
        addUser("sd1", "Super Distributor", ADMIN_UID, "Pune");
        TestSupport.failing.addAll(java.util.List.of("getdealers.php", "get_alldealers.php", "update_dealer.php"));
        TestSupport.signIn(TestSupport.ADMIN_EMAIL);
        DashboardActivity d = start(DashboardActivity.class, new Intent());
        TestSupport.waitFor(() -> text(d, R.id.fullname).equals("Velvobex Admin"));
        // Lets pending calls finish. tvTotal stays empty because getdealers.php failed.
        CustomerJobsTest.settle();
        assertEquals("", text(d, R.id.tvTotal));

        // The users list and the dealers list each show a toast, and the dealers list stays at 0
        // rows.
        click(d, R.id.card4);
        start(RegisteredUsersList.class, next(d));
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        ShadowToast.reset();
        menu(d, R.id.dealers);
        GetAdminsActivity dealers = start(GetAdminsActivity.class, next(d));
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(0, ((RecyclerView) dealers.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The super distributor list still loads, but saving its user hits the failing
        // update_dealer.php, so the editor reports the error and stays open.
        menu(d, R.id.super_dist);
        GetAdminsActivity g = start(GetAdminsActivity.class, next(d));
        list(g, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        EditUserActivity e = start(EditUserActivity.class, next(g));
        click(e, R.id.btnSave);
        TestSupport.waitFor(() -> ShadowToast.showedToast("Internal Server Error"));
        assertFalse(e.isFinishing());
    }

    @Test
    public void changePasswordSendsResetMail() {
        DashboardActivity d = dashboard(TestSupport.ADMIN_EMAIL);
        menu(d, R.id.password);
        // Confirms the reset dialog. idle() then runs queued main-thread work so the result toast
        // appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("A Password Reset Email is sent to your registered Email address!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutSignsOutAndOpensLogin() {
        DashboardActivity d = dashboard(TestSupport.ADMIN_EMAIL);
        menu(d, R.id.logout);
        // Confirming logout signs out, opens the login screen and finishes the dashboard.
        latestDialog("Logout?").findViewById(R.id.dialog_positive).performClick();
        TestSupport.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), next(d).getComponent().getClassName());
        assertTrue(d.isFinishing());
    }

    @Test
    public void registerCreatesUserUnderRegistrarAndCountsOnDashboard() throws Exception {
        DashboardActivity d = dashboard(TestSupport.ADMIN_EMAIL);
        RegisterActivity r = openRegister(d);
        click(r, R.id.btnSave);
        // An empty form fails on the username first.
        assertEquals("Required*", ((EditText) r.findViewById(R.id.etUserName)).getError().toString());
        // "admin" already exists, so the save is refused and the screen stays open.
        fillRegister(r, "admin");
        click(r, R.id.btnSave);
        TestSupport.waitFor(() -> "Username already taken!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(r.isFinishing());
        fillRegister(r, "sd1");
        click(r, R.id.btnSave);
        TestSupport.waitFor(r::isFinishing);
        assertEquals("User Registered Successfully!", ShadowToast.getTextOfLatestToast());
        // The admin registers a Super Distributor owned by the admin's uid, with a uid derived
        // from its email and 0 keys.
        assertEquals("Super Distributor", field("sd1", "userType"));
        assertEquals(ADMIN_UID, field("sd1", "dealer"));
        assertEquals(uid("sd1@x.in"), field("sd1", "uid"));
        assertEquals("0", field("sd1", "keys_no"));
        // Registering a user leaves the admin signed in.
        assertEquals(TestSupport.ADMIN_EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // A second registration raises the count to 2.
        register(d, "sd2");
        click(d, R.id.reload);
        TestSupport.waitFor(() -> text(d, R.id.tvTotal).equals("2"));
    }

    @Test
    public void registeredTypeFollowsRegistrar() throws Exception {
        // Each registrar creates the next type down, owned by its own uid: a Super Distributor
        // creates a Distributor, and a Distributor creates a Dealer.
        addUser("sd1", "Super Distributor", ADMIN_UID, "Pune");
        register(dashboard("sd1@x.in"), "d1");
        assertEquals("Distributor", field("d1", "userType"));
        assertEquals(uid("sd1@x.in"), field("d1", "dealer"));
        register(dashboard("d1@x.in"), "dl1");
        assertEquals("Dealer", field("dl1", "userType"));
    }

    @Test
    public void myUsersListSearchesAndOpensEditor() {
        addUser("sd1", "Super Distributor", ADMIN_UID, "Pune");
        addUser("sd2", "Super Distributor", ADMIN_UID, "Nagpur");
        // "other" belongs to another owner, so the admin's list shows only sd1 and sd2.
        addUser("other", "Super Distributor", "someone-else", "Pune");
        DashboardActivity d = dashboard(TestSupport.ADMIN_EMAIL);
        click(d, R.id.card4);
        RegisteredUsersList l = start(RegisteredUsersList.class, next(d));
        list(l, 2);
        // Lowercase "nagpur" still matches the city Nagpur.
        type(l, R.id.etSearch, "nagpur");
        RecyclerView rv = list(l, 1);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = next(l);
        assertEquals(EditUserActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("sd2", edit.getStringExtra("Username"));
        assertEquals("Nagpur", edit.getStringExtra("City"));
        assertEquals("MH", edit.getStringExtra("State"));
        assertEquals("1 Road", edit.getStringExtra("Address"));
        assertEquals("411001", edit.getStringExtra("PINCode"));
        assertEquals("India", edit.getStringExtra("Country"));
        // MyOwnKeys carries the signed-in admin's 100 keys, not the edited user's.
        assertEquals("100", edit.getStringExtra("MyOwnKeys"));
    }

    @Test
    public void adminListsShowEachType() {
        addUser("sd1", "Super Distributor", ADMIN_UID, "Pune");
        addUser("d1", "Distributor", uid("sd1@x.in"), "Pune");
        addUser("d2", "Distributor", uid("sd1@x.in"), "Pune");
        addUser("dl1", "Dealer", uid("d1@x.in"), "Pune");
        DashboardActivity d = dashboard(TestSupport.ADMIN_EMAIL);
        // Pairs a menu item with its expected row count: 1 super distributor, 2 distributors, 1
        // dealer.
        int[][] cases = {{R.id.super_dist, 1}, {R.id.dist, 2}, {R.id.dealers, 1}};
        for (int[] c : cases) {
            menu(d, c[0]);
            GetAdminsActivity g = start(GetAdminsActivity.class, next(d));
            list(g, c[1]).findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent edit = next(g);
            assertEquals(EditUserActivity.class.getName(), edit.getComponent().getClassName());
            // Row 0 is d2 in the distributor list, so that list does not show d1 first.
            assertEquals(c[0] == R.id.dist ? "d2" : c[0] == R.id.dealers ? "dl1" : "sd1", edit.getStringExtra("Username"));
            // Each editor opened from the admin lists receives the admin's dealer code.
            assertEquals("admin", edit.getStringExtra("MyDealerCode"));
        }
    }

    @Test
    public void editUserSavesFieldsStatusAndMovesKeys() throws Exception {
        addUser("sd1", "Super Distributor", ADMIN_UID, "Pune");
        DashboardActivity d = dashboard(TestSupport.ADMIN_EMAIL);
        click(d, R.id.card4);
        RegisteredUsersList l = start(RegisteredUsersList.class, next(d));
        list(l, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = next(l);

        EditUserActivity e = start(EditUserActivity.class, intent);
        // A blank name blocks saving.
        type(e, R.id.etName, "");
        click(e, R.id.btnSave);
        assertEquals("Required*", ((EditText) e.findViewById(R.id.etName)).getError().toString());
        type(e, R.id.etName, "New Name");
        type(e, R.id.etCountry, "Nepal");
        ((CheckBox) e.findViewById(R.id.add_radio)).setChecked(true);
        // Adding 500 keys exceeds the admin's 100, so the save is refused with a toast.
        type(e, R.id.etKeys, "500");
        click(e, R.id.btnSave);
        assertEquals("You Don't have Sufficient Keys!", ShadowToast.getTextOfLatestToast());
        type(e, R.id.etKeys, "5");
        ((Switch) e.findViewById(R.id.user_switch)).setChecked(false);
        click(e, R.id.btnSave);
        TestSupport.waitFor(e::isFinishing);
        assertEquals("New Name", field("sd1", "fullname"));
        assertEquals("Nepal", field("sd1", "country"));
        assertEquals("Inactive", field("sd1", "status"));
        // Giving 5 keys moves them from the admin, leaving 100 - 5 = 95.
        assertEquals("5", field("sd1", "keys_no"));
        assertEquals("95", field("admin", "keys_no"));
    }

    @Test
    public void editingMyselfHidesKeysAndStatus() throws Exception {
        addUser("sd1", "Super Distributor", ADMIN_UID, "Pune");
        DashboardActivity d = dashboard("sd1@x.in");
        click(d, R.id.rlEditAccount);
        EditUserActivity e = start(EditUserActivity.class, next(d));
        // Editing one's own account hides both the key fields and the status fields.
        int[] hidden = {R.id.key_lay, R.id.status_lay, R.id.key_lay1, R.id.etKeys};
        for (int id : hidden) {
            assertEquals(View.GONE, e.findViewById(id).getVisibility());
        }
        type(e, R.id.etShop, "My Shop");
        click(e, R.id.btnSave);
        TestSupport.waitFor(e::isFinishing);
        // The save keeps the status Active and leaves the admin's 100 keys untouched.
        assertEquals("My Shop", field("sd1", "shopname"));
        assertEquals("Active", field("sd1", "status"));
        assertEquals("100", field("admin", "keys_no"));
    }
}
