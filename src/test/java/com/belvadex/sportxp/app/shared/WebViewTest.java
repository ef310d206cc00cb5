package com.belvadex.sportxp.app.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.SXApplication;
import com.belvadex.sportxp.app.main.MainActivity;
import com.belvadex.sportxp.model.NavDrawerItem;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * Absolute URL of the server's test page, derived once per class.
     */
    private static String page;

    @BeforeClass
    public static void server() {
        // Swaps the API's /v1/ segment for the page path, so a base ending in /v1/ becomes one
        // ending in /pages/club.html.
        page = Harness.server().baseUrl().replace("/v1/", "/pages/club.html");
    }

    @Before
    public void signedOut() {
        // Clears any user left by an earlier test, so only a test that calls Harness.signIn is
        // signed in.
        CurrentUser.setUser(null);
    }

    private static MainActivity openLink(String flags) {
        MainActivity main = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The flags follow the page URL after &, and the page has no query of its own, so they are
        // parameters of the sportxp link rather than of the page.
        main.onNavDrawerItemClick(0, new NavDrawerItem("", "", "sportxp://web?url=" + page + "&" + flags, true));
        return main;
    }

    @Test
    public void authenticatedLinkOpensTheInAppPageWithTheAccessToken() {
        Harness.signIn("mario.rossi@example.com");
        openLink("isExternal=false&isAuthenticated=true");

        WebViewActivity web = Harness.launch(Harness.nextStartedActivity());
        WebView view = web.findViewById(R.id.webView);
        // An exact match proves the access token is the only thing appended to the page URL.
        assertEquals(page + "?accessToken=" + SXApplication.Companion.getTokenProvider().getAccessToken(), shadowOf(view).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void externalLinkGoesToTheBrowserAndAuthenticatedOneAsksSignedOutUsersToSignIn() {
        openLink("isExternal=true&isAuthenticated=false");
        Intent browser = Harness.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(page), browser.getData());

        MainActivity main = openLink("isExternal=false&isAuthenticated=true");
        assertEquals("You need to sign in to use this feature.", Ui.message(Ui.dialog(main.getSupportFragmentManager())));
    }

    @Test
    public void linksNoInstalledAppOpensAndWindowsOpenedByScriptLeaveThePageOpen() {
        openLink("isExternal=false&isAuthenticated=false");
        WebViewActivity web = Harness.launch(Harness.nextStartedActivity());
        WebView view = web.findViewById(R.id.webView);
        // Makes starting an activity fail when no installed app resolves the intent, as for the
        // spotify: URI below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // True means the client handles the URL itself, so the WebView does not try to load it,
        // even though no app can open it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "spotify:track:1"));
        // window.open from script: the hit test has no link.
        assertFalse(shadowOf(view).getWebChromeClient().onCreateWindow(view, false, false, Message.obtain()));
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "spotify:track:1"));
        // A user's tap on such a link, with an anchor hit test, also creates no window.
        assertFalse(shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true, Message.obtain()));
        // The WebView still shows the original page, so neither call navigated away.
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }
}
