/*
 * Shows the page named by the VIDEO_URL intent extra in a WebView with JavaScript on. Back walks
 * the page's own history before leaving the screen, and the WebView is destroyed with the
 * activity.
 */
package br.com.dormelin;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.painelstream2.cafecomdeus.R;

import androidx.appcompat.app.AppCompatActivity;

public class PlayerVideoYoutube extends AppCompatActivity {
    public WebView webView;

    @Override
    public final void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);

        webView = findViewById(R.id.webView);

        Bundle extras = getIntent().getExtras();
        String url = null;
        // With no extras, url stays null.
        if (extras != null)
            url = extras.getString("VIDEO_URL");

        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps link loads inside this view rather than handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}
