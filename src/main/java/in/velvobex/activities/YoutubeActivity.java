/*
 * Shows a single web page, named by the help_video_url string resource, inside a WebView found in
 * the activity_main layout. onCreate inflates that layout before init() looks the view up, so that
 * lookup can find it.
 */
package in.velvobex.activities;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import in.velvobex.R;

/** Plays the help video, whose address is the help_video_url string, in a WebView. */
public class YoutubeActivity extends AppCompatActivity {

    WebView youtube_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    public void init() {
        youtube_video = findViewById(R.id.youtube_video);
        // Scripts are enabled so the page's script-driven player can run, and a plain
        // WebViewClient keeps the page's own links inside this WebView instead of handing them to
        // a browser app.
        youtube_video.getSettings().setJavaScriptEnabled(true);
        youtube_video.setWebViewClient(new WebViewClient());
        youtube_video.setWebChromeClient(new WebChromeClient());
        youtube_video.loadUrl(getResources().getString(R.string.help_video_url));
    }
}
