/*
 * Loads the Twitter profile page for the "account_name" extra into a WebView, which requires the
 * intent to carry extras, and shows it until the user leaves.
 */
package com.belvarex.future;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class TwitterAct extends Activity {
    String account_name;
    WebView webView;
    Activity activity =this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_accout);
        account_name=getIntent().getExtras().getString("account_name");
        webView=(WebView)findViewById(R.id.webView);
        webView.loadUrl("https://twitter.com/"+account_name);
    }
}
