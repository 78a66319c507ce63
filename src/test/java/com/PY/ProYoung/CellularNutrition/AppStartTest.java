/*
 * Checks app start-up under Robolectric: that the package's launcher intent resolves to
 * Login_Screen with its login button shown, and that MainActivity still has its four training
 * tabs, in order, after it is stopped and restarted.
 */
package com.PY.ProYoung.CellularNutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherIsTheLoginScreen() {
        // The intent is resolved through the package manager, so the assertion follows the
        // manifest's launcher entry rather than a hard-coded class.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(Login_Screen.class.getName(), launch.getComponent().getClassName());
        assertTrue(start(Login_Screen.class, launch).findViewById(R.id.bt_login).isShown());
    }

    @Test
    public void mainActivityShowsTheFourTrainingTabsAgainAfterARestart() {
        // Seeds the logged-in user in shared preferences before the activity is built, so it opens
        // as it would after a login.
        loggedIn();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class)).setup();
        // coming back to a stopped MainActivity sets Starting_Point's pages up again
        controller.pause().stop().restart().start().resume();
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Nutrition", tabs.getTabAt(0).getText());
        assertEquals("Exam Module", tabs.getTabAt(1).getText());
        assertEquals("Performance", tabs.getTabAt(2).getText());
        assertEquals("Certifications", tabs.getTabAt(3).getText());
    }
}
