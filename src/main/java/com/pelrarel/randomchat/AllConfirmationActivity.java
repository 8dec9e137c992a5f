/*
 * Gates first use behind a terms screen: the bundled terms page is shown in a WebView, and the
 * accept button proceeds only when both check boxes are ticked. On accept it writes true under the
 * CipherClient.tcondpar() key in the package-named SharedPreferences, the same flag AppOpenManager
 * reads after the splash to choose between this screen and MainActivity. It then launches
 * MainActivity and finishes. At creation, the text view's URL spans are swapped for
 * PrivacyLinkSpan instances, so taps on its links go through that span's onClick.
 */
package com.pelrarel.randomchat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.IronSourceActivity;

import net.idik.lib.cipher.so.CipherClient;

public class AllConfirmationActivity extends IronSourceActivity {
    public WebView termsWeb;
    public Button acceptButton;
    public CheckBox firstCheck, secondCheck;
    public TextView termText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allconfirmation_activity);

        termsWeb = findViewById(R.id.termsweb);
        acceptButton = findViewById(R.id.accept_button);
        firstCheck = findViewById(R.id.first_check);
        secondCheck = findViewById(R.id.second_check);
        termText = findViewById(R.id.termtextview);


        termsWeb.loadUrl("file:///android_asset/ppandtu.html");
        termsWeb.getSettings().setJavaScriptEnabled(true);
        termsWeb.getSettings().setSaveFormData(true);
        termsWeb.getSettings().setBuiltInZoomControls(false);

        termsWeb.setWebViewClient(new TermsWebViewClient());


        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both boxes are required. With either unticked, nothing is stored and only the
                // toast appears, so the user stays on this screen.
                if (firstCheck.isChecked() && secondCheck.isChecked()) {
                    SharedPreferences sharedPreferences = AllConfirmationActivity.this.getSharedPreferences(AllConfirmationActivity.this.getPackageName(), Context.MODE_PRIVATE);
                    // apply() writes to disk asynchronously but updates the in-memory preferences
                    // at once, so a later read in this process already sees true.
                    sharedPreferences.edit().putBoolean(CipherClient.tcondpar(), true).apply();

                        MainActivity.launchMainActivity(AllConfirmationActivity.this);
                        // finish() removes this screen from the back stack, so Back from
                        // MainActivity does not return to the terms.
                        finish();

                } else {
                    Toast.makeText(getApplicationContext(), "Check above options to continue", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // LinkMovementMethod is what routes taps on ClickableSpan ranges to their onClick; without
        // it the replacement spans would be drawn but would not react.
        termText.setMovementMethod(LinkMovementMethod.getInstance());
        Spanned spannable = (Spanned) termText.getText();
        // The listener declares no methods; it is passed so that PrivacyLinkSpan.onClick, which
        // acts only when its listener is non-null, goes ahead.
        PrivacyLinkSpan.LinkClickListener listener = new PrivacyLinkSpan.LinkClickListener() {

        };

        // Replace every URL span in the text with a span that opens the policy page
        SpannableString spannableString = new SpannableString(spannable);
        int start = 0;
        int end = spannableString.length();
        URLSpan[] spans = spannableString.getSpans(start, end, URLSpan.class);

        for (URLSpan span : spans) {
            // Start, end and flags are read before removal because getSpanStart and getSpanEnd
            // return -1 once the span is detached; reusing them keeps the same characters
            // clickable with the same behaviour.
            int spanStart = spannableString.getSpanStart(span);
            int spanEnd = spannableString.getSpanEnd(span);
            int spanFlags = spannableString.getSpanFlags(span);
            spannableString.removeSpan(span);
            spannableString.setSpan(new PrivacyLinkSpan(span.getURL(), listener), spanStart, spanEnd, spanFlags);
        }

        // The spans were changed on a new SpannableString, not on the view's own text, so the copy
        // must be set back for the change to show.
        termText.setText(spannableString);
    }


    public class TermsWebViewClient extends WebViewClient {


        /**
         * Loading the URL in this same view and returning true stops the system from handing the
         * link to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }


    /**
     * A ClickableSpan that, when tapped and holding a non-null listener, starts an ACTION_VIEW
     * intent from the tapped widget's context.
     */
    public static class PrivacyLinkSpan extends ClickableSpan {

        public interface LinkClickListener {
        }

        public String url;
        public LinkClickListener listener;

        public PrivacyLinkSpan(String url, LinkClickListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {

                // Always opens the policy page, whatever URL the span carried
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-docs.example/statement/"));
                    // startActivity throws ActivityNotFoundException when no app can handle the
                    // intent; the catch keeps a tap from crashing and only prints the trace.
                    widget.getContext().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
