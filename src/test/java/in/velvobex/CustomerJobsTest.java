/*
 * Drives a dealer's customer screens end to end against a local backend. enrol() registers each
 * customer through the real multipart upload. The list screens are then opened with the dealer's
 * username, and the per-phone screens with a quoted IMEI and a uid. Results are checked on screen,
 * in the backend through record() and control(), and in Firebase under users/uid through
 * firebase(). Screens load asynchronously, so the helpers wait for the progress overlay to become
 * GONE and settle() idles a while longer. Some tests switch to TestSupport.startBehindFront() and
 * add script names to TestSupport.failing so that those calls fail.
 */
package in.velvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.velvobex.activities.ControlsActivity;
import in.velvobex.activities.DeregisteredUsersActivity;
import in.velvobex.activities.PhotoViewActivity;
import in.velvobex.activities.RegisteredUsersActivity;
import in.velvobex.activities.UserActivity;
import in.velvobex.activities.UserDetailsActivity;
import in.velvobex.services.GetControlsAPI;
import in.velvobex.services.GetCustomersAPi;
import in.velvobex.services.RegisterCustomerAPI;
import in.velvobex.services.UpdateCustomersAPI;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import backend.BackendServer;

/** A Dealer's customers, their phones' lock and controls, details and photos. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {
    /**
     * DEALER is both the dealer part of every enrolment and the UserName extra of the list
     * screens, so the lists show only customers enrolled here.
     */
    static final String DEALER = "dealer1";
    BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * A new Retrofit is built on each call, with the same lenient Gson converter the app uses.
     */
    static Retrofit retrofit() {
        return new Retrofit.Builder().baseUrl(str(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create())).build();
    }

    static RequestBody part(String v) {
        // The value is wrapped in literal quotes, as the phone sends its form parts.
        return RequestBody.create(MultipartBody.FORM, "\"" + v + "\"");
    }

    static MultipartBody.Part file(String name, String filename) {
        return MultipartBody.Part.createFormData(name, filename, RequestBody.create(MediaType.parse("image/png"), new byte[] {1, 2, 3}));
    }

    /** Enrols a customer under DEALER as the phone does; answers the customer's uid. */
    static String enrol(String name, String imei) throws Exception {
        // The other fields are derived from the name and IMEI: for imei 111 the mobile is 98111,
        // the loan number LN111, the second IMEI 1119, and the email is the lowercased name at
        // mail.in. Execution is synchronous and must succeed.
        assertTrue(retrofit().create(RegisterCustomerAPI.class).uploadProfile(part(DEALER), part(name),
                part(name.toLowerCase() + "@mail.in"), part("98" + imei), part("1 Main Road"), part("Pune"),
                part("MH"), part("India"), part("1500"), part("30000"), part("LN" + imei), part("20"),
                part("2024-01-01"), part("2025-08-01"), part(imei), part(imei + "9"), part("Acme"), part("A1"),
                part("13"), part("73.85"), part("18.52"), file("document", "id1.png"), file("profile_pic", "pic.png"),
                file("document2", "id2.png")).execute().isSuccessful());
        // The upload answer is not read; the uid is looked up afterwards by the IMEI.
        return record(imei, "uid");
    }

    static String read(Call<ArrayList> call, String key) throws Exception {
        // The call runs synchronously and the first element's value is read; an empty list throws.
        return new JSONArray(new Gson().toJson(call.execute().body())).getJSONObject(0).getString(key);
    }

    static String record(String imei, String key) throws Exception {
        return read(retrofit().create(GetCustomersAPi.class).getSingleCustomer("\"" + imei + "\""), key);
    }

    static String control(String imei, String key) throws Exception {
        return read(retrofit().create(GetControlsAPI.class).getControls("\"" + imei + "\""), key);
    }

    static String firebase(String uid, String key) {
        String[] out = new String[1];
        // This is a one-time read of users/uid; onCancelled leaves the result null.
        FirebaseDatabase.getInstance().getReference("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.child(key).getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // One idle pass is expected to deliver the listener; the result is null if it has not run
        // yet or if the key is missing.
        TestSupport.idle();
        return out[0];
    }

    static Intent phone(Class<?> target, String imei, String uid) {
        // The IMEI extra is quoted and the UID is not, matching the extras the list rows send, as
        // checked in the tests below.
        return new Intent(RuntimeEnvironment.getApplication(), target).putExtra("IMEINumber", "\"" + imei + "\"").putExtra("UID", uid);
    }

    static <T extends Activity> T list(Class<T> c) {
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(c, new Intent().putExtra("UserName", DEALER)).setup().get();
    }

    static RecyclerView recycler(Activity a, int id, int count) throws InterruptedException {
        RecyclerView r = a.findViewById(id);
        // Waiting on both the item count and the overlay means an expected count of 0 also
        // requires the overlay to be gone; settle() then lets the second load finish, and the
        // count is asserted again in case that load changed it.
        TestSupport.waitFor(() -> r.getAdapter().getItemCount() == count && a.findViewById(R.id.progress).getVisibility() == View.GONE);
        settle();
        assertEquals(count, r.getAdapter().getItemCount());
        // An explicit measure and layout make the recycler create the view holders that
        // findViewHolderForAdapterPosition needs.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 1920);
        return r;
    }

    static String rowName(RecyclerView r, int position) {
        // The position must already be bound by the layout in recycler(); otherwise the view
        // holder is null.
        return ((TextView) r.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fullname)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String glideModel(ImageView v) {
        // Glide keeps its request under this tag, and the tests search its string form for the
        // loaded URL.
        return String.valueOf(v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    /** Idles a little longer: the screens load twice (onCreate and onResume). */
    static void settle() throws InterruptedException {
        // Fifteen rounds of idling with 20 ms sleeps add about 300 ms of wall time.
        for (int i = 0; i < 15; i++) {
            TestSupport.idle();
            Thread.sleep(20);
        }
    }

    static void answerLockDialog() {
        // The latest dialog must be showing with the lock title before its positive button
        // confirms the action.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Phone Lock!", ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        d.findViewById(R.id.dialog_positive).performClick();
    }

    @Test
    public void registeredCustomersListNewestFirstSearchAndOpen() throws Exception {
        // Enrolment order matters: the list puts the newest first, so the second customer is at
        // row 0.
        enrol("Asha", "111");
        String ravi = enrol("Ravi", "222");
        RegisteredUsersActivity a = list(RegisteredUsersActivity.class);
        RecyclerView r = recycler(a, R.id.regRecycler, 2);
        assertEquals("Ravi", rowName(r, 0));
        assertEquals("Asha", rowName(r, 1));
        assertEquals("LN222", ((TextView) r.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.loan_number)).getText().toString());

        ((TextView) a.findViewById(R.id.search_editText)).setText("s");
        assertEquals("Asha", rowName(recycler(a, R.id.regRecycler, 1), 0));
        ((TextView) a.findViewById(R.id.search_editText)).setText("ravi");
        r = recycler(a, R.id.regRecycler, 1);
        assertEquals("Ravi", rowName(r, 0));
        // A row in the registered list opens UserActivity and forwards the quoted IMEI and the
        // uid.
        r.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("\"222\"", next.getStringExtra("IMEINumber"));
        assertEquals(ravi, next.getStringExtra("UID"));
    }

    @Test
    public void deregisteredCustomerMovesToDeregisteredList() throws Exception {
        enrol("Asha", "111");
        String ravi = enrol("Ravi", "222");
        // The three parts are the field name, its new value and the IMEI; setting register_status
        // to yes moves the customer off the registered list.
        retrofit().create(UpdateCustomersAPI.class).updateCustomers(part("register_status"), part("yes"), part("222")).execute();

        RecyclerView registered = recycler(list(RegisteredUsersActivity.class), R.id.regRecycler, 1);
        assertEquals("Asha", rowName(registered, 0));
        DeregisteredUsersActivity a = list(DeregisteredUsersActivity.class);
        RecyclerView r = recycler(a, R.id.degregRecycler, 1);
        assertEquals("Ravi", rowName(r, 0));
        // A deregistered row opens UserDetailsActivity instead of UserActivity, with the same
        // extras.
        r.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("\"222\"", next.getStringExtra("IMEINumber"));
        assertEquals(ravi, next.getStringExtra("UID"));
    }

    static void bothListsEmptyWithoutOverlay() throws InterruptedException {
        // Both lists must end with zero rows and a hidden overlay.
        recycler(list(RegisteredUsersActivity.class), R.id.regRecycler, 0);
        recycler(list(DeregisteredUsersActivity.class), R.id.degregRecycler, 0);
    }

    @Test
    public void customerListsClearTheOverlayWhenLoadingFails() throws Exception {
        // With the backend stopped, nothing can be reached; the lists must still clear their
        // overlay.
        backend.stop();
        bothListsEmptyWithoutOverlay();
        // The restarted backend sits behind a front that fails listed scripts, so with a customer
        // present a failed get_customers.php must still leave both lists empty and uncovered.
        backend = TestSupport.startBehindFront();
        enrol("Asha", "111");
        TestSupport.failing.add("get_customers.php");
        bothListsEmptyWithoutOverlay();
    }

    @Test
    public void phoneScreensSurviveFailedLoadsAndUpdates() throws Exception {
        backend.stop();
        backend = TestSupport.startBehindFront();
        String uid = enrol("Asha", "711");
        // The screen's own load fails, but the overlay must still go away; the failure list is
        // cleared before the lock is used, so the lock request succeeds.
        TestSupport.failing.add("get_single_customer.php");
        UserActivity a = Robolectric.buildActivity(UserActivity.class, phone(UserActivity.class, "711", uid)).setup().get();
        TestSupport.waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
        settle();
        TestSupport.failing.clear();
        a.findViewById(R.id.lock_off).performClick();
        answerLockDialog();
        TestSupport.waitFor(() -> a.findViewById(R.id.lock_off).getVisibility() == View.GONE);
        assertEquals("yes", control("711", "app_lock"));

        // With both update scripts failing, unlocking shows the server error toast and app_lock
        // stays yes in the backend.
        TestSupport.failing.addAll(java.util.List.of("update_controls.php", "update_customers.php"));
        a.findViewById(R.id.lock_on).performClick();
        answerLockDialog();
        TestSupport.waitFor(() -> ShadowToast.showedToast("Internal Server Error") && a.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("yes", control("711", "app_lock"));

        ShadowToast.reset();
        // The update scripts are still failing, so this screen loads its details but its update
        // ends in the same toast with the overlay hidden.
        UserDetailsActivity d = Robolectric.buildActivity(UserDetailsActivity.class, phone(UserDetailsActivity.class, "711", uid)).setup().get();
        TestSupport.waitFor(() -> text(d, R.id.fullname).equals("Asha"));
        d.findViewById(R.id.update).performClick();
        TestSupport.waitFor(() -> ShadowToast.showedToast("Internal Server Error") && d.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void userActivityShowsDetailsLocksAndUnlocks() throws Exception {
        String uid = enrol("Asha", "311");
        UserActivity a = Robolectric.buildActivity(UserActivity.class, phone(UserActivity.class, "311", uid)).setup().get();
        View lockOff = a.findViewById(R.id.lock_off), lockOn = a.findViewById(R.id.lock_on);
        // Waiting for the name alone is not enough, because the screen loads twice; settle()
        // covers the second load.
        TestSupport.waitFor(() -> text(a, R.id.name).equals("Asha") && a.findViewById(R.id.progress).getVisibility() == View.GONE);
        settle();
        // The mobile number is 98 followed by the IMEI, as built in enrol().
        assertEquals("98311", text(a, R.id.mobile));
        assertEquals("asha@mail.in", text(a, R.id.email));
        assertEquals("1500", text(a, R.id.emi_amount));
        assertEquals("2024-01-01", text(a, R.id.emi_start_date));
        assertEquals("2025-08-01", text(a, R.id.emi_end_date));
        assertEquals(View.VISIBLE, lockOff.getVisibility());

        // Locking needs the dialog's confirmation, then swaps the two buttons and writes yes both
        // to Firebase lock_mode and to the backend's app_lock.
        lockOff.performClick();
        answerLockDialog();
        TestSupport.waitFor(() -> lockOn.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lockOff.getVisibility());
        assertEquals("yes", firebase(uid, "lock_mode"));
        assertEquals("yes", control("311", "app_lock"));

        // Unlocking reverses both stores to no.
        lockOn.performClick();
        answerLockDialog();
        TestSupport.waitFor(() -> lockOff.getVisibility() == View.VISIBLE);
        assertEquals("no", firebase(uid, "lock_mode"));
        assertEquals("no", control("311", "app_lock"));
    }

    @Test
    public void userDetailsShowEveryFieldLocationAndUpdateLoanStatus() throws Exception {
        String uid = enrol("Asha", "411");
        // Coordinates are written to Firebase before the screen opens; when present they are shown
        // instead of the ones in the record.
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("latitude").setValue("19.07");
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("longitude").setValue("72.87");
        UserDetailsActivity a = Robolectric.buildActivity(UserDetailsActivity.class, phone(UserDetailsActivity.class, "411", uid)).setup().get();
        TestSupport.waitFor(() -> text(a, R.id.location).equals("19.07, 72.87") && text(a, R.id.fullname).equals("Asha"));
        // Each pair is a view id name and its expected text; the ids are resolved by name at run
        // time, and the name doubles as the assertion message. current_phone stays empty because
        // it was never sent.
        String[][] fields = {{"email", "asha@mail.in"}, {"phone", "98411"}, {"imei1", "411"}, {"imei2", "4119"},
                {"brand", "Acme"}, {"model", "A1"}, {"version", "13"}, {"loan_number", "LN411"}, {"loan_amount_et", "30000"},
                {"tenure", "20"}, {"emi_amount", "1500"}, {"emi_start_date", "2024-01-01"}, {"emi_end_date", "2025-08-01"},
                {"current_phone", ""}};
        for (String[] f : fields) {
            assertEquals(f[0], f[1], text(a, a.getResources().getIdentifier(f[0], "id", a.getPackageName())));
        }
        String base = str(R.string.profilepic_base_url);
        // Each image view carries a Glide request for profilepic_base_url joined with the file
        // name stored in the record.
        assertTrue(glideModel(a.findViewById(R.id.profilePic)).contains(base + record("411", "profile_pic")));
        assertTrue(glideModel(a.findViewById(R.id.idProof1)).contains(base + record("411", "document")));
        assertTrue(glideModel(a.findViewById(R.id.idProof2)).contains(base + record("411", "document2")));

        // The location button sends ACTION_VIEW data containing loc: with the Firebase
        // coordinates.
        a.findViewById(R.id.openLocation).performClick();
        Intent maps = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertTrue(maps.getDataString().contains("loc:19.07,72.87"));

        // Tapping the loan amount reveals the loan section. The spinner starts at Pending, and
        // position 1 is saved as Completed, as the record read below confirms.
        a.findViewById(R.id.loan_amount).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loan_details).getVisibility());
        Spinner status = a.findViewById(R.id.status_spinner);
        assertEquals("Pending", status.getSelectedItem().toString());
        status.setSelection(1);
        a.findViewById(R.id.update).performClick();
        TestSupport.waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("Completed", record("411", "loanstatus"));

        // No location in Firebase: the record's own coordinates show.
        String other = enrol("Ravi", "412");
        UserDetailsActivity b = Robolectric.buildActivity(UserDetailsActivity.class, phone(UserDetailsActivity.class, "412", other)).setup().get();
        // The enrolment sent 73.85 and then 18.52, and they display as "18.52, 73.85", the later
        // part first.
        TestSupport.waitFor(() -> text(b, R.id.location).equals("18.52, 73.85"));
    }

    @Test
    public void controlsSwitchReachesBackendAndSectionsToggle() throws Exception {
        String uid = enrol("Asha", "511");
        UserActivity user = Robolectric.buildActivity(UserActivity.class, phone(UserActivity.class, "511", uid)).setup().get();
        TestSupport.waitFor(() -> user.findViewById(R.id.progress).getVisibility() == View.GONE && text(user, R.id.name).equals("Asha"));
        settle();
        // The intent that show_controls starts is kept and used twice below.
        user.findViewById(R.id.show_controls).performClick();
        Intent intent = shadowOf(user).getNextStartedActivity();
        assertEquals(ControlsActivity.class.getName(), intent.getComponent().getClassName());

        ControlsActivity a = Robolectric.buildActivity(ControlsActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
        View basic = a.findViewById(R.id.basicLayout);
        // The basic section starts collapsed, and its header toggles it open and shut.
        assertEquals(View.GONE, basic.getVisibility());
        a.findViewById(R.id.basic_showHide).performClick();
        assertEquals(View.VISIBLE, basic.getVisibility());
        Switch camera = a.findViewById(R.id.camera_switch);
        assertTrue(!camera.isChecked());
        // One tap turns the camera on and updates only its own key: camera becomes yes while call
        // stays no.
        camera.performClick();
        TestSupport.waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(camera.isChecked());
        assertEquals("yes", control("511", "camera"));
        assertEquals("no", control("511", "call"));
        a.findViewById(R.id.basic_showHide).performClick();
        assertEquals(View.GONE, basic.getVisibility());

        // A fresh screen built from the same intent reads the switch states back from the backend.
        ControlsActivity again = Robolectric.buildActivity(ControlsActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> again.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(((Switch) again.findViewById(R.id.camera_switch)).isChecked());
        assertTrue(!((Switch) again.findViewById(R.id.call_switch)).isChecked());
    }

    @Test
    public void photoFromUserActivityLoadsItsUrl() throws Exception {
        String uid = enrol("Asha", "611");
        UserActivity user = Robolectric.buildActivity(UserActivity.class, phone(UserActivity.class, "611", uid)).setup().get();
        TestSupport.waitFor(() -> text(user, R.id.name).equals("Asha"));
        // The PhotoUrl extra is profilepic_base_url plus the stored name, and PhotoViewActivity
        // passes exactly that URL to Glide as its model.
        user.findViewById(R.id.profilePic).performClick();
        Intent intent = shadowOf(user).getNextStartedActivity();
        String url = str(R.string.profilepic_base_url) + record("611", "profile_pic");
        assertEquals(url, intent.getStringExtra("PhotoUrl"));
        PhotoViewActivity a = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        assertTrue(glideModel(a.findViewById(R.id.photoView)).contains("model=" + url));
    }
}
