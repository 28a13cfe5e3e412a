/*
 * Parameterized Robolectric tests that run once for the Arabic and once for the English play
 * screen. Each row gives the view id prefix, the puzzle table, the progress key in
 * "Puzzle_Database", the log tag and the main-screen button that starts that screen. open builds
 * the main screen, which copies the puzzles, optionally stores a consent code, presses the button
 * and builds the activity from the started intent, as a player would reach it. Views are looked up
 * by name as prefix_name, letters are entered with tap and type, ads are checked through log lines
 * under the row's tag, and sound checks read the list from TestHost.sounds.
 */
package com.developer.android.rich.bsm.arabianpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

/** The Arabic and the English screens, each opened from the main screen's button. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlayActivitiesTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> languages() {
        // The first value of each row names the run and doubles as the view id prefix.
        return Arrays.asList(new Object[][]{
                {"arabic", "puzzles_arab", "nums", "PLAY_ARABIC_TAG",
                        (BiConsumer<BMainActivity, View>) BMainActivity::playArabic},
                {"english", "puzzles_english", "nums_english", "PLAY_ENGLISH_TAG",
                        (BiConsumer<BMainActivity, View>) BMainActivity::playEnglish}});
    }

    private final String prefix;
    private final String table;
    private final String numsKey;
    private final String tag;
    private final BiConsumer<BMainActivity, View> playButton;
    private List<Integer> sounds;
    private Activity play;
    /** The consent code stored once the main screen has settled, when a test sets one. */
    private Integer consentCode;

    public PlayActivitiesTest(String prefix, String table, String numsKey, String tag,
                              BiConsumer<BMainActivity, View> playButton) {
        this.prefix = prefix;
        this.table = table;
        this.numsKey = numsKey;
        this.tag = tag;
        this.playButton = playButton;
    }

    @Before
    public void setUp() {
        // Taken afresh before each test, so sound checks see only that test's sounds.
        sounds = TestHost.sounds();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Puzzle_Database", Context.MODE_PRIVATE);
    }

    /** Opens the main screen (which copies the puzzles), then this language's screen from it. */
    private Activity open() {
        BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
        TestHost.idle();
        // The code is written after the main screen has settled, so it replaces whatever the
        // consent flow stored during setup.
        if (consentCode != null) {
            prefs().edit().putInt("EU Consent", consentCode).commit();
        }
        playButton.accept(main, null);
        // The play screen's class comes from the intent the button started, and the same intent is
        // passed on, so extras reach it as they would on a device.
        Intent intent = shadowOf(main).getNextStartedActivity();
        try {
            play = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        TestHost.idle();
        return play;
    }

    private Activity openAt(int index) {
        // IsFirst false keeps the main screen from writing progress 0 over the index stored next.
        // The play screen then opens at that 0-based question: size minus 1 is the last one.
        RuntimeEnvironment.getApplication().getSharedPreferences("Puzzle_Information", Context.MODE_PRIVATE)
                .edit().putBoolean("IsFirst", false).commit();
        prefs().edit().putInt(numsKey, index).commit();
        return open();
    }

    private List<String> answers() {
        MyDataBaseHelper helper = new MyDataBaseHelper(RuntimeEnvironment.getApplication());
        try {
            // Creating the database first makes the answers readable even before any screen has
            // copied the puzzles, as in tests that call answers before open.
            helper.createDatabase();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return helper.getData(table, "answers");
    }

    private <T extends View> T view(String name) {
        // getIdentifier turns a name such as arabic_btn3 into its id, so one test body serves both
        // layouts.
        return play.findViewById(play.getResources().getIdentifier(prefix + "_" + name, "id", play.getPackageName()));
    }

    private TextView button(int i) {
        return view("btn" + i);
    }

    private TextView slot(int i) {
        return view("txt" + i);
    }

    private String text(int id) {
        return play.getString(id);
    }

    /** Taps the first button that holds the letter c. */
    private int tap(char c) {
        // There are ten letter buttons numbered 1 to 10. The first one holding the letter wins, so
        // repeated letters are taken in button order.
        for (int i = 1; i <= 10; i++) {
            if (button(i).getText().toString().equals(String.valueOf(c))) {
                button(i).performClick();
                return i;
            }
        }
        throw new AssertionError("no button holds " + c);
    }

    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            tap(c);
        }
    }

    private void clickNext() {
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next.isShowing());
        next.findViewById(R.id.dialog_next_btn).performClick();
    }

    private boolean interstitialShown() {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals("Interstitial ad was shown."));
    }

    @Test
    public void aQuestionShowsItsCountSlotsAndLetters() {
        open();
        List<String> answers = answers();
        String answer = answers.get(0).toLowerCase();
        assertEquals(new MyDataBaseHelper(play).getData(table, "questions").get(0),
                ((TextView) view("question")).getText().toString());
        // The counter reads total/position with a 1-based position: with 7 answers, the first
        // question shows 7/1.
        assertEquals(answers.size() + "/1", ((TextView) view("num")).getText().toString());
        for (int i = 1; i <= 10; i++) {
            // Only slots up to the answer length are shown; a 4-letter answer shows txt1 to txt4,
            // and txt5 to txt10 are GONE.
            assertEquals(i <= answer.length() ? View.VISIBLE : View.GONE, slot(i).getVisibility());
        }
        assertEquals(View.GONE, view("note").getVisibility());
        // With the banner loaded, the question, slots and letters keep their height.
        assertEquals(View.VISIBLE, view("banner").getVisibility());
        assertTrue(view("question").getHeight() > 0 && slot(1).getHeight() > 0 && button(1).getHeight() > 0);
        StringBuilder letters = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            letters.append(button(i).getText());
        }
        // Each answer letter must be removed from the pooled button letters, so a repeated letter
        // needs a separate button for each occurrence.
        for (char c : answer.toCharArray()) {
            int at = letters.indexOf(String.valueOf(c));
            assertTrue(c + " is on a button", at >= 0);
            letters.deleteCharAt(at);
        }
    }

    @Test
    public void anAnswerWithASpaceShowsTheNote() {
        int index = 3;
        String answer = answers().get(index);
        // The test relies on question 3 having a spaced answer, and checks that before opening at
        // it.
        assertTrue(answer.contains(" "));
        openAt(index);
        assertEquals(View.VISIBLE, view("note").getVisibility());
        // Answer length includes the space, so the last slot shown matches the full length.
        assertEquals(View.VISIBLE, slot(answer.length()).getVisibility());
        type(answer.toLowerCase());
        assertEquals(answer.toLowerCase(), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_next_ans)).getText().toString());
    }

    @Test
    public void lettersFillTheSlotsFromTheLeftAndATappedSlotGivesItsLetterBack() {
        open();
        String answer = answers().get(0).toLowerCase();
        int first = tap(answer.charAt(0));
        int second = tap(answer.charAt(1));
        assertEquals(String.valueOf(answer.charAt(0)), slot(1).getText().toString());
        assertEquals(String.valueOf(answer.charAt(1)), slot(2).getText().toString());
        // A placed letter leaves its button empty.
        assertEquals("", button(first).getText().toString());

        // Tapping slot 1 sends its letter back to the button it came from and leaves slot 2
        // untouched. The next tap fills the empty slot 1 again, so letters go into the leftmost
        // empty slot.
        slot(1).performClick();
        assertEquals("", slot(1).getText().toString());
        assertEquals(String.valueOf(answer.charAt(0)), button(first).getText().toString());
        assertEquals(String.valueOf(answer.charAt(1)), slot(2).getText().toString());
        assertEquals("", button(second).getText().toString());

        tap(answer.charAt(0));
        assertEquals(String.valueOf(answer.charAt(0)), slot(1).getText().toString());
    }

    @Test
    public void aWrongAnswerPlaysTheErrorAndARightOneMovesOnAndIsSaved() {
        open();
        List<String> answers = answers();
        String answer = answers.get(0).toLowerCase();
        // The reversed answer fills every slot in the wrong order, which should bring the
        // play_not_right toast and the error sound but no success sound.
        type(new StringBuilder(answer).reverse().toString());
        assertEquals(text(R.string.play_not_right), ShadowToast.getTextOfLatestToast());
        assertTrue(sounds.contains(R.raw.sound_error));
        assertFalse(sounds.contains(R.raw.sound_true));

        // Clearing each slot returns the letters to their buttons before the right answer is
        // typed.
        for (int i = 1; i <= answer.length(); i++) {
            slot(i).performClick();
        }
        type(answer);
        assertTrue(sounds.contains(R.raw.sound_true));
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals(answer, ((TextView) next.findViewById(R.id.dialog_next_ans)).getText().toString());
        clickNext();
        assertEquals(answers.size() + "/2", ((TextView) view("num")).getText().toString());
        // The stored value is the 0-based index of the next question, 1 after solving the first,
        // and reopening shows /2 again.
        assertEquals(1, prefs().getInt(numsKey, -1));

        open();
        assertEquals(answers.size() + "/2", ((TextView) view("num")).getText().toString());
    }

    @Test
    public void pastTheLastQuestionTheEndDialogStartsAgain() {
        List<String> answers = answers();
        // Starting at the last index, solving it and pressing Next shows the end dialog instead of
        // another question.
        openAt(answers.size() - 1);
        type(answers.get(answers.size() - 1).toLowerCase());
        clickNext();
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        assertEquals(View.GONE, end.findViewById(R.id.dialog_next_title).getVisibility());
        assertEquals(text(R.string.play_end), ((TextView) end.findViewById(R.id.dialog_next_ans)).getText().toString());
        TextView again = end.findViewById(R.id.dialog_next_btn);
        assertEquals(text(R.string.play_start_again), again.getText().toString());

        // Start again stores progress 0, returns to the first question and sets the reused
        // dialog's button back to play_next.
        again.performClick();
        assertFalse(end.isShowing());
        assertEquals(0, prefs().getInt(numsKey, -1));
        assertEquals(answers.size() + "/1", ((TextView) view("num")).getText().toString());
        assertEquals(text(R.string.play_next), again.getText().toString());
    }

    @Test
    public void afterBackClosesTheEndDialogTheLastPuzzleStillTakesHelpAndLetters() {
        List<String> answers = answers();
        String last = answers.get(answers.size() - 1).toLowerCase();
        openAt(answers.size() - 1);
        type(last);
        clickNext();
        Dialog end = ShadowDialog.getLatestDialog();
        // Back closes the end dialog but leaves the last puzzle on screen for help and letters.
        end.onBackPressed();
        assertFalse(end.isShowing());

        help();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_yes).performClick();
        TestHost.idle();
        assertEquals(last, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_help_ans)).getText().toString());

        // Clearing slot 1 and tapping its letter again completes the answer once more, which
        // brings back the same end dialog.
        slot(1).performClick();
        tap(last.charAt(0));
        assertTrue(end.isShowing());
        assertEquals(last, ((TextView) end.findViewById(R.id.dialog_next_ans)).getText().toString());
    }

    @Test
    public void theSoundButtonTurnsSoundOffAndOn() {
        open();
        View sound = view("sound");
        sound.performClick();
        // The sound button's background shows the state: item_sound_no when off, item_sound_ok
        // when on.
        assertEquals(R.drawable.item_sound_no, shadowOf(sound.getBackground()).getCreatedFromResId());
        String answer = answers().get(0).toLowerCase();
        type(new StringBuilder(answer).reverse().toString());
        assertFalse("no sound while it is off", sounds.contains(R.raw.sound_error));

        sound.performClick();
        assertEquals(R.drawable.item_sound_ok, shadowOf(sound.getBackground()).getCreatedFromResId());
        slot(1).performClick();
        // With sound back on, clearing slot 1 and retapping its letter completes the wrong answer
        // again, and now the error sound plays.
        tap(new StringBuilder(answer).reverse().charAt(0));
        assertTrue(sounds.contains(R.raw.sound_error));
    }

    /** Clicks the button labelled with the string, as a player does. */
    private void click(int label) {
        ArrayList<View> found = new ArrayList<>();
        play.getWindow().getDecorView().findViewsWithText(found, text(label), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must carry the label, so the click cannot land on the wrong view.
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    private void help() {
        click(R.string.play_help);
    }

    @Test
    public void helpShowsTheAnswerAfterARewardedOrAnInterstitialAd() {
        open();
        String answer = answers().get(0).toLowerCase();
        help();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.play_reward_ad), ((TextView) confirm.findViewById(R.id.base_message)).getText().toString());
        // The first help uses the rewarded ad: after yes the help dialog shows at once, and no
        // interstitial is logged.
        confirm.findViewById(R.id.base_yes).performClick();
        Dialog helpDialog = ShadowDialog.getLatestDialog();
        assertTrue(helpDialog.isShowing());
        helpDialog.findViewById(R.id.dialog_help_btn).performClick();
        assertFalse(helpDialog.isShowing());
        assertFalse(interstitialShown());

        // The rewarded ad was used and its reload has not come yet: the interstitial serves.
        help();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_yes).performClick();
        assertTrue(interstitialShown());
        assertTrue(helpDialog.isShowing());
        TestHost.idle();
        // After TestHost.idle the help dialog shows the current question's answer.
        assertEquals(answer, ((TextView) helpDialog.findViewById(R.id.dialog_help_ans)).getText().toString());
    }

    @Test
    public void helpWithoutAdsOrOfflineShowsAToast() {
        // With consent code 9 stored, the test expects no ad to be available, so help shows the
        // play_no_ads toast; offline it shows play_need_net instead.
        consentCode = 9;
        open();
        help();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(text(R.string.play_no_ads)));

        TestHost.online(false);
        help();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(text(R.string.play_need_net)));
    }

    @Test
    public void anInterstitialShowsAtTheFifthQuestion() {
        // Opening at index 3 and solving it leads, on Next, to the fifth question (index 4), where
        // the interstitial is expected; before Next none has been shown.
        openAt(3);
        type(answers().get(3).toLowerCase());
        assertFalse(interstitialShown());
        clickNext();
        assertTrue(interstitialShown());
    }

    @Test
    public void exitAndBackAskToConfirmAndYesShowsTheInterstitialAndFinishes() {
        open();
        click(R.string.main_exit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.play_exit), ((TextView) confirm.findViewById(R.id.base_message)).getText().toString());
        confirm.findViewById(R.id.base_no).performClick();
        assertFalse(play.isFinishing());

        play.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_yes).performClick();
        // Yes on the exit confirm logs the interstitial as shown and finishes the play screen.
        assertTrue(interstitialShown());
        assertTrue(play.isFinishing());
    }
}
