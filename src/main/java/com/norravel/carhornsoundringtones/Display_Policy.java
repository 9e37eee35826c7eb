/*
 * Shows the bundled policy page from assets in a WebView. The on-screen back button and the system
 * back key both just finish the activity, which returns to the caller.
 */
package com.norravel.carhornsoundringtones;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Display_Policy extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton;
    WebView webView;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ppBack) {
            onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_policy);
        backButton = findViewById(R.id.ppBack);
        webView = findViewById(R.id.webview);

        webView.loadUrl("file:///android_asset/" + "pp_policy.html");

        backButton.setOnClickListener(this);
    }
}
