/*
 * Runs WebPlanActivity and its PlanFragment against an in-process Jetty server that answers the
 * product information service on loopback, so calls made through HessianUtil reach a real HTTP
 * endpoint. Class setup starts the server, records every request's X-Test header, and publishes
 * the base URL through the sfss.mobile.baseUrl property, which must be set before the app's first
 * call. Each test launches the screen from an intent, waits for its WebView, then calls the page's
 * JavaScript bridge objects directly. It checks loaded URLs, dialogs, started intents and the
 * shares and mails lists held by the servlet. waitFor keeps idling the main looper while
 * background work finishes.
 */
package com.n22.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.evletix.intserv.coverage.bmodel.CoverPrintMailBO;
import com.evletix.life.sfss.R;
import com.n22.android.fragment.webfragment.PlanFragment;
import com.n22.android.fragment.webfragment.WebBasFragment;
import com.n22.android.plug.MADevice;
import com.n22.android.plug.MAWebview;
import com.n22.android.util.HessianUtil;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.mobile.ProductInfoStandIn;

/** The plan screen against the mobile server's stand-in, served by Jetty on 127.0.0.1. */
@RunWith(HessianRobolectricRunner.class)
public class WebPlanActivityTest {

    /**
     * The page's base address; expected URLs append the query that the activity builds.
     */
    private static final String PLAN_URL = "https://service.example/mobile/plan/config.html";
    private static Server server;
    private static ProductInfoStandIn mobile;
    /**
     * Jetty's threads add to this list while the test thread reads it, hence a copy-on-write list.
     */
    private static final List<String> testHeaders = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void startMobileServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the connector once the
        // server has started.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler(server, "/mobile");
        context.setClassLoader(WebPlanActivityTest.class.getClassLoader()); // Hessian's serializers load through it
        mobile = new ProductInfoStandIn();
        context.addServlet(new ServletHolder(mobile), "/servlet/mhessian/com.evletix.intserv.coverage.product.ProductInfoService");
        // The header is recorded through String.valueOf, so a request without it adds "null"
        // before being passed on.
        context.addFilter(new FilterHolder((Filter) (request, response, chain) -> {
            testHeaders.add(String.valueOf(((HttpServletRequest) request).getHeader("X-Test")));
            chain.doFilter(request, response);
        }), "/*", EnumSet.of(DispatcherType.REQUEST));
        server.start();
        // The chosen port is known only after start, so the property is set last.
        System.setProperty("sfss.mobile.baseUrl", "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/mobile");
    }

    @AfterClass
    public static void stopMobileServer() throws Exception {
        // Cleared so that later test classes do not reach this stopped server.
        System.clearProperty("sfss.mobile.baseUrl");
        server.stop();
    }

    /**
     * Polls up to 500 times with a 20 ms pause, about ten seconds, idling the main looper each
     * round so posted callbacks run. The final call fails the test if the condition still does not
     * hold.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    private static PlanFragment plan(WebPlanActivity activity) {
        // Returns null until the fragment manager has added the fragment to the webplan_content
        // container.
        return (PlanFragment) activity.getSupportFragmentManager().findFragmentById(R.id.webplan_content);
    }

    /** Starts the plan screen with the intent and waits for its page. */
    private static PlanFragment launch(Intent intent) throws Exception {
        final WebPlanActivity activity = Robolectric.buildActivity(WebPlanActivity.class, intent).setup().get();
        // The fragment and its WebView appear only after posted work runs, so launch waits for
        // both before returning.
        waitFor(() -> plan(activity) != null && plan(activity).getWebView() != null);
        return plan(activity);
    }

    private static String loaded(PlanFragment plan) {
        return shadowOf(plan.getWebView()).getLastLoadedUrl();
    }

    /** The page's bridge object of that name. */
    private static <T> T js(PlanFragment plan, String name, Class<T> type) {
        // Robolectric's WebView shadow keeps each object given to addJavascriptInterface under its
        // name, so the test calls the bridge exactly as the page would.
        return type.cast(shadowOf(plan.getWebView()).getJavascriptInterface(name));
    }

    /**
     * Asks the server, through HessianUtil and with the device's ANDROID_ID, for the check key, so
     * the expected URLs never hard-code it.
     */
    private static String checkKey(int userType, String userId) {
        String deviceID = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        Object key = HessianUtil.getUserData(new HashMap<String, String>(), userType, userId, deviceID, null).get("checkKey");
        assertNotNull(key);
        return key.toString();
    }

    private static Intent userIntent() {
        return new Intent().putExtra("userID", "A001").putExtra("userType", 2);
    }

    @Test
    public void startsTheWaysThePluginsAndMainScreenStartIt() throws Exception {
        Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // MAWebview starts the plan screen from a plain activity, and the intent it started is
        // replayed into a real launch, so the test covers the extras that plugin builds.
        new MAWebview().queryEntryCheckKey(null, page, "{\"userId\":\"A001\",\"userType\":\"2\"}");
        PlanFragment plan = launch(shadowOf(page).getNextStartedActivity());
        assertEquals(PLAN_URL + "?userId=A001&userType=2&checkKey=" + checkKey(2, "A001"), loaded(plan));

        new MADevice().showThirdAppUrl(null, page, "{\"title\":\"计划书\",\"userId\":\"B002\",\"user\":\"u\",\"name\":\"n\","
                + "\"userType\":\"1\",\"productId\":\"P9\",\"token\":\"t\"}");
        plan = launch(shadowOf(page).getNextStartedActivity());
        // Each field of the JSON goes into the query in the order shown, followed by that user's
        // check key.
        assertEquals(PLAN_URL + "?userId=B002&userType=1&user=u&name=n&productId=P9&token=t&checkKey=" + checkKey(1, "B002"),
                loaded(plan));
        assertEquals("计划书", plan.webTitle.getText().toString());

        // the main screen (showShortcutWithThirdSysUrl): the given page as it is
        plan = launch(new Intent().putExtra("title", "第三方").putExtra("urlData", "https://third.example/page"));
        assertEquals("https://third.example/page", loaded(plan));
    }

    @Test
    public void forwardsTheCallersHeadersToTheMobileServer() {
        testHeaders.clear();
        // The first argument supplies request headers; the filter's record proves the header
        // reached the server.
        HessianUtil.getUserData(Collections.singletonMap("X-Test", "forwarded"), 2, "A001", "d", null);
        assertEquals(Collections.singletonList("forwarded"), testHeaders);
    }

    @Test
    public void sharesThroughEachTargetAndRecordsTheShare() throws Exception {
        PlanFragment plan = launch(userIntent());
        ShadowActivity activity = shadowOf(plan.getActivity());
        // Four targets; the two WeChat buttons send to the same package, as the sent list shows.
        int[] targets = {R.id.share_wechat, R.id.share_wechat1, R.id.share_qq, R.id.share_weibo};
        mobile.shares.clear();
        for (int target : targets) {
            // Each call opens the share dialog, and clicking a target must close it.
            js(plan, "stub", WebBasFragment.JS2Java.class).jsMethod("{\"title\":\"Plan\",\"desc\":\"For you\",\"url\":\"https://p.example/1\",\"coverPrdId\":\"P1\"}");
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(target).performClick();
            assertFalse(dialog.isShowing());
        }
        // The Weibo share carries the title and the others carry the description, each followed by
        // the URL.
        String[] sent = {"com.sina.weibo: Plan https://p.example/1", "com.tencent.mobileqq: For you https://p.example/1",
                "com.tencent.mm: For you https://p.example/1", "com.tencent.mm: For you https://p.example/1"};
        for (String expected : sent) { // the latest first
            Intent share = activity.getNextStartedActivity();
            assertEquals(expected, share.getPackage() + ": " + share.getStringExtra(Intent.EXTRA_TEXT));
        }
        // The share is recorded on the server asynchronously, so the test waits for one entry per
        // target.
        waitFor(() -> mobile.shares.size() == targets.length);
        for (int i = 0; i < targets.length; i++) {
            assertEquals("P1", mobile.shares.get(i).getCoverPrdId());
        }
        // The sum checks the four share-way codes together, without relying on the order in which
        // the records arrive.
        assertEquals(10, mobile.shares.stream().mapToInt(share -> share.getShareWay()).sum());

        // An empty JSON object still opens the dialog, and its cancel button closes it.
        js(plan, "stub", WebBasFragment.JS2Java.class).jsMethod("{}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buildsThePdfFromBodyAndTemplateThenOpensIt() throws Exception {
        PlanFragment plan = launch(userIntent());
        ShadowActivity activity = shadowOf(plan.getActivity());
        // The body is handed over first; the template id call that follows leads to the PDF being
        // written and a viewer being started.
        js(plan, "stub5", WebBasFragment.JS2Java5.class).jsMethod("body of the plan");
        js(plan, "stub6", WebBasFragment.JS2Java6.class).jsMethod("T7");
        waitFor(() -> activity.peekNextStartedActivity() != null);
        Intent open = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", open.getAction() + " " + open.getType());
        // The file is saved under the external storage's taiping folder, and its first four bytes
        // must be the PDF signature.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "taiping").listFiles();
        assertEquals("%PDF", new String(Files.readAllBytes(saved[0].toPath()), "ISO-8859-1").substring(0, 4));
    }

    @Test
    public void sendsTheMailWithThePdfBodyToTheAddressEntered() throws Exception {
        PlanFragment plan = launch(userIntent());
        js(plan, "stub5", WebBasFragment.JS2Java5.class).jsMethod("body of the plan");
        // stub9 opens the mail dialog, taking the template id and subject from its JSON.
        js(plan, "stub9", WebBasFragment.JS2Java9.class).jsMethod("{\"templateId\":\"T7\",\"subject\":\"Your plan\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mail_ed)).setText("a@b.example");
        // Cleared just before the click so that only this send is counted.
        mobile.mails.clear();
        dialog.findViewById(R.id.mail_ok).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> mobile.mails.size() == 1);
        CoverPrintMailBO mail = mobile.mails.get(0);
        // The print parameter carries the body passed to stub5 as UTF-8 bytes, so the body set
        // earlier travels with the mail.
        assertEquals("a@b.example|T7|Your plan|body of the plan",
                mail.getTomail() + "|" + mail.getTemplateId() + "|" + mail.getSubject() + "|" + new String(mail.getPrintParam(), "UTF-8"));

        js(plan, "stub9", WebBasFragment.JS2Java9.class).jsMethod("{}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.mail_close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scanTitleAndSaveButtonFollowThePage() throws Exception {
        PlanFragment plan = launch(userIntent());
        WebPlanActivity activity = (WebPlanActivity) plan.getActivity();
        // Scanning starts the camera activity for result. The returned extras reach the page as a
        // setOcrInfo call whose apostrophe is escaped for the JavaScript string.
        js(plan, "OCR", WebBasFragment.ScanOcr.class).scan();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.kernal.passportreader.sdk.CameraActivity", scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("name", "O'Neil"));
        assertEquals("javascript:setOcrInfo('{\"name\":\"O\\'Neil\"}')", loaded(plan));

        js(plan, "ANDROID", WebBasFragment.Js2AdrShow.class).changeTitle("新标题");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新标题", plan.webTitle.getText().toString());

        View save = activity.findViewById(R.id.webplan_bottom);
        // stub3 with 1 shows the save bar and hides r_group, and 0 reverses both. Clicking save
        // asks the page to pass its templateId on to stub6.
        js(plan, "stub3", WebBasFragment.JS2Java3.class).jsMethod("1");
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.r_group).getVisibility());
        save.performClick();
        assertEquals("javascript:{stub6.jsMethod(window.templateId);}", loaded(plan));
        js(plan, "stub3", WebBasFragment.JS2Java3.class).jsMethod("0");
        assertEquals(View.GONE, save.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.r_group).getVisibility());
    }
}
