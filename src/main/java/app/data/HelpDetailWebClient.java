/*
 * WebView client that keeps every followed link inside the same WebView by loading the URL itself.
 */
package app.data;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welridex.android.uotp2.HelpDetailView;

public class HelpDetailWebClient extends WebViewClient {

    public final HelpDetailView view;

    public HelpDetailWebClient(HelpDetailView view) {
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The parameter named view shadows the field, so this loads into the WebView, not the
        // HelpDetailView.
        view.loadUrl(url);
        return true;
    }
}
