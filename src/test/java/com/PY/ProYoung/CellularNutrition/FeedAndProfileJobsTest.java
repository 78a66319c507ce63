/*
 * Drives the knowledge feed, favourites, notification and profile screens against the
 * CourseServer's data. The tests check list contents, which rows carry the new mark, the screen
 * each tap opens, the notification service started at boot and the profile tabs filled from stored
 * preferences. Each test seeds the login, opens a screen through the base helpers and waits for
 * its AsyncTask replies before asserting. Small helpers build rows straight from a list's adapter
 * and host bare fragments in an empty AppCompatActivity.
 */
package com.PY.ProYoung.CellularNutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

public class FeedAndProfileJobsTest extends AppTestBase {

    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh row with no recycled view, so rows that are not laid out on
        // screen can be checked too.
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean isNew(ListView list, int position) {
        // A row counts as new only when its tv_new label is VISIBLE; INVISIBLE and GONE both read
        // as opened.
        return row(list, position).findViewById(R.id.tv_new).getVisibility() == View.VISIBLE;
    }

    private static <T extends Fragment> AppCompatActivity host(T fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists when this returns; the
        // idle then runs any work its creation posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void knowledgeFeedOpensArticlesAndVideosAndMarksThemOpened() {
        loggedIn();
        MainActivity feed = main("kf");
        ListView list = feed.findViewById(R.id.lv_kf);
        // The server's feed has three items, and at first all three are new for this user.
        waitForItems(list, 3);
        assertEquals("Eating the Rainbow", text(row(list, 0), R.id.fav_video_id));
        assertTrue(isNew(list, 0) && isNew(list, 1) && isNew(list, 2));

        // Opening the article at row 0 is expected to mark that item as opened.
        clickItem(list, 0);
        Article_Show article = next(feed, Article_Show.class);
        assertEquals("Eating the Rainbow", text(article.getWindow().getDecorView(), R.id.tv_art_title));
        assertEquals("Why colourful vegetables matter.", text(article.getWindow().getDecorView(), R.id.tv_art_desc));

        // Going back starts a new MainActivity, which the base helper picks up, so the marks are
        // checked in the new instance.
        article.onBackPressed();
        MainActivity again = next(article, MainActivity.class);
        ListView list2 = again.findViewById(R.id.lv_kf);
        waitForItems(list2, 3);
        // Only the opened article at row 0 has lost its mark.
        assertFalse(isNew(list2, 0));
        assertTrue(isNew(list2, 1) && isNew(list2, 2));

        clickItem(list2, 2);
        Extra_Video_Player player = next(again, Extra_Video_Player.class);
        // The description arrives by a separate request; the progress view turning GONE shows that
        // reply has been handled.
        waitFor(() -> player.findViewById(R.id.progress_description).getVisibility() == View.GONE);
        assertEquals("Three breakfasts in five minutes.", text(player.getWindow().getDecorView(), R.id.tv_description));
        // This video has no exam, so the take-exam button stays hidden, and without a transcript
        // the fixed placeholder text is shown.
        assertFalse(player.findViewById(R.id.btTakeExam).isShown());
        assertEquals("No Transcript Available", text(player.getWindow().getDecorView(), R.id.tv_transcript));
    }

    @Test
    public void notificationsFeedAndMenuSwitchScreens() {
        loggedIn();
        MainActivity main = main("not");
        // The not extra opens the same three-item feed as kf.
        waitForItems(main.findViewById(R.id.lv_kf), 3);

        // Each menu item swaps the content in place, so each wait first looks for the new list's
        // view, which findViewById returns as null until it is inflated, and then for its items.
        shadowOf(main).clickMenuItem(R.id.menu_favourites);
        waitFor(() -> main.findViewById(R.id.lv_favourites_list) != null);
        waitForItems(main.findViewById(R.id.lv_favourites_list), 2);

        shadowOf(main).clickMenuItem(R.id.menu_knowledge_feed);
        waitFor(() -> main.findViewById(R.id.lv_kf) != null);
        waitForItems(main.findViewById(R.id.lv_kf), 3);

        shadowOf(main).clickMenuItem(R.id.menu_home);
        waitFor(() -> main.findViewById(R.id.video_listvieww) != null);
        ListView chapters = main.findViewById(R.id.video_listvieww);
        // Any nonzero chapter count is enough here; the tab count shows that the four training
        // pages are back.
        waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 0);
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());

        shadowOf(main).clickMenuItem(R.id.menu_profile);
        // The profile item starts Profile_Module as a new activity instead of swapping the
        // content.
        next(main, Profile_Module.class);
    }

    @Test
    public void favouritesOpenTheVideoAndAUserWithNoneIsTold() {
        loggedIn();
        MainActivity main = main("favour");
        ListView list = main.findViewById(R.id.lv_favourites_list);
        waitForItems(list, 2);
        // The row texts come from the server's two favourites for user 1.
        assertEquals("1.What Cells Need", text(row(list, 0), R.id.fav_video_id));
        assertEquals("(Vitamins and Minerals)", text(row(list, 1), R.id.fav_video_name));

        clickItem(list, 1);
        Video_playing player = next(main, Video_playing.class);
        // Row 1 opens video 3, whose title is shown in the player's action bar.
        assertEquals("3", player.getIntent().getStringExtra("videoid"));
        assertEquals("Vitamins Overview", player.getSupportActionBar().getTitle());
        assertEquals("What vitamins do and where to find them.",
                text(player.getWindow().getDecorView(), R.id.tv_description));

        // User 2 has no favourites in the server data, so the screen only shows a toast.
        context().getSharedPreferences(UrlsandConstants.SHARED_PREF_AFTER_LOGIN, Context.MODE_PRIVATE).edit()
                .putString(UrlsandConstants.LOGGED_USERID, "2").commit();
        main("favour");
        waitForToast("No Favourites Found");
    }

    @Test
    public void leavingTheFeedOrFavouritesBeforeTheyLoadIsQuiet() throws Exception {
        loggedIn();
        // Each screen is closed while its request is held and the request fails afterwards; no
        // toast may appear for a screen that is already gone.
        leaveBeforeTheServerFails(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("which", "kf"));
        leaveBeforeTheServerFails(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("which", "favour"));
    }

    @Test
    public void bootStartsTheServiceWhichNotifiesEachNewFeedItemOnce() {
        loggedIn();
        // setPackage makes the boot broadcast explicit to this app, so the app's receiver gets it
        // and is expected to start Notifications_Service.
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes and returns the intent that was passed to startService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Notifications_Service.class.getName(), started.getComponent().getClassName());

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        ServiceController<Notifications_Service> service =
                Robolectric.buildService(Notifications_Service.class, started).create().startCommand(0, 1);
        // Three feed items give three notifications.
        waitFor(() -> notifications.size() == 3);
        // getNotification looks notifications up by id, not by list position, so this is the
        // notification posted with id 2.
        Notification second = notifications.getNotification(2);
        assertEquals("Reading Food Labels", second.extras.getString(Notification.EXTRA_TITLE));

        manager.cancelAll();
        // A second start after cancelAll posts nothing, because every item has already been
        // notified.
        service.startCommand(0, 2);
        settle();
        assertEquals(0, notifications.size());

        // The content intent's saved intent is the one a tap would launch, so the details screen
        // gets the item's extras.
        Notifiation_Details details = start(Notifiation_Details.class,
                shadowOf(second.contentIntent).getSavedIntent());
        assertEquals("Reading Food Labels", text(details.getWindow().getDecorView(), R.id.tv_not_title));
        assertEquals("How to read a nutrition label.", text(details.getWindow().getDecorView(), R.id.tv_not_desc));
        details.onBackPressed();
        // Back from the details opens MainActivity with which set to not, the notifications feed.
        MainActivity feed = next(details, MainActivity.class);
        assertEquals("not", feed.getIntent().getStringExtra("which"));
        waitForItems(feed.findViewById(R.id.lv_kf), 3);

        // Destroying the service is expected to start it again, which the next started service
        // shows.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Notifications_Service.class.getName(), restarted.getComponent().getClassName());
    }

    @Test
    public void profileTabsShowTheStoredUser() {
        loggedIn();
        // The summary tab reads designation and location, and the account tab reads email, phone
        // and the number kept under LOGGED_PBONO.
        context().getSharedPreferences(UrlsandConstants.SHARED_PREF_AFTER_LOGIN, Context.MODE_PRIVATE).edit()
                .putString(UrlsandConstants.LOGGED_DESIGNATION, "Pune,Maharashtra")
                .putString(UrlsandConstants.LOGGED_LOCATION, "India")
                .putString(UrlsandConstants.LOGGED_EMAIL, "asha.verma@example.com")
                .putString(UrlsandConstants.LOGGED_PHONE, "9876500001")
                .putString(UrlsandConstants.LOGGED_PBONO, "100101").commit();
        Profile_Module profile = start(Profile_Module.class, new Intent(context(), Profile_Module.class));
        TabLayout tabs = profile.findViewById(R.id.tabs_profile);
        // The tab titles contain a line break, so the expected strings include it.
        String[] titles = {"PROFILE\nSUMMARY", "TRAINING\nPROFILE", "ACCOUNT\nDETAILS", "BILLINGS"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        View screen = profile.getWindow().getDecorView();
        assertEquals("Asha Verma", text(screen, R.id.tv_profile_fullname));
        assertEquals("Pune,Maharashtra", text(screen, R.id.tv_profile_designation));
        assertEquals("India", text(screen, R.id.tv_profile_location));

        ((ViewPager) profile.findViewById(R.id.view_pager_profile)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("asha", text(screen, R.id.tv_account_username));
        assertEquals("asha.verma@example.com", text(screen, R.id.tv_account_email));
        assertEquals("9876500001", text(screen, R.id.tv_account_phone));
        assertEquals("100101", text(screen, R.id.tv_account_pbono));
    }

    @Test
    public void certificationsTabSaysNoneAchieved() {
        loggedIn();
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.bt_certificates);
        // For this seeded user the button is expected to give only this toast.
        waitForToast("No Certification Achieved");
    }

    @Test
    public void screensNothingOpensStillOpen() {
        Activity welcome = start(Wecome_Activity.class, new Intent(context(), Wecome_Activity.class));
        ViewGroup content = welcome.findViewById(android.R.id.content);
        // The welcome layout's first child group holds the title as its first view.
        assertEquals("Welcome", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText());

        View_payments payments = new View_payments();
        host(payments);
        assertEquals("Payments", ((TextView) ((ViewGroup) payments.getView()).getChildAt(0)).getText());

        AppCompatActivity exam = host(new Exam_Module());
        int[] ids = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
        // Every pair of an earlier pick and a new pick is tried, 16 in all; after the second click
        // only the picked option is highlighted.
        for (int before : ids) for (int picked : ids) {
            click(exam, before);
            click(exam, picked);
            for (int id : ids) {
                Button option = exam.findViewById(id);
                if (id == picked) {
                    assertEquals(Color.parseColor("#21f7be"), ((ColorDrawable) option.getBackground()).getColor());
                    assertEquals(Color.WHITE, option.getCurrentTextColor());
                } else {
                    // An unpicked option is back to a background that is not a ColorDrawable, so
                    // no highlight is left over from an earlier pick.
                    assertFalse(option.getBackground() instanceof ColorDrawable);
                    assertEquals(Color.parseColor("#564f4f"), option.getCurrentTextColor());
                }
            }
        }
    }
}
