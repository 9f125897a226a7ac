// Stand-in for the CMB (China Merchants Bank) keyboard SDK (not served), written from the app's calls.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

/** The bank's secure keyboard; the stand-in handles no URL, so the WebView loads it as usual. */
public class CMBKeyboardFunc {
    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
