/*
 * Shows a developer's app list from the Play Store inside a WebView, sending store detail links to
 * the store app and keeping other navigation inside the view. onCreate binds the views with
 * ButterKnife, enables JavaScript and installs MoreAppWebViewClient before any load. It then
 * either loads the page or shows the error view when there is no network. The client's page
 * callbacks drive the shared loader, the error view's retry repeats the same network check and
 * load, and the back key walks WebView history before leaving the activity.
 */
package com.teldalio.clonappmessenger;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teldalio.clonappmessenger.utils.Loader;
import com.teldalio.clonappmessenger.utils.NetworkUtils;
import com.teldalio.clonappmessenger.widget.ErrorView;

public class MoreAppActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.aMore_wvMoreApp)
    WebView mAMoreWvMoreApp;
    @BindView(R.id.error_view)
    ErrorView mErrorView;
    @BindView(R.id.loader)
    Loader mLoader;

    /**
     * Routes link clicks and drives the loader: onPageStarted shows it and onPageFinished hides
     * it, so it follows each page load, redirects included.
     */
    public class MoreAppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("play.google.com") && url.contains("?")) {
                try {
                    String header = url.substring(url.lastIndexOf("?"));

                    // start Google Play Activity
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details" + header));
                    startActivity(marketIntent);
                    return true;
                } catch (ActivityNotFoundException anfe) {
                    mAMoreWvMoreApp.loadUrl(url);
                    return false;
                }
            } else {
                // Every other URL loads in this same WebView rather than an external browser, and
                // returning true marks the load as handled here.
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default implementation forwards to the String overload above with the request's
            // URL, so platforms that call this variant still get the store rewrite.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoader(R.string.please_wait);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoader();
            super.onPageFinished(view, url);
        }

    }

    /**
     * Overview mode with a wide viewport scales the page to the screen width, and the zoom buttons
     * are turned off.
     */
    private void loadPage(String url) {
        mAMoreWvMoreApp.loadUrl(url);
        mAMoreWvMoreApp.getSettings().setLoadWithOverviewMode(true);
        mAMoreWvMoreApp.getSettings().setUseWideViewPort(true);
        mAMoreWvMoreApp.getSettings().setBuiltInZoomControls(false);
        mAMoreWvMoreApp.getSettings().setDisplayZoomControls(false);
        mAMoreWvMoreApp.setScrollbarFadingEnabled(true);
    }

    public void showLoader(int message) {
        mLoader.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loader first so it never stays over the error view, then fills the view with the
     * offline image, texts and a retry button.
     */
    public void showError() {
        hideLoader();
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setImage(R.drawable.no_internet_connection);
        mErrorView.setTitle(R.string.no_internet_connection);
        mErrorView.setSubtitle(getString(R.string.no_internet_connection));
        mErrorView.setRetryButtonText(getString(R.string.error_view_retry));
        mErrorView.showRetryButton(true);
    }

    public void hideLoader() {
        mLoader.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        ButterKnife.bind(this);
        setUpToolbar(mToolbar, getString(R.string.more_app));

        // JavaScript and the client are set before the first loadPage, so the first page already
        // passes through MoreAppWebViewClient.
        mAMoreWvMoreApp.getSettings().setJavaScriptEnabled(true);
        mAMoreWvMoreApp.setWebViewClient(new MoreAppWebViewClient());

        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
            // The developer_name string resource is appended as the id query parameter of the
            // store's developer page.
            loadPage("https://play.google.com/store/apps/dev?id=" + getString(R.string.developer_name));
        } else {
            showError();
        }

        mErrorView.setOnRetryListener(new ErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Hides the error view before retrying; if the device is still offline, showError
                // makes it visible again.
                mErrorView.setVisibility(View.GONE);
                if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                    loadPage("https://play.google.com/store/apps/dev?id=" + getString(R.string.developer_name));
                } else {
                    showError();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first, and only when there is none does the
        // default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAMoreWvMoreApp.canGoBack()) {
            mAMoreWvMoreApp.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
