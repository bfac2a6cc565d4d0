/*
 * Exercises the app's Retrofit service interfaces directly against a locally started backend, with
 * no screen involved. setUp starts a fresh backend and builds a Retrofit on the app's base_url
 * resource with a lenient Gson converter, and tearDown stops the backend, so each test talks to
 * its own server. Every request goes through call(), which enqueues it and polls until the
 * callback has stored a response. first() turns list answers into org.json objects, and fetch()
 * downloads uploaded files over plain HTTP so they can be compared byte for byte with what was
 * sent.
 */
package in.velvobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.velvobex.services.GetCustomersAPi;
import in.velvobex.services.GetDealerDetailAPI;
import in.velvobex.services.GetDealerProfilePicAPI;
import in.velvobex.services.ProfilePicAPI;
import in.velvobex.services.RegisterCustomerAPI;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The calls with no screen, made through Retrofit as the app makes them. */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    private BackendServer backend;
    private Retrofit retrofit;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        Gson gson = new GsonBuilder().setLenient().create();
        // The base URL comes from the same string resource the app reads, so the test follows
        // whatever address that resource holds.
        retrofit = new Retrofit.Builder().baseUrl(string(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void registeredCustomerIsReadBackWithItsFiles() throws Exception {
        byte[] face = {(byte) 0xFF, (byte) 0xD8, 13, 10, 45, 45, 0, 7};
        byte[] idCard = {9, 8, 7, 13, 10, 13, 10, 0};
        // Every text value passes through text(), which wraps it in double quotes; the three files
        // go out under the part names document, profile_pic and document2 with different contents,
        // so mixing them up would fail the byte comparisons below.
        Response<ResponseBody> sent = call(retrofit.create(RegisterCustomerAPI.class).uploadProfile(
                text("dealer1"), text("John Doe"), text("john@mail.in"), text("9800000000"),
                text("2 Park Street"), text("Kolkata"), text("West Bengal"), text("India"),
                text("1500"), text("18000"), text("LN-7"), text("12"), text("2024-01-05"),
                text("2025-01-05"), text("351234567890123"), text("351234567890124"),
                text("Samsung"), text("A14"), text("13"), text("88.36"), text("22.57"),
                file("document", "id card.jpg", idCard), file("profile_pic", "face.jpg", face),
                file("document2", "pan.jpg", new byte[] {1})));
        // HTTP errors still arrive in onResponse rather than onFailure, so the status code has to
        // be checked explicitly.
        assertEquals(200, sent.code());

        GetCustomersAPi customers = retrofit.create(GetCustomersAPi.class);
        // Both arguments are passed already quoted, as text() quotes form parts; the new customer
        // is listed under "no", and the "yes" list checked at the end stays empty.
        JSONObject c = first(call(customers.getCustomers("\"dealer1\"", "\"no\"")));
        assertEquals("John Doe", c.getString("fullname"));
        assertEquals("2 Park Street", c.getString("address"));
        // The key is spelled as the server returns it; it holds 22.57, the twenty-first and last
        // text part of the upload.
        assertEquals("22.57", c.getString("latutude"));
        // Neither loanstatus nor current_phone was sent, so these values are the defaults the
        // backend fills in for a new record.
        assertEquals("Pending", c.getString("loanstatus"));
        assertEquals("", c.getString("current_phone"));
        // The single lookup is keyed by the first IMEI, quoted, and must resolve to the same uid
        // the list returned.
        JSONObject single = first(call(customers.getSingleCustomer("\"351234567890123\"")));
        assertEquals(c.getString("uid"), single.getString("uid"));
        assertEquals("Samsung", single.getString("device_brand"));
        // The record stores file names relative to profilepic_base_url, and the identity document
        // is served under that same base.
        String files = string(R.string.profilepic_base_url);
        assertArrayEquals(face, fetch(files + c.getString("profile_pic")));
        assertArrayEquals(idCard, fetch(files + c.getString("document")));
        // body() is Gson's parsed list, so an empty result prints as [].
        assertEquals("[]", call(customers.getCustomers("\"dealer1\"", "\"yes\"")).body().toString());
    }

    @Test
    public void profilePicIsReadBackAndServed() throws Exception {
        byte[] pic = {(byte) 0x89, 80, 78, 71, 13, 10, 26, 10, 0, 1};
        // The upload's response is not checked; the read-back below only succeeds if the picture
        // was stored under admin.
        call(retrofit.create(ProfilePicAPI.class).uploadProfile(text("admin"), file("profile_pic", "me.png", pic)));

        // Unlike getDealer below, this username is passed without surrounding quotes.
        JSONObject got = first(call(retrofit.create(GetDealerProfilePicAPI.class).getProfilePic("admin")));
        assertArrayEquals(pic, fetch(string(R.string.profilepic_base_url) + got.getString("profileimage")));
    }

    @Test
    public void dealerDetailsByUsername() throws Exception {
        JSONObject admin = first(call(retrofit.create(GetDealerDetailAPI.class).getDealer("\"admin\"")));
        // These values come from the admin account that TestSupport.startBackend seeds; keys_no
        // reads back as the string 100.
        assertEquals(TestSupport.ADMIN_EMAIL, admin.getString("email"));
        assertEquals("Admin", admin.getString("userType"));
        assertEquals("100", admin.getString("keys_no"));
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static RequestBody text(String value) {
        // The value is wrapped in literal double quotes and sent as form text, the same shape the
        // app sends.
        return RequestBody.create(MultipartBody.FORM, "\"" + value + "\"");
    }

    private static MultipartBody.Part file(String name, String fileName, byte[] bytes) {
        return MultipartBody.Part.createFormData(name, fileName, RequestBody.create(MediaType.parse("image/*"), bytes));
    }

    /** Read as the app reads a list: org.json over Gson's parsed list written back out as JSON. */
    private static JSONObject first(Response<ArrayList> response) throws Exception {
        // The body is a raw ArrayList of Gson-parsed maps, so it is written back to JSON and
        // reparsed with org.json; an empty list makes getJSONObject(0) throw.
        return new JSONArray(new Gson().toJson(response.body())).getJSONObject(0);
    }

    private static byte[] fetch(String url) throws Exception {
        // The request runs synchronously on a new client, and the status is not checked, so an
        // error page's bytes would simply fail the comparison.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    /** Enqueues as the app does and waits for the callback on the main looper. */
    private static <T> Response<T> call(Call<T> call) {
        // The reference carries the response from the callback to the polling code below.
        AtomicReference<Response<T>> got = new AtomicReference<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                got.set(response);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                // A transport failure becomes an AssertionError wrapping its cause instead of
                // leaving the reference empty.
                throw new AssertionError(t);
            }
        });
        TestSupport.waitFor(() -> got.get() != null);
        return got.get();
    }
}
