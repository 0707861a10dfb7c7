/*
 * Shows a web page in a WebView created in code and placed in a bound container. The page is the
 * link passed through start, or, when there is none, a feedback page built from the first stored
 * location token. When a page finishes loading, the toolbar title becomes the page's title for a
 * link, or the feedback title otherwise. onDestroy detaches and destroys the WebView.
 */
package com.calvotro.myweather.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.CommonApi;
import com.calvotro.myweather.presenter.Presenter;

import java.util.List;

public class FeedBackActivity extends BaseActivity {

    protected static String paramLinkKey = "PARAM_LINK";

    public static void start(Context context, String link) {
        // A null link starts nothing, so onCreate sees a null link only when the activity was
        // started some other way.
        if (link != null) {
            Intent intent = new Intent(context, FeedBackActivity.class);
            intent.putExtra(paramLinkKey, link);
            context.startActivity(intent);
        }
    }

    @Bind(R.id.web_view)
    FrameLayout webViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // The link and the presenter must both be in place before initWebView, which uses them to
        // choose the URL.
        link = getIntent().getStringExtra(paramLinkKey);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.title_web_loading));
        presenter = new Presenter(this);
        initWebView();
    }



    private void initWebView() {
        // The WebView is built with the activity as its context and added to the container after
        // its URL is set, rather than declared in the layout.
        webView = new WebView(FeedBackActivity.this);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, mixed content is blocked, so an https page will not load http
            // resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        List<String> tokens = presenter.getAllLocationTokens();
        String token = null;
        // token stays null when there are no stored locations, and is passed as it is to the
        // feedback URL builder.
        if (tokens != null && tokens.size() > 0) {
            token = tokens.get(0);
        }
        // without a link the feedback page is shown
        if (link == null) {
            webView.loadUrl(CommonApi.getFeedBackApi(this, token));
        } else {
            webView.loadUrl(link);
        }
        webViewContainer.addView(webView);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The toolbar starts with a loading title, and each finished page rebuilds it
                // through setToolbarTitle. A passed link uses the page's own title.
                if (link != null) {
                    setToolbarTitle(view.getTitle());
                } else {
                    setToolbarTitle(getString(R.string.setting_feed_back));
                }
            }
        });
        styleController.setViewBackground(findViewById(android.R.id.content), 0);
    }

    String link;
    WebView webView;
    Presenter presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from the container before it is destroyed, so it is out of the
        // view hierarchy when torn down; the field is then cleared.
        webViewContainer.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar style is applied when the menu is created; no menu items are inflated.
        styleController.setToolBarStyle(toolbar, 6);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        int id = item.getItemId();
        if (id == R.id.action_settings) {

        } else if (id == android.R.id.home) {
            // Up closes the page. Any other item except action_settings goes to the parent.
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
