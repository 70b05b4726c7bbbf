/*
 * An activity that opens the URL from its "link" extra in a WebView filling the screen above a
 * share button. The button shows a list dialog, built by AdMogoShareListAdapter, for the same
 * link.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.adsmogo.adapters.AdMogoShareListAdapter;

/** The in-app browser for ad links: shows the page of the extra "link", with a share list. */
public class AdsMogoWebView extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String link = getIntent().getStringExtra("link");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load in this view instead of in another
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button share = new Button(this);
        share.setText("分享");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list and a new dialog are built on each tap.
                ListView list = new ListView(AdsMogoWebView.this);
                list.setAdapter(new AdMogoShareListAdapter(AdsMogoWebView.this, link));
                new AlertDialog.Builder(AdsMogoWebView.this).setView(list).show();
            }
        });
        root.addView(share);
        setContentView(root);
        webView.loadUrl(link);
    }
}
