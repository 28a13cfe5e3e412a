/*
 * Robolectric tests of the main screen. They cover first-launch defaults and the one-time database
 * copy, and the consent flow that decides whether and how the ad banner loads. They also cover the
 * server message and the own banner, read from a JSON tree handed to TestHost.firebase, and the
 * background, share, settings and exit buttons. Tests reach the screen through launch, which sets
 * it up and then calls TestHost.idle so the asserts see the settled state. Results are read back
 * from the "Puzzle_Information" and "Puzzle_Database" preference files. tearDown resets TestHost
 * and the default locale, because several tests change the locale to steer the consent path.
 */
package com.developer.android.rich.bsm.arabianpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BMainActivityTest {

    /**
     * Captured when JUnit builds the test instance, before any test changes the locale, so
     * tearDown can put it back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        TestHost.reset();
        Locale.setDefault(locale);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static ActivityController<BMainActivity> launch() {
        ActivityController<BMainActivity> controller = Robolectric.buildActivity(BMainActivity.class).setup();
        TestHost.idle();
        return controller;
    }

    /** A later launch: the defaults are written and consent was given before. */
    private static void consentGiven() {
        // IsFirst false is what keeps a launch from writing the defaults again; the first test
        // shows this when nums keeps the value 3.
        prefs("Puzzle_Information").edit().putBoolean("IsFirst", false).commit();
        prefs("Puzzle_Database").edit().putBoolean("Consent", true).commit();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * base_yes is the confirm button of the app's yes/no dialog, and every confirmation in these
     * tests goes through it.
     */
    private static void clickYes(Dialog dialog) {
        dialog.findViewById(R.id.base_yes).performClick();
    }

    @Test
    public void firstLaunchWritesTheDefaultsOnceAndCopiesTheDatabaseOnce() {
        launch();
        assertFalse(prefs("Puzzle_Information").getBoolean("IsFirst", true));
        SharedPreferences database = prefs("Puzzle_Database");
        assertEquals(0, database.getInt("nums", -1));
        assertEquals(0, database.getInt("nums_english", -1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.base_link), database.getString("Old_Link", null));
        File copied = RuntimeEnvironment.getApplication().getDatabasePath("complex_riddles_full.db");
        assertTrue(copied.exists());

        // Changing nums and adding a row lets the second launch show that neither the defaults nor
        // the database file are rewritten.
        database.edit().putInt("nums", 3).commit();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copied.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT INTO puzzles_arab VALUES ('q', 'a')");
        }
        launch();
        assertEquals(3, database.getInt("nums", -1));
        // Eight answers means the copied rows plus the one inserted above survived, so the second
        // launch kept the existing copy.
        assertEquals(8, new MyDataBaseHelper(RuntimeEnvironment.getApplication()).getData("puzzles_arab", "answers").size());
    }

    @Test
    public void consentFormInTheEeaStoresTheChoiceLoadsTheBannerAndThenChecksMessages() throws Exception {
        // A German default locale sends the screen down the EEA path, so a consent form is
        // expected instead of a direct banner.
        Locale.setDefault(Locale.GERMANY);
        TestHost.online(true);
        // The tree holds a Messages node with State yes, but the test expects it to be acted on
        // only after consent is stored.
        TestHost.firebase("{'Complex Riddles': {'Messages': {'Link': 'https://example.com/news', 'State': 'yes'}}}");
        ActivityController<BMainActivity> controller = Robolectric.buildActivity(BMainActivity.class).setup();
        // The wait dialog is up while consent information is fetched, and it is dismissed when the
        // form appears.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());

        TestHost.idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertFalse(wait.isShowing());
        assertNull("no message before consent", nextStarted());

        // The negative button leads to consent code 2 being stored and a banner with an AdView
        // being added.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        assertEquals(2, prefs("Puzzle_Database").getInt("EU Consent", -1));
        FrameLayout banner = controller.get().findViewById(R.id.main_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Pause then resume runs the message check again, now that consent is stored, so the link
        // opens this time.
        controller.pause().resume();
        TestHost.idle();
        Intent message = nextStarted();
        assertNotNull("once consent is given, a resume checks the server message", message);
        assertEquals("https://example.com/news", message.getDataString());

        // A later launch: the stored status loads the banner at once, with no form.
        ActivityController<BMainActivity> later = launch();
        assertEquals(2, prefs("Puzzle_Database").getInt("EU Consent", -1));
        assertEquals(View.VISIBLE, later.get().findViewById(R.id.main_banner).getVisibility());
        // Getting the same form instance back shows that the later launch opened no new form.
        assertEquals(form, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land") // a phone held sideways: the menu scrolls
    public void consentOutsideTheEeaIsCodeZeroWithAPersonalizedBanner() {
        // With a US locale no form is shown; stored code 0 and Consent true go with the banner
        // that loads at once.
        Locale.setDefault(Locale.US);
        TestHost.online(true);
        BMainActivity main = launch().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, prefs("Puzzle_Database").getInt("EU Consent", -1));
        assertTrue(prefs("Puzzle_Database").getBoolean("Consent", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_banner).getVisibility());
        // With the banner loaded, each menu button keeps its height and Exit can be scrolled to.
        ArrayList<View> exit = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(exit, main.getString(R.string.main_exit), View.FIND_VIEWS_WITH_TEXT);
        ViewGroup menu = (ViewGroup) exit.get(0).getParent();
        for (int i = 0; i < menu.getChildCount(); i++) {
            assertTrue(menu.getChildAt(i).getHeight() > 0);
        }
        // canScrollVertically(1) asks whether the menu's container can still scroll downward, so
        // Exit is reachable.
        assertTrue(((View) menu.getParent()).canScrollVertically(1));
    }

    @Test
    public void aFailedConsentUpdateOnlyDismissesTheWaitDialog() {
        Locale.setDefault(Locale.GERMANY);
        TestHost.online(true);
        BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());

        // Going offline after setup makes the pending consent update fail when TestHost.idle runs
        // it. In that case only the wait dialog closes, and no form, consent or banner follows.
        TestHost.online(false);
        TestHost.idle();
        assertFalse(wait.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(prefs("Puzzle_Database").getBoolean("Consent", false));
        // No child in the banner frame means no ad view was ever added.
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.main_banner)).getChildCount());
    }

    @Test
    public void aNewServerLinkWithStateYesOpensOnceAndIsStored() throws Exception {
        consentGiven();
        TestHost.online(true);
        TestHost.firebase("{'Complex Riddles': {'Messages': {'Link': 'https://example.com/a', 'State': 'yes'}}}");
        ActivityController<BMainActivity> controller = launch();
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/a", opened.getDataString());
        // A second null shows that the link was opened only once.
        assertNull(nextStarted());
        // The stored Old_Link is what makes the same link open nothing on the resume below.
        assertEquals("https://example.com/a", prefs("Puzzle_Database").getString("Old_Link", null));

        controller.pause().resume();
        TestHost.idle();
        assertNull("the same link again opens nothing", nextStarted());
    }

    @Test
    public void anotherStateOpensNothingAndNoMessagesNodeShowsBaseData() throws Exception {
        consentGiven();
        TestHost.online(true);
        // State no means the link is read but nothing is opened.
        TestHost.firebase("{'Complex Riddles': {'Messages': {'Link': 'https://example.com/b', 'State': 'no'}}}");
        launch();
        assertNull(nextStarted());

        // With no Messages node at all, the screen shows the base_data toast instead.
        TestHost.firebase("{'Complex Riddles': {}}");
        launch();
        assertNull(nextStarted());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.base_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownBannerShowsItsImageAndItsLinkOpensAfterConfirming() throws Exception {
        consentGiven();
        TestHost.online(true);
        // A temporary file gives the banner a local image URI that it can load without a network.
        File image = File.createTempFile("banner", ".png");
        image.deleteOnExit();
        TestHost.firebase("{'Complex Riddles': {'My Banner': {'State Banner': 'yes', 'Link Image': '"
                + image.toURI() + "', 'Link Base': 'https://example.com/app', 'State Link': 'yes'}}}");
        BMainActivity main = launch().get();
        View banner = main.findViewById(R.id.my_banner_img);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_link),
                ((TextView) confirm.findViewById(R.id.base_message)).getText().toString());
        clickYes(confirm);
        assertFalse(confirm.isShowing());
        assertEquals("https://example.com/app", nextStarted().getDataString());
    }

    @Test
    public void ownBannerHiddenByStateBlankImageOrNoNetworkAndNoLinkShowsAToast() throws Exception {
        consentGiven();
        TestHost.online(true);
        TestHost.firebase("{'Complex Riddles': {'My Banner': {'State Banner': 'no', 'Link Image': 'https://example.com/i.png',"
                + " 'Link Base': ' ', 'State Link': 'yes'}}}");
        BMainActivity main = launch().get();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.my_banner_img).getVisibility());
        main.findViewById(R.id.my_banner_img).performClick();
        assertEquals(main.getString(R.string.ad_no_link), ShadowToast.getTextOfLatestToast());

        // A blank image link hides the banner even when State Banner is yes.
        TestHost.firebase("{'Complex Riddles': {'My Banner': {'State Banner': 'yes', 'Link Image': ' ',"
                + " 'Link Base': 'https://example.com/app', 'State Link': 'yes'}}}");
        assertEquals(View.INVISIBLE, launch().get().findViewById(R.id.my_banner_img).getVisibility());

        // Offline, the banner stays hidden whatever the tree says.
        TestHost.online(false);
        assertEquals(View.INVISIBLE, launch().get().findViewById(R.id.my_banner_img).getVisibility());
    }

    @Test
    public void backgroundSwitchesDarkAndLight() {
        BMainActivity main = launch().get();
        View background = main.findViewById(R.id.main_background);
        // changeBackground toggles the background: from the launch state, the first call gives the
        // dark drawable and the second the light one.
        main.changeBackground(null);
        assertEquals(R.drawable.item_background_dark, shadowOf(background.getBackground()).getCreatedFromResId());
        main.changeBackground(null);
        assertEquals(R.drawable.item_background_light, shadowOf(background.getBackground()).getCreatedFromResId());
    }

    @Test
    public void shareYesOpensAChooserWithTheShareTextAndAppLink() {
        BMainActivity main = launch().get();
        main.mainShare(null);
        clickYes(ShadowDialog.getLatestDialog());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT. Its text starts with the share line
        // and ends with the app link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(main.getString(R.string.main_share_text_1)));
        assertTrue(text.endsWith(main.getString(R.string.app_link)));
    }

    @Test
    public void settingsOpenOnlyWhenConnected() {
        TestHost.online(false);
        BMainActivity main = launch().get();
        // Offline, settings only shows the base_net toast; once online, the same call starts the
        // settings screen.
        main.mainSettings(null);
        assertNull(nextStarted());
        assertEquals(main.getString(R.string.base_net), ShadowToast.getTextOfLatestToast());

        TestHost.online(true);
        main.mainSettings(null);
        assertEquals(CSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void exitAndBackAskToConfirm() {
        BMainActivity main = launch().get();
        main.mainExit(null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.base_no).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(main.isFinishing());

        // Back uses the same confirm dialog as Exit, and yes finishes the screen.
        main.onBackPressed();
        clickYes(ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
    }
}
