/*
 * Tests the admin's upload and deletion of schemes and terms, which user types see them, the help
 * video and the dealer QR cards. Each test starts a backend and signs in as the admin; signInAs()
 * adds a user of another type through add_new_dealer.php and switches to it. open() clicks a view
 * and launches the activity that the click requested through start(), which checks the class and
 * waits for any progress overlay. upload() drives the add dialog, including a faked file pick, and
 * download() follows a row's link and compares the served bytes with the uploaded ones.
 */
package in.velvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import backend.BackendServer;
import in.velvobex.activities.DashboardActivity;
import in.velvobex.activities.MySchemes;
import in.velvobex.activities.MyTerms;
import in.velvobex.activities.QRCodesActivity;
import in.velvobex.activities.ShowSchemes;
import in.velvobex.activities.ShowTerms;
import in.velvobex.activities.YoutubeActivity;

/** Schemes, terms, the help video and the enrolment QR codes. */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        TestSupport.signIn(TestSupport.ADMIN_EMAIL);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Adds a user of that type and signs in as it. */
    static void signInAs(String username, String type) {
        // The string values carry escaped inner quotes, so they are stored in the same quoted form
        // as the app's form parts; the email is built from the username and reused to sign in.
        TestSupport.postJson("add_new_dealer.php", "{\"username\":\"\\\"" + username + "\\\"\",\"email\":\"\\\""
                + username + "@velvobex.in\\\"\",\"userType\":\"\\\"" + type + "\\\"\"}");
        TestSupport.signIn(username + "@velvobex.in");
    }

    static DashboardActivity dashboard() {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dashboard counts as ready once the user type label has text.
        TestSupport.waitFor(() -> ((TextView) d.findViewById(R.id.mytype)).length() > 0);
        return d;
    }

    /** Clicks view id of a and starts the activity that the click asked for. */
    static <T extends Activity> T open(Activity a, int id, Class<T> c) {
        a.findViewById(id).performClick();
        return start(shadowOf(a).getNextStartedActivity(), c);
    }

    static <T extends Activity> T start(Intent intent, Class<T> c) {
        assertEquals(c.getName(), intent.getComponent().getClassName());
        T t = Robolectric.buildActivity(c, intent).setup().get();
        // Screens without a progress view count as ready at once.
        TestSupport.waitFor(() -> t.findViewById(R.id.progress) == null
                || t.findViewById(R.id.progress).getVisibility() == View.GONE);
        return t;
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.mySchemeRecycle);
    }

    static View row(RecyclerView rv, int i) {
        // A tall 4000-pixel layout lets several rows be bound at the same time.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Fills in the upload form, picks a file through GET_CONTENT and saves. */
    static void upload(MySchemes a, String title, int flag, byte[] file) {
        // The count taken before the upload lets the wait demand exactly one new row.
        int before = list(a).getAdapter().getItemCount();
        a.findViewById(R.id.add_scheme).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.etTitle)).setText(title);
        ((EditText) form.findViewById(R.id.etDesc)).setText(title + " details");
        ((EditText) form.findViewById(R.id.startDate)).setText("01-01-2025");
        ((EditText) form.findViewById(R.id.endDate)).setText("31-01-2025");
        ((CheckBox) form.findViewById(flag)).setChecked(true);
        form.findViewById(R.id.fileSelect).performClick();
        // The file button must ask for a result with GET_CONTENT; the test registers bytes for a
        // content URI and returns it as the picked file before saving.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri uri = Uri.parse("content://files/" + title + ".pdf");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(file));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        form.findViewById(R.id.btnSave).performClick();
        TestSupport.waitFor(() -> list(a).getAdapter().getItemCount() == before + 1);
    }

    /** Taps the row's download and checks the file it opens, served under baseUrl. */
    static void download(Activity a, View row, int baseUrl, byte[] file) throws Exception {
        row.findViewById(R.id.download).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link must start with the given base URL resource and, when opened, serve exactly the
        // uploaded bytes.
        assertTrue(view.getDataString().startsWith(a.getString(baseUrl)));
        try (InputStream in = new URL(view.getDataString()).openStream()) {
            assertTrue(Arrays.equals(file, in.readAllBytes()));
        }
    }

    @Test
    public void adminUploadsListsAndDeletesSchemes() {
        MySchemes a = open(dashboard(), R.id.rlScheme, MySchemes.class);
        a.findViewById(R.id.add_scheme).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Saving an empty form sets the Required* error on the title and adds no row.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Required*", ((EditText) form.findViewById(R.id.etTitle)).getError().toString());
        assertEquals(0, list(a).getAdapter().getItemCount());

        upload(a, "Festive", R.id.dealer_cb, new byte[] {1, 2});
        upload(a, "Monsoon", R.id.sd_cb, new byte[] {3});
        // The list is newest first, so the second upload is on top.
        View top = row(list(a), 0);
        assertEquals("Monsoon", text(top, R.id.title));
        assertEquals("Monsoon details", text(top, R.id.desc));
        assertEquals("01-01-2025", text(top, R.id.start_date));
        assertEquals("31-01-2025", text(top, R.id.end_date));
        assertEquals("Festive", text(row(list(a), 1), R.id.title));

        // Deleting the top row leaves only the first upload.
        top.findViewById(R.id.delete).performClick();
        TestSupport.waitFor(() -> list(a).getAdapter().getItemCount() == 1);
        assertEquals("Festive", text(row(list(a), 0), R.id.title));
    }

    @Test
    public void aSchemeForDealersShowsToDealersOnlyAndOpensItsFile() throws Exception {
        // The admin screen is started directly here, without the dashboard.
        MySchemes admin = start(new Intent(RuntimeEnvironment.getApplication(), MySchemes.class), MySchemes.class);
        byte[] file = "scheme pdf".getBytes();
        upload(admin, "DealerOnly", R.id.dealer_cb, file);

        signInAs("dl1", "Dealer");
        ShowSchemes dealer = open(dashboard(), R.id.rlScheme, ShowSchemes.class);
        // The dashboard tells the screen the viewer is a Dealer; dealers get no add or delete
        // buttons but do see a scheme flagged for dealers.
        assertEquals("Dealer", dealer.getIntent().getStringExtra("AdminType"));
        assertEquals(View.GONE, dealer.findViewById(R.id.add_scheme).getVisibility());
        View shown = row(list(dealer), 0);
        assertEquals("DealerOnly", text(shown, R.id.title));
        assertEquals(View.GONE, shown.findViewById(R.id.delete).getVisibility());
        download(dealer, shown, R.string.offer_base_url, file);

        // A Distributor viewer gets an empty list, because the only scheme was flagged for dealers
        // alone.
        ShowSchemes distributor = start(new Intent(dealer, ShowSchemes.class).putExtra("AdminType", "Distributor"), ShowSchemes.class);
        assertEquals(0, list(distributor).getAdapter().getItemCount());
    }

    @Test
    public void termsTakeTheSamePathOnTheTermsCalls() throws Exception {
        // Terms are reached through show_documents and use the same form and list ids.
        MyTerms admin = open(dashboard(), R.id.show_documents, MyTerms.class);
        byte[] file = "terms pdf".getBytes();
        upload(admin, "Warranty", R.id.d_cb, file);

        // The terms flagged with d_cb are shown to a Distributor and served under terms_base_url,
        // while that user's scheme list stays empty.
        ShowTerms distributor = start(new Intent(admin, ShowTerms.class).putExtra("AdminType", "Distributor"), ShowTerms.class);
        download(distributor, row(list(distributor), 0), R.string.terms_base_url, file);
        ShowSchemes schemes = start(new Intent(admin, ShowSchemes.class).putExtra("AdminType", "Distributor"), ShowSchemes.class);
        assertEquals(0, list(schemes).getAdapter().getItemCount());
    }

    @Test
    public void helpVideoOpensInTheWebView() {
        YoutubeActivity y = open(dashboard(), R.id.rlVideo, YoutubeActivity.class);
        WebView video = y.findViewById(R.id.youtube_video);
        // The web view must have loaded exactly the help_video_url resource.
        assertEquals(y.getString(R.string.help_video_url), shadowOf(video).getLastLoadedUrl());
    }

    @Test
    public void dealerQrCardsShowTheirCodeAndVersion() {
        signInAs("dl2", "Dealer");
        DashboardActivity d = dashboard();
        // Each card's view id is paired with the drawable its QR screen must show, and the
        // screen's label must contain 11 or 12 to match.
        int[][] cards = {{R.id.qr11, R.drawable.qr11}, {R.id.qr12, R.drawable.qr12}};
        for (int[] card : cards) {
            assertEquals(View.VISIBLE, d.findViewById(card[0]).getVisibility());
            QRCodesActivity q = open(d, card[0], QRCodesActivity.class);
            ImageView code = q.findViewById(R.id.ivQrMain);
            assertEquals(card[1], shadowOf(code.getDrawable()).getCreatedFromResId());
            assertTrue(text(q.getWindow().getDecorView(), R.id.qrtype).contains(card[0] == R.id.qr11 ? "11" : "12"));
        }
    }
}
