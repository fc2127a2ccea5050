// Replacement for the FinestWebView library (not served here): the Builder keeps the WebView
// settings it is given and show(url) opens FinestWebViewActivity on that URL with them.
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;

public class FinestWebView {
    public static class Builder {
        private final Context context;
        private final Intent intent;

        public Builder(Context context) {
            this.context = context;
            this.intent = new Intent(context, FinestWebViewActivity.class);
        }

        private Builder set(String setting, boolean value) {
            intent.putExtra(setting, value);
            return this;
        }

        public Builder webViewJavaScriptEnabled(boolean value) {
            return set(FinestWebViewActivity.JAVASCRIPT, value);
        }

        public Builder webViewAllowFileAccess(boolean value) {
            return set(FinestWebViewActivity.FILE_ACCESS, value);
        }

        public Builder webViewLoadWithOverviewMode(boolean value) {
            return set(FinestWebViewActivity.OVERVIEW_MODE, value);
        }

        public Builder webViewUseWideViewPort(boolean value) {
            return set(FinestWebViewActivity.WIDE_VIEW_PORT, value);
        }

        public Builder webViewAllowContentAccess(boolean value) {
            return set(FinestWebViewActivity.CONTENT_ACCESS, value);
        }

        public Builder webViewSaveFormData(boolean value) {
            return set(FinestWebViewActivity.SAVE_FORM_DATA, value);
        }

        public Builder webViewDomStorageEnabled(boolean value) {
            return set(FinestWebViewActivity.DOM_STORAGE, value);
        }

        public Builder webViewAllowFileAccessFromFileURLs(boolean value) {
            return set(FinestWebViewActivity.FILE_ACCESS_FROM_FILE_URLS, value);
        }

        public Builder webViewAllowUniversalAccessFromFileURLs(boolean value) {
            return set(FinestWebViewActivity.UNIVERSAL_ACCESS_FROM_FILE_URLS, value);
        }

        public Builder webViewJavaScriptCanOpenWindowsAutomatically(boolean value) {
            return set(FinestWebViewActivity.OPEN_WINDOWS, value);
        }

        /**
         * Opens a bare WebView screen with no toolbar, menu or progress bar, unlike the real
         * library's screen.
         */
        public void show(String url) {
            intent.putExtra(FinestWebViewActivity.URL, url);
            // No FLAG_ACTIVITY_NEW_TASK is added, so the Builder should be given an Activity as
            // its context.
            context.startActivity(intent);
        }
    }
}
