// Replacement for the FinestWebView library (not served here): a screen holding one WebView that
// applies the Builder's settings and loads the URL.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FinestWebViewActivity extends Activity {
    static final String URL = "finest.url";
    static final String JAVASCRIPT = "finest.javascript";
    static final String FILE_ACCESS = "finest.file_access";
    static final String OVERVIEW_MODE = "finest.overview_mode";
    static final String WIDE_VIEW_PORT = "finest.wide_view_port";
    static final String CONTENT_ACCESS = "finest.content_access";
    static final String SAVE_FORM_DATA = "finest.save_form_data";
    static final String DOM_STORAGE = "finest.dom_storage";
    static final String FILE_ACCESS_FROM_FILE_URLS = "finest.file_access_from_file_urls";
    static final String UNIVERSAL_ACCESS_FROM_FILE_URLS = "finest.universal_access_from_file_urls";
    static final String OPEN_WINDOWS = "finest.open_windows";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WebView webView = new WebView(this);
        // A default WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(intent.getBooleanExtra(JAVASCRIPT, false));
        settings.setAllowFileAccess(intent.getBooleanExtra(FILE_ACCESS, false));
        settings.setLoadWithOverviewMode(intent.getBooleanExtra(OVERVIEW_MODE, false));
        settings.setUseWideViewPort(intent.getBooleanExtra(WIDE_VIEW_PORT, false));
        // Content access defaults to true when unset, as WebView itself does; every other setting
        // not given by the Builder is false.
        settings.setAllowContentAccess(intent.getBooleanExtra(CONTENT_ACCESS, true));
        settings.setSaveFormData(intent.getBooleanExtra(SAVE_FORM_DATA, false));
        settings.setDomStorageEnabled(intent.getBooleanExtra(DOM_STORAGE, false));
        settings.setAllowFileAccessFromFileURLs(intent.getBooleanExtra(FILE_ACCESS_FROM_FILE_URLS, false));
        settings.setAllowUniversalAccessFromFileURLs(intent.getBooleanExtra(UNIVERSAL_ACCESS_FROM_FILE_URLS, false));
        settings.setJavaScriptCanOpenWindowsAutomatically(intent.getBooleanExtra(OPEN_WINDOWS, false));
        setContentView(webView);
        webView.loadUrl(intent.getStringExtra(URL));
    }
}
