/*
 * Finds the launcher intent in the package manager, checks that it names LoginActivity, and starts
 * that activity with the intent. It then prints the text of every visible view and asserts that
 * the email field and the login button exist. The backend runs for the whole test and is stopped
 * in finally.
 */
package in.velvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.velvobex.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Starts the app as its launcher does: the backend replacement up, the manifest's launcher
 * activity started under Robolectric. Prints what the first screen shows, so that
 * `mvn -q test -Dtest=LauncherTest` is also the way to start the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherFromTheManifestShowsTheSignInScreen() {
        BackendServer backend = TestSupport.startBackend();
        // The finally block releases the backend's port even when an assertion fails, so later
        // tests can bind the same base_url.
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            assertNotNull(launch);
            assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
            List<String> shown = new ArrayList<>();
            // The walk starts at the decor view, so it also covers any text the window shows
            // outside the layout itself.
            collect(activity.getWindow().getDecorView(), shown);
            System.out.println("First screen (" + activity.getClass().getSimpleName() + "): " + shown);
            assertNotNull(activity.findViewById(R.id.etEmail));
            assertNotNull(activity.findViewById(R.id.btnLogin));
        } finally {
            backend.stop();
        }
    }

    /**
     * Walks the views depth first in child order and adds one entry for each visible TextView.
     */
    private static void collect(View view, List<String> shown) {
        // Returning here also skips the children, so an INVISIBLE or GONE group hides its whole
        // subtree, even children that are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint in brackets. An empty field hinted "Email" gives
            // "[Email]", and an empty one with no hint gives "[null]".
            shown.add(text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
