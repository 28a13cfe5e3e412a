/*
 * Robolectric tests of the settings screen. The screen loads social links, the developer mail and
 * optional promotion entries from the JSON tree given to TestHost.firebase, behind a wait dialog.
 * Each test opens it through open, which sets the tree, sets the activity up and idles TestHost.
 * Most actions then show a confirm dialog that yes accepts, and the started intent is read through
 * nextStarted. Error paths are checked by toast: base_data for a missing node, a "Cannot read"
 * text for a broken tree, base_net when offline and base_try when the links are not loaded yet.
 * tearDown resets TestHost so the online state and the tree don't carry over between tests.
 */
package com.developer.android.rich.bsm.arabianpuzzles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CSettingsActivityTest {

    /**
     * Node and key names match what the screen reads. Each social link ends in the letter that the
     * loop test pairs with its button.
     */
    private static final String LINKS = "'Applications Links': {'Social Facebook': 'https://example.com/f',"
            + " 'Social Twitter': 'https://example.com/t', 'Social Instagram': 'https://example.com/i',"
            + " 'Social Youtube': 'https://example.com/y', 'Developer Privacy': 'https://example.com/p',"
            + " 'Developer Mail': 'dev@example.com'}";
    /**
     * Three promotion entries under arbitrary keys. A is shown as the name, B as the description,
     * C is the image link and D is the link that opens.
     */
    private static final String ADS = "'Applications Ads': {"
            + "'x': {'A': 'App 0', 'B': 'First', 'C': 'https://example.com/0.png', 'D': 'https://example.com/0'},"
            + "'y': {'A': 'App 1', 'B': 'Second', 'C': 'https://example.com/1.png', 'D': 'https://example.com/1'},"
            + "'z': {'A': 'App 2', 'B': 'Third', 'C': 'https://example.com/2.png', 'D': 'https://example.com/2'}}";

    @After
    public void tearDown() {
        TestHost.reset();
    }

    private static CSettingsActivity open(String json) throws Exception {
        TestHost.firebase(json);
        CSettingsActivity settings = Robolectric.buildActivity(CSettingsActivity.class).setup().get();
        TestHost.idle();
        return settings;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void yes() {
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.base_yes).performClick();
    }

    @Test
    public void openingLoadsTheLinksBehindAWaitDialog() throws Exception {
        open("{" + LINKS + "}");
        // The first shown dialog is the wait dialog. It is dismissed when loading ends, and a
        // successful load shows no toast.
        Dialog wait = ShadowDialog.getShownDialogs().get(0);
        assertFalse(wait.isShowing());
        assertNull(toast());

        Context app = RuntimeEnvironment.getApplication();
        open("{}");
        assertEquals(app.getString(R.string.base_data), toast());

        // A truncated JSON string makes the read fail. The test expects the wait dialog gone and a
        // toast that starts with "Cannot read".
        open("{'Applications Links': ");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue("a cancelled read shows why", toast().startsWith("Cannot read"));

        TestHost.online(false);
        open("{" + LINKS + "}");
        assertEquals(app.getString(R.string.base_net), toast());
    }

    @Test
    public void eachSocialLinkOpensAfterConfirming() throws Exception {
        CSettingsActivity settings = open("{" + LINKS + "}");
        // links and buttons are paired by index: facebook opens f, twitter t, instagram i, youtube
        // y and privacy p.
        String[] links = {"f", "t", "i", "y", "p"};
        Runnable[] buttons = {() -> settings.facebook(null), () -> settings.twitter(null),
                () -> settings.instagram(null), () -> settings.youtube(null), () -> settings.privacy(null)};
        for (int i = 0; i < links.length; i++) {
            buttons[i].run();
            yes();
            Intent opened = nextStarted();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://example.com/" + links[i], opened.getDataString());
        }
    }

    @Test
    public void linksNotLoadedYetReloadAndAskToTryAgain() throws Exception {
        CSettingsActivity settings = open("{}");
        settings.twitter(null);
        // With links not loaded, a link button starts a reload and asks the user to try again
        // instead of opening anything.
        assertEquals(settings.getString(R.string.base_try), toast());
        assertTrue("the wait dialog shows again for the reload", ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());

        // reportUs asks to confirm first, and only after yes does it find the mail address
        // missing.
        settings.reportUs(null);
        yes();
        assertEquals(settings.getString(R.string.base_try), toast());
        assertNull(nextStarted());
    }

    @Test
    public void rateAndMoreAppsOpenTheStoreAfterConfirming() throws Exception {
        CSettingsActivity settings = open("{" + LINKS + "}");
        settings.rateTheApp(null);
        yes();
        // Rate opens the Play listing for this package, and More apps opens a developer page on
        // the same store.
        assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(),
                nextStarted().getDataString());
        settings.moreApps(null);
        yes();
        assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));

        TestHost.online(false);
        // Offline, rate shows the base_net toast without a confirm dialog, so nothing is started.
        settings.rateTheApp(null);
        assertEquals(settings.getString(R.string.base_net), toast());
        assertNull(nextStarted());
    }

    @Test
    public void orderAndReportOpenAnEmailChooserToTheDeveloper() throws Exception {
        CSettingsActivity settings = open("{" + LINKS + "}");
        settings.orderYourApp(null);
        yes();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The mail is addressed to the value of Developer Mail from the tree.
        assertArrayEquals(new String[]{"dev@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(settings.getString(R.string.settings_want_app), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(settings.getString(R.string.settings_order_app_0)));

        settings.reportUs(null);
        yes();
        mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(settings.getString(R.string.settings_report_message)));
    }

    @Test
    public void promotionStepsThroughTheEntriesAndOpensTheShownOne() throws Exception {
        CSettingsActivity settings = open("{" + LINKS + ", " + ADS + "}");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_layout).getVisibility());
        TextView name = settings.findViewById(R.id.ad_name);
        TextView description = settings.findViewById(R.id.ad_description);

        // The test does not fix the starting entry, so it steps back until App 0 shows; one more
        // back then gives the ad_in_start toast.
        while (!name.getText().toString().equals("App 0")) {
            settings.adBack(null);
        }
        settings.adBack(null);
        assertEquals(settings.getString(R.string.ad_in_start), toast());
        settings.adNext(null);
        assertEquals("App 1", name.getText().toString());
        assertEquals("Second", description.getText().toString());
        // From App 1, the first next reaches App 2. The second hits the end, shows ad_in_end and
        // leaves App 2 on screen.
        settings.adNext(null);
        settings.adNext(null);
        assertEquals("App 2", name.getText().toString());
        assertEquals(settings.getString(R.string.ad_in_end), toast());

        // personalAd opens the D link of the entry currently shown, here the third.
        settings.personalAd(null);
        yes();
        assertEquals("https://example.com/2", nextStarted().getDataString());
    }

    @Test
    public void promotionIsGoneWithoutEntriesOrOffline() throws Exception {
        CSettingsActivity settings = open("{" + LINKS + ", 'Applications Ads': {}}");
        // An empty ads node hides the promotion layout; offline it is hidden even when entries
        // exist.
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());

        TestHost.online(false);
        settings = open("{" + LINKS + ", " + ADS + "}");
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void leavingShowsTheInterstitialLoadedForTheStoredConsent() throws Exception {
        // Consent code 2 is stored before opening so that the interstitial is loaded for it.
        // Leaving then shows it, as the log line confirms.
        RuntimeEnvironment.getApplication().getSharedPreferences("Puzzle_Database", Context.MODE_PRIVATE)
                .edit().putInt("EU Consent", 2).commit();
        CSettingsActivity settings = open("{" + LINKS + "}");
        settings.setBack(null);
        assertTrue(settings.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("SETTINGS_ACTIVITY_TAG").stream()
                .anyMatch(log -> log.msg.equals("Interstitial ad was shown.")));

        ShadowLog.clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("Puzzle_Database", Context.MODE_PRIVATE)
                .edit().putInt("EU Consent", 7).commit();
        settings = open("{" + LINKS + "}");
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("SETTINGS_ACTIVITY_TAG").stream()
                .noneMatch(log -> log.msg.equals("Interstitial ad was shown.")));
    }
}
