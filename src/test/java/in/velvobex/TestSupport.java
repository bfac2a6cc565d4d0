package in.velvobex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Shared by the job tests: a fresh backend replacement per test, sign-in through the Auth
 * stand-in, and waiting for Retrofit's callbacks by idling the main looper.
 */
public final class TestSupport {
    public static final String ADMIN_EMAIL = "admin@velvobex.in";

    private TestSupport() {
    }

    /** Paths that the front of startBehindFront answers with status 500 instead of passing them on. */
    public static final Set<String> failing = ConcurrentHashMap.newKeySet();
    private static HttpServer front;

    /** Starts the backend replacement where the app's base_url points, with the seed data only. */
    public static BackendServer startBackend() {
        if (front != null) {
            front.stop(0);
            front = null;
        }
        failing.clear();
        return BackendServer.start(RuntimeEnvironment.getApplication().getString(R.string.base_url));
    }

    /**
     * A server that answers with an error status: the backend replacement on another port, behind
     * a front on base_url's port that answers the paths in failing with 500 and passes the rest on.
     */
    public static BackendServer startBehindFront() throws IOException {
        URI base = URI.create(RuntimeEnvironment.getApplication().getString(R.string.base_url));
        BackendServer behind = BackendServer.start("http://localhost:" + (base.getPort() + 1) + "/");
        front = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        front.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            int code = 500;
            byte[] out = "server error".getBytes(StandardCharsets.UTF_8);
            if (!failing.contains(path.substring(path.lastIndexOf('/') + 1))) {
                HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + (base.getPort() + 1) + ex.getRequestURI()).openConnection();
                c.setRequestMethod(ex.getRequestMethod());
                if (ex.getRequestHeaders().containsKey("Content-Type")) {
                    c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                    c.setDoOutput(true);
                    c.getOutputStream().write(ex.getRequestBody().readAllBytes());
                }
                code = c.getResponseCode();
                out = (code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            }
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        front.start();
        return behind;
    }

    public static void signIn(String email) {
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper with short sleeps until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts a JSON body to a backend path, as the app's JSON APIs do, and answers the reply. */
    public static String postJson(String path, String json) {
        try {
            String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
