/*
 * Robolectric tests for the web-page fragments and the photo-choice pop-up. Each fragment is added
 * to a bare FragmentActivity. The tests then read the URL its WebView last loaded, click the back
 * control, recreate the activity, or pass links to the view's WebViewClient. The pop-up test shows
 * the pop-up over the decor view once per button, clicks that button, and checks the window
 * dimming and the order in which the listener is called.
 */
package com.n22.android.fragment.webfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.evletix.life.sfss.R;
import com.n22.android.util.Path;
import com.n22.android.util.PopCarmeraAndAlbum;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The web pages and the photo pop-up with no host in the app, each hosted by a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentsTest {

    /**
     * Sets up a bare activity and commits the fragment into the content frame with commitNow. The
     * commit is synchronous, so the fragment's views and WebView exist when this returns, and
     * callers can use shadowOf(getWebView()) at once.
     */
    private static FragmentActivity host(WebBasFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void termsLoadTheirPageAndBackGoesBackThenFinishes() {
        // The constructor takes the title and the URL directly; its first argument is null in
        // every test here.
        TermsFragment terms = new TermsFragment(null, "条款", "https://service.example/terms.html");
        FragmentActivity activity = host(terms);
        ShadowWebView web = shadowOf(terms.getWebView());
        assertEquals("https://service.example/terms.html", web.getLastLoadedUrl());
        assertEquals("条款", terms.webTitle.getText().toString());

        // With history available, back calls goBack once and leaves the activity running. Once
        // history is gone, the same click finishes the activity.
        web.setCanGoBack(true);
        terms.webplan_back.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        terms.webplan_back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void productDescriptionLoadsItsPageAndBackFinishes() {
        ProductDesFragment product = new ProductDesFragment(null, "产品", "https://service.example/product.html");
        FragmentActivity activity = host(product);
        assertEquals("https://service.example/product.html", shadowOf(product.getWebView()).getLastLoadedUrl());
        // Even with history available, the product page's back finishes the activity, unlike the
        // terms page.
        shadowOf(product.getWebView()).setCanGoBack(true);
        product.webplan_back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedPagesShowTheirPageAndTitleAgain() {
        // Runs the same recreate check on two fragment types. The plan URL carries a query string,
        // so the restored URL must keep it.
        for (WebBasFragment page : new WebBasFragment[]{new TermsFragment(null, "条款", "https://service.example/terms.html"),
                new PlanFragment(null, "计划书", "https://service.example/mobile/plan/config.html?userId=A1")}) {
            ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            // Recorded before recreate, because the rebuilt fragment has its own WebView and
            // shadow.
            String url = shadowOf(page.getWebView()).getLastLoadedUrl();
            screen.recreate(); // rotation: the framework rebuilds the fragment through its empty constructor
            // The fragment found by container id is a new instance. Its URL and title cannot come
            // from the constructor arguments, which the empty constructor never receives.
            WebBasFragment again = (WebBasFragment) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertEquals(url, shadowOf(again.getWebView()).getLastLoadedUrl());
            assertEquals(page.webTitle.getText().toString(), again.webTitle.getText().toString());
        }
    }

    @Test
    public void followedLinksStayInTheViewOnlyForTheAppsOwnPages() {
        PlanFragment plan = new PlanFragment(null, "计划书", "https://service.example/mobile/plan/config.html");
        FragmentActivity activity = host(plan);
        WebView view = plan.getWebView();
        // The app's root path as a file URL. root + "www/index.html" lies inside it, while root +
        // "../shared_prefs/app.xml" climbs out of it.
        String root = "file://" + Path.getRootPath(activity);
        for (String own : new String[]{"https://service.example/mobile/plan/coverage.html",
                "file:///android_asset/www/index.html#/plan", root + "www/index.html"}) {
            // For the app's own pages, shouldOverrideUrlLoading returns true and loads the URL
            // into the same view, so it becomes the last loaded URL. The loop covers a same-host
            // page, an asset page with a route fragment, and a file under the root.
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, own));
            assertEquals(own, shadowOf(view).getLastLoadedUrl());
        }
        String loaded = shadowOf(view).getLastLoadedUrl();
        for (String outside : new String[]{"https://other.example/page.html", root + "../shared_prefs/app.xml"}) {
            // Outside links also return true, but nothing is loaded, so the last own page stays
            // the last loaded URL.
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, outside));
            assertEquals(loaded, shadowOf(view).getLastLoadedUrl());
        }
        Intent browser = shadowOf(activity).getNextStartedActivity(); // the outside page goes to the browser
        assertEquals(Intent.ACTION_VIEW + " https://other.example/page.html", browser.getAction() + " " + browser.getData());
        // Only the outside web link starts an activity; the file URL that escapes the root starts
        // nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photoPopupButtonsCallTheListenerAndClose() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> calls = new ArrayList<String>();
        PopCarmeraAndAlbum pop = new PopCarmeraAndAlbum(activity);
        pop.setOnClickListener(new PopCarmeraAndAlbum.CallBackListenerAlubm() {
            public void CarmeraOnClickListener() {
                calls.add("camera");
            }

            public void AlumbOnClickListener() {
                calls.add("album");
            }

            public void CancelOnClickListener() {
                calls.add("cancel");
            }
        });
        // The pop-up is shown again for each button because each click closes it. The three clicks
        // must reach the camera, album and cancel callbacks in that order.
        for (int button : new int[]{R.id.album_camera, R.id.album_album, R.id.album_cancel}) {
            pop.show(activity.getWindow().getDecorView());
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // While the pop-up shows, the activity window's alpha is 0.5; closing the pop-up puts
            // it back to 1.
            assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
            window.getContentView().findViewById(button).performClick();
            assertFalse(window.isShowing());
            assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
        }
        assertEquals("[camera, album, cancel]", calls.toString());
    }
}
