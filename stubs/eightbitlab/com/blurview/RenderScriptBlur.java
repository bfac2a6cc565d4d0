package eightbitlab.com.blurview;

import android.content.Context;

/** Plain stand-in for the BlurView library's RenderScript blur algorithm: it holds nothing. */
public class RenderScriptBlur {

    public RenderScriptBlur(Context context) {
    }
}
