/*
 * Shows the bundled terms page full screen in a WebView, with an up arrow and title on the action
 * bar when one exists. TermsWebClient keeps every navigation inside the view. It shows the
 * progress bar when a page starts and hides it when the page finishes or an error is reported.
 */
package com.pelrarel.randomchat;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.callbacks.IronSourceActivity;

public class FullTermofUseActivity extends IronSourceActivity {
    public WebView termsWeb;
    public ProgressBar progressBar;
    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullterms);
        termsWeb = findViewById(R.id.fullterms);
        progressBar = findViewById(R.id.progresscete);
        // getSupportActionBar returns null when the theme has no action bar, and then all three
        // settings are skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Terms of Use");
        }

        termsWeb.loadUrl("file:///android_asset/ppandtu.html");
        termsWeb.getSettings().setJavaScriptEnabled(true);
        termsWeb.getSettings().setSaveFormData(true);
        termsWeb.getSettings().setBuiltInZoomControls(false);

        termsWeb.setWebViewClient(new TermsWebClient());




    }
    public class TermsWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here stops the system from opening the link in
            // another app.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            progressBar.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up is routed to onBackPressed, but the method still falls through to super, which
        // decides the return value for this item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Delegating to the dispatcher lets any enabled OnBackPressedCallback handle Back first;
        // with none, the activity finishes.
        getOnBackPressedDispatcher().onBackPressed();
    }
}
