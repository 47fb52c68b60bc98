/*
 * Checks the plug that opens other apps. The test makes an app launchable by registering a
 * launcher activity with the shadow package manager, then checks which screen each action starts.
 * Without the app, the open call answers N and starts nothing. The install-page and URL actions
 * start view intents.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

public class MAThirdSysInteractTest extends PlugTestBase {

    /**
     * The answer suffix when a launchable app was found and started.
     */
    private static final String YES = " {\"canOpenExamSysApp\":\"Y\"}";

    /** Installs an app with a launcher screen. */
    private void install(String packageName) {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // The component is the package name plus ".Main". With the main/launcher filter below, a
        // launch intent looked up for the package resolves to it.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void opensTheExamAppWhenInstalledElseTheInstallPageOrAUrl() throws Exception {
        assertTrue(exec("MAThirdSysInteract.openExamSysApp", "").endsWith(" {\"canOpenExamSysApp\":\"N\"}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        exec("MAThirdSysInteract.openViewInstallApp", "");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://training.example/appapi/course_web/appcourse/appshare#/", page.getDataString());
        exec("MAThirdSysInteract.openUrl", "{\"url\":\"http://exam.example/\"}");
        assertEquals("http://exam.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        install("com.kuaixun100.pxwkt");
        assertTrue(exec("MAThirdSysInteract.openExamSysApp", "").endsWith(YES));
        assertEquals("com.kuaixun100.pxwkt", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void opensWeChatWhenInstalled() throws Exception {
        assertTrue(exec("MAThirdSysInteract.openWeiXin", "").endsWith(" s您还没有安装微信，请前往应用商店进行下载"));
        install("com.tencent.mm");
        // Once the app is installed, the call answers nothing and just starts it.
        assertEquals("", exec("MAThirdSysInteract.openWeiXin", ""));
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void openThirdAppOpensTheAppOfEachType() throws Exception {
        String[] apps = {"com.kuaixun100.pxwkt", "com.evletix.life.tpbb", "com.evletix.intserv.coverage.personinsu", "com.yuntu.taipinghuihui"};
        // The type index picks the package: type 0 opens the first entry of apps and type 3 the
        // last. Each app is installed just before its own call.
        for (int type = 0; type < apps.length; type++) {
            install(apps[type]);
            assertTrue(exec("MAThirdSysInteract.openThirdApp", "{\"type\":\"" + type + "\"}").endsWith(YES));
            assertEquals(apps[type], shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        }
    }
}
