/*
 * Robolectric tests of MoreAppActivity, which shows the developer's store page in a WebView. Each
 * test opens the activity through its full lifecycle, then drives the WebViewClient callbacks,
 * connectivity, the retry button and the back key by hand. Connectivity is faked through the
 * shadow of the real ConnectivityManager, so setting the active network to null makes the app look
 * offline. The checks read the activity's fields mAMoreWvMoreApp, mErrorView and mLoader directly,
 * so those must stay visible to this package.
 */
package com.teldalio.clonappmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final ShadowConnectivityManager connectivity = shadowOf(connectivityManager);
    /**
     * The expected address is the store's developer page with the developer_name string as its id,
     * so it follows that resource.
     */
    private final String storePage = "https://play.google.com/store/apps/dev?id=" + context.getString(R.string.developer_name);

    private MoreAppActivity open() {
        // setup() runs create, start and resume, so the first page load or error view has already
        // happened before any check.
        return Robolectric.buildActivity(MoreAppActivity.class, new Intent(context, MoreAppActivity.class)).setup().get();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void onlineLoadsTheStorePageWithLoaderWhileLoading() {
        MoreAppActivity activity = open();
        WebView webView = activity.mAMoreWvMoreApp;
        assertEquals(context.getString(R.string.more_app), activity.getSupportActionBar().getTitle());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(storePage, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.mErrorView.getVisibility());

        // Robolectric's WebView loads nothing, so the page callbacks are called directly:
        // onPageStarted must show the loader and onPageFinished must hide it.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, storePage, null);
        assertEquals(View.VISIBLE, activity.mLoader.getVisibility());
        client.onPageFinished(webView, storePage);
        assertEquals(View.GONE, activity.mLoader.getVisibility());
    }

    @Test
    public void offlineShowsTheErrorViewAndRetryTriesAgain() {
        // Saved before going offline so the same network can be restored for the second retry.
        NetworkInfo online = connectivityManager.getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        MoreAppActivity activity = open();
        View error = activity.mErrorView;
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(shadowOf(activity.mAMoreWvMoreApp).getLastLoadedUrl());
        String noInternet = context.getString(R.string.no_internet_connection);
        assertEquals(noInternet, text(error, R.id.error_title));
        assertEquals(noInternet, text(error, R.id.error_subtitle));
        ImageView image = error.findViewById(R.id.error_image);
        assertEquals(R.drawable.no_internet_connection, shadowOf(image.getDrawable()).getCreatedFromResId());
        View retry = error.findViewById(R.id.error_retry);
        assertEquals(context.getString(R.string.error_view_retry), text(error, R.id.error_retry));
        assertEquals(View.VISIBLE, retry.getVisibility());

        // While still offline, retry leaves the error showing and loads nothing; once the network
        // is back, the next retry hides the error and loads the store page.
        retry.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(shadowOf(activity.mAMoreWvMoreApp).getLastLoadedUrl());

        connectivity.setActiveNetworkInfo(online);
        retry.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(storePage, shadowOf(activity.mAMoreWvMoreApp).getLastLoadedUrl());
    }

    @Test
    public void storeLinksOpenTheMarketAndOtherLinksStayInTheWebView() {
        MoreAppActivity activity = open();
        WebView webView = activity.mAMoreWvMoreApp;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String appLink = "https://play.google.com/store/apps/details?id=com.example.app";

        assertTrue(client.shouldOverrideUrlLoading(webView, appLink));
        assertEquals("market://details?id=com.example.app", shadowOf(activity).getNextStartedActivity().getDataString());

        // checkActivities(true) makes starting an activity that has no handler throw, as the
        // market link has none here. The activity then loads the link in the WebView itself, and
        // the client returns false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(webView, appLink));
        assertEquals(appLink, shadowOf(webView).getLastLoadedUrl());

        // Any other address, even the store's apps home without details, is loaded in the WebView
        // with true returned and no activity started.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/page"));
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());

        String storeHome = "https://play.google.com/store/apps";
        assertTrue(client.shouldOverrideUrlLoading(webView, storeHome));
        assertEquals(storeHome, shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesBackInThePageHistoryThenCloses() {
        MoreAppActivity activity = open();
        WebView webView = activity.mAMoreWvMoreApp;
        // Two history entries let the first back press go back one page. The count stays 1 on the
        // second press because the WebView can no longer go back, so the activity finishes
        // instead.
        shadowOf(webView).pushEntryToHistory(storePage);
        shadowOf(webView).pushEntryToHistory("https://example.com/page");
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
