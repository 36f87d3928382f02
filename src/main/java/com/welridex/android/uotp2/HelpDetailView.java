/*
 * Shows a help page in a WebView with JavaScript on, clearing the cache before loading. The back
 * key steps back through the page history first. Leaving the screen deletes the files under the
 * app's cache directory.
 */
package com.welridex.android.uotp2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.io.File;

import app.data.HelpDetailWebClient;

public class HelpDetailView extends UOTPActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitle(R.string.title_help_detail, R.layout.view_help_detail, true);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.loadUrl("https://www.vendor.example/s2/download.html");
        webView.setWebViewClient(new HelpDetailWebClient(this));
    }

    @Override
    public void onDestroy() {
        clearCacheFiles(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed here only when it is back and the page has history to return to.
        if ((keyCode != KeyEvent.KEYCODE_BACK) || !webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        } else {
            webView.goBack();
            return true;
        }
    }

    public final void clearCacheFiles(File dir) {
        // A null argument means start at the app cache directory; the recursion passes
        // subdirectories.
        File directory = dir != null ? dir : this.getCacheDir();
        File[] files;

        if (directory != null) {
            files = directory.listFiles();
        } else {
            return;
        }
        try {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Subdirectories are emptied, but the directories themselves are not deleted.
                    clearCacheFiles(files[i]);
                } else {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
        }
    }
}
