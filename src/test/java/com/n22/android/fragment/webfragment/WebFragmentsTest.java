package com.n22.android.fragment.webfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;

import com.evletix.life.sfss.R;
import com.n22.android.util.PopCarmeraAndAlbum;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web pages and the photo pop-up with no host in the app, each hosted by a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentsTest {

    private static FragmentActivity host(WebBasFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void termsLoadTheirPageAndBackGoesBackThenFinishes() {
        TermsFragment terms = new TermsFragment(null, "条款", "https://service.example/terms.html");
        FragmentActivity activity = host(terms);
        ShadowWebView web = shadowOf(terms.getWebView());
        assertEquals("https://service.example/terms.html", web.getLastLoadedUrl());
        assertEquals("条款", terms.webTitle.getText().toString());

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
        shadowOf(product.getWebView()).setCanGoBack(true);
        product.webplan_back.performClick();
        assertTrue(activity.isFinishing());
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
        for (int button : new int[]{R.id.album_camera, R.id.album_album, R.id.album_cancel}) {
            pop.show(activity.getWindow().getDecorView());
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
            window.getContentView().findViewById(button).performClick();
            assertFalse(window.isShowing());
            assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
        }
        assertEquals("[camera, album, cancel]", calls.toString());
    }
}
