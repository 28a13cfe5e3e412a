/*
 * Runs one English word-puzzle screen. It loads questions and answers from a local database table,
 * shows the saved puzzle, and lets the player move shuffled letter buttons into answer slots and
 * back again. onCreate wires the views, sounds, dialogs and ads, then setQuestion fills the board.
 * Each button tap goes through btnClicked and setOne, and each slot tap goes through txtClicked;
 * both keep the shared map and isComplete in step, so a letter can return to the button it came
 * from. A correct full answer opens nextDialog, whose button advances and saves x_num_x before
 * calling setQuestion again, while ads chosen by the stored consent state gate the answer hint.
 */
package com.developer.android.rich.bsm.arabianpuzzles;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * onCreate rebuilds every field from scratch and restores only the question index from
 * preferences. All click handlers below read and write the same slots, buttons and map, so they
 * share one board state.
 */
public class EPlayEnglishActivity extends AppCompatActivity {

    /**
     * Two parallel lists read from the same table. Index x_num_x selects both the question and its
     * answer, so they must hold the same rows in the same order.
     */
    private ArrayList<String> ques, ans;
    /**
     * The 26 lowercase letters used as decoys. setLetters shuffles this list in place for each
     * question and reads only its first ten entries.
     */
    private ArrayList<Character> letterList;
    /**
     * txxt1 to txxt10 are the answer slots, which setOne fills left to right. question shows the
     * prompt, num shows the progress text, and note is shown only for answers that contain a
     * space.
     */
    private TextView question, num, note, txxt1, txxt2, txxt3, txxt4, txxt5, txxt6, txxt7,
            txxt8, txxt9, txxt10;
    /**
     * Letter buttons. A button with empty text has given its letter to a slot and ignores taps
     * until txtClicked hands the letter back.
     */
    private Button bttn1, bttn2, bttn3, bttn4, bttn5, bttn6, bttn7, bttn8, bttn9, bttn10;
    private Button btnSound, nextButton;
    /**
     * Toggle counter for englishSound: 0 while sound is on and 1 while it is off. isSound always
     * holds the matching flag.
     */
    private int x_sound = 0;
    /**
     * Index into ques and ans of the puzzle on screen, stored by saveData. It equals ques.size()
     * once the last puzzle is solved, and that is the end state setQuestion tests for.
     */
    private int x_num_x = 0;
    /**
     * True once every visible slot holds a letter. While it is set, btnClicked places nothing;
     * txtClicked and setQuestion clear it.
     */
    private boolean isComplete = false;
    /**
     * Maps a slot name such as "txxt3" to the name of the button its letter came from, such as
     * "bttn7", so txtClicked can send the letter back. setQuestion clears it for each new puzzle.
     */
    private final HashMap<String, String> map = new HashMap<>();
    private boolean isSound = true;

    /**
     * Tap sounds reused for every tap, unlike the one-shot players made by setSound. Both are
     * released in onDestroy.
     */
    private MediaPlayer media_btn;
    private MediaPlayer media_txt;

    /**
     * Built once and reused. nextDialog serves both a solved puzzle and the end of the list, and
     * helpDialog shows the hint.
     */
    private Dialog nextDialog;
    private Dialog helpDialog;

    /**
     * Helper used for short messages and the connectivity check in englishHelp.
     */
    private MyBaseClass base;

    private static final String PLAY_ENGLISH_TAG = "PLAY_ENGLISH_TAG";
    /**
     * Table that supplies this screen's puzzles. The column names are the constants defined in
     * DPlayArabicActivity.
     */
    private static final String SQLITE_TABLE_ENGLISH = "puzzles_english";

    /**
     * Each loaded ad waits here until it is shown. The show callbacks set the field back to null,
     * so a null field means no ad of that kind is ready.
     */
    private InterstitialAd MyInterstitialAd;
    private RewardedAd MyRewardedAd;
    /**
     * Cleared when the player confirms leaving, so a dismissed interstitial is not replaced by a
     * new load for a screen that is finishing.
     */
    private boolean adState = true;
    /**
     * Holds the banner AdView. It stays hidden until a banner has loaded.
     */
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive sticky mode with hidden navigation keeps the navigation bar off screen until
        // the user swipes. onResume applies the same flags again after the screen comes back.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.e_play_english_activity);

        // The index is read before anything else, so setQuestion, which runs last in onCreate,
        // opens at the saved puzzle. With no saved value it starts at 0, the first puzzle.
        x_num_x = loadData();
        MyDataBaseHelper helper = new MyDataBaseHelper(getApplicationContext());
        // Both lists come from the same table through the helper. Answers are lowercased later by
        // getAnswer, not here.
        ques = helper.getData(SQLITE_TABLE_ENGLISH, DPlayArabicActivity.SQLITE_QUESTIONS);
        ans = helper.getData(SQLITE_TABLE_ENGLISH, DPlayArabicActivity.SQLITE_ANSWERS);

        // Filled once. Its order is not kept, because setLetters shuffles it for every question.
        letterList = new ArrayList<>();
        letterList.add('a');letterList.add('b');letterList.add('c');letterList.add('d');
        letterList.add('e');letterList.add('f');letterList.add('g');letterList.add('h');
        letterList.add('i');letterList.add('j');letterList.add('k');letterList.add('l');
        letterList.add('m');letterList.add('n');letterList.add('o');letterList.add('p');
        letterList.add('q');letterList.add('r');letterList.add('s');letterList.add('t');
        letterList.add('u');letterList.add('v');letterList.add('w');letterList.add('x');
        letterList.add('y');letterList.add('z');

        question = findViewById(R.id.english_question);
        num = findViewById(R.id.english_num);
        btnSound = findViewById(R.id.english_sound);
        note = findViewById(R.id.english_note);

        txxt1 = findViewById(R.id.english_txt1);
        txxt2 = findViewById(R.id.english_txt2);
        txxt3 = findViewById(R.id.english_txt3);
        txxt4 = findViewById(R.id.english_txt4);
        txxt5 = findViewById(R.id.english_txt5);
        txxt6 = findViewById(R.id.english_txt6);
        txxt7 = findViewById(R.id.english_txt7);
        txxt8 = findViewById(R.id.english_txt8);
        txxt9 = findViewById(R.id.english_txt9);
        txxt10 = findViewById(R.id.english_txt10);

        bttn1 = findViewById(R.id.english_btn1);
        bttn2 = findViewById(R.id.english_btn2);
        bttn3 = findViewById(R.id.english_btn3);
        bttn4 = findViewById(R.id.english_btn4);
        bttn5 = findViewById(R.id.english_btn5);
        bttn6 = findViewById(R.id.english_btn6);
        bttn7 = findViewById(R.id.english_btn7);
        bttn8 = findViewById(R.id.english_btn8);
        bttn9 = findViewById(R.id.english_btn9);
        bttn10 = findViewById(R.id.english_btn10);

        // MediaPlayer.create is given the application context, so the tap players are not tied to
        // this activity's views.
        base = new MyBaseClass(getApplicationContext());
        media_btn = MediaPlayer.create(getApplicationContext(), R.raw.sound_btn);
        media_txt = MediaPlayer.create(getApplicationContext(), R.raw.sound_txt);

        // Both dialogs ignore taps outside them, so the player has to use their buttons. The help
        // text is filled on every show because the answer changes from puzzle to puzzle.
        nextDialog = new Dialog(this);
        nextDialog.setContentView(R.layout.private_dialog_next);
        nextDialog.setCanceledOnTouchOutside(false);

        helpDialog = new Dialog(this);
        helpDialog.setContentView(R.layout.private_dialog_help);
        helpDialog.setCanceledOnTouchOutside(false);

        // Looked up once here and captured by the show listener below.
        TextView textView = helpDialog.findViewById(R.id.dialog_help_ans);
        Button helpBtn = helpDialog.findViewById(R.id.dialog_help_btn);

        helpDialog.setOnShowListener(dialog -> {
            // Runs each time the dialog opens, so getHelp only needs to call show and always gets
            // the current puzzle's answer.
            textView.setText(getAnswer());
        });

        // Closes the hint and leaves the board as it was.
        helpBtn.setOnClickListener(view -> helpDialog.cancel());

        // Start Ads.
        MobileAds.initialize(this, initializationStatus -> {
            // Ads load only after the SDK reports that it is initialised. Consent 0 or 1 asks for
            // personalized ads (0 is also the default when nothing is stored), and 2 or 3 asks for
            // non-personalized ads. Any other value loads no ad at all, so both full-screen fields
            // stay null.
            int state = getAdMobEUConsentState();
            if (state == 0 || state == 1) {
                createPersonalizedBannerAd();
                createPersonalizedInterstitialAd();
                createPersonalizedRewardAd();
            } else if (state == 2 || state == 3) {
                createNonPersonalizedBannerAd();
                createNonPersonalizedInterstitialAd();
                createNonPersonalizedRewardAd();
            }
        });

        // Runs last because it needs the lists, views, dialogs and letter list set up above. At
        // this point the ads are usually not loaded yet, so its every-fifth-puzzle check does
        // nothing.
        setQuestion();
    }

    /**
     * Replaces the default back action. super is not called, so the screen closes only through the
     * yes button of this confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        Dialog dialog = new Dialog(this);
        // A new dialog is built on every back press, reusing the shared yes/no layout with the
        // exit message.
        dialog.setContentView(R.layout.private_dialog_base);

        Button yes = dialog.findViewById(R.id.base_yes);
        Button no = dialog.findViewById(R.id.base_no);
        TextView textView = dialog.findViewById(R.id.base_message);

        textView.setText(R.string.play_exit);
        dialog.show();

        yes.setOnClickListener(view -> {
            // adState is cleared before showing, so the interstitial's dismiss callback skips
            // loading a replacement. finish runs right after show, without waiting for the ad to
            // close, and does nothing more if no ad is ready.
            adState = false;
            showInterstitialAd();
            finish();
        });

        // Dismissing leaves the puzzle and all state as they were.
        no.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Applies the immersive flags again each time the activity returns to the foreground, so the
     * bars are hidden again after another screen or the launcher.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the two shared tap players. One-shot players from setSound release themselves when
        // their sound completes.
        media_btn.release();
        media_txt.release();
    }

    /**
     * Reads the stored consent value from the preferences file the main screen uses. It returns 0
     * when nothing is stored, and every caller treats 0 as personalized.
     */
    private int getAdMobEUConsentState() {
        SharedPreferences sharedPreferences = getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE);
        return sharedPreferences.getInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, 0);
    }

    /**
     * Network extras read by the AdMob adapter. Setting "npa" to "1" requests non-personalized
     * ads, and this is the only difference between the personalized and non-personalized builders
     * below.
     */
    private Bundle getBundleAds() {
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        return bundle;
    }

    /**
     * Converts the screen width from pixels to dp, dropping any fraction. For example, 1080 px at
     * density 2.75 gives 392.7, which the cast turns into 392 dp; the anchored adaptive size is
     * then worked out for that width in the current orientation.
     */
    private AdSize adaptiveBannerAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        int adWidth = (int) (getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Hides the container first, so its space stays empty until onAdLoaded makes it visible; a
     * failed load keeps it hidden. Each call adds a new AdView, and onCreate calls this once per
     * consent branch.
     */
    private void loadAdaptiveBannerAd(AdRequest adRequest) {
        adContainerView = findViewById(R.id.english_banner);
        adContainerView.setVisibility(View.GONE);

        // Create a new ad view.
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_banner));
        mAdView.setAdSize(adaptiveBannerAdSize());
        adContainerView.addView(mAdView);
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                adContainerView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                adContainerView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void createPersonalizedBannerAd() {
        // Plain request with no extras, so the banner is personalized.
        AdRequest adRequest = new AdRequest.Builder().build();
        loadAdaptiveBannerAd(adRequest);
    }

    private void createNonPersonalizedBannerAd() {
        // Adds the npa extras, so the banner is non-personalized.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        loadAdaptiveBannerAd(adRequest);
    }

    private void createPersonalizedInterstitialAd() {
        // Builds a personalized request for loadInterstitialAd. It is called from onCreate and
        // again after each dismissed interstitial.
        Log.d(PLAY_ENGLISH_TAG,"Create Personalized Interstitial Ad");
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitialAd(adRequest);
    }

    private void createNonPersonalizedInterstitialAd() {
        // Builds a non-personalized request for loadInterstitialAd, used when the consent state is
        // 2 or 3.
        Log.d(PLAY_ENGLISH_TAG, "Create Non Personalized Interstitial Ad");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        loadInterstitialAd(adRequest);
    }

    /**
     * On success the ad is stored and its full-screen callbacks are hooked up. Showing clears the
     * field so the same ad cannot be shown twice, and dismissal loads the next ad for the current
     * consent state unless adState was cleared on exit. On failure the field is set to null, so
     * showInterstitialAd and englishHelp treat the interstitial as unavailable.
     */
    private void loadInterstitialAd(AdRequest adRequest) {
        InterstitialAd.load(EPlayEnglishActivity.this, getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        MyInterstitialAd = interstitialAd;
                        Log.i(PLAY_ENGLISH_TAG, "Interstitial ad is loaded");
                        MyInterstitialAd.setFullScreenContentCallback( new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(PLAY_ENGLISH_TAG, "Interstitial ad was dismissed.");
                                // adState is checked when the ad is dismissed, not when it loaded,
                                // so a confirmed exit while the ad was on screen still stops the
                                // reload.
                                if (adState) {
                                    // Consent is read again here, so a value changed since
                                    // onCreate decides the kind of request used for the next
                                    // interstitial.
                                    int state = getAdMobEUConsentState();
                                    if (state == 0 || state == 1) {
                                        createPersonalizedInterstitialAd();
                                    } else if (state == 2 || state == 3) {
                                        createNonPersonalizedInterstitialAd();
                                    }
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d(PLAY_ENGLISH_TAG, "Interstitial ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                MyInterstitialAd = null;
                                Log.d(PLAY_ENGLISH_TAG, "Interstitial ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(PLAY_ENGLISH_TAG, "Interstitial ad failed load");
                        Log.i(PLAY_ENGLISH_TAG, loadAdError.getMessage());
                        // Nothing here starts another load after a failure. Only a later dismissal
                        // callback would.
                        MyInterstitialAd = null;
                    }
                });
    }

    /**
     * Called by setQuestion every fifth puzzle and on a confirmed exit. If no ad is loaded it only
     * logs, so the game never waits for an ad.
     */
    public void showInterstitialAd() {
        // Show the ad if it's ready.
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(EPlayEnglishActivity.this);
        } else {
            Log.d(PLAY_ENGLISH_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    private void createPersonalizedRewardAd() {
        // Builds a personalized request for loadRewardAd. It is used at start-up and after each
        // dismissed rewarded ad.
        Log.d(PLAY_ENGLISH_TAG, "Create Personalized Reward Ad");
        AdRequest adRequest = new AdRequest.Builder().build();
        loadRewardAd(adRequest);
    }

    private void createNonPersonalizedRewardAd() {
        // Builds a non-personalized request for loadRewardAd, used when the consent state is 2 or
        // 3.
        Log.d(PLAY_ENGLISH_TAG, "Create Non Personalized Reward Ad");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        loadRewardAd(adRequest);
    }

    /**
     * Works like loadInterstitialAd, but its dismiss callback reloads without checking adState.
     * The reward itself is handled by the listener passed to show in englishHelp, not by these
     * callbacks.
     */
    private void loadRewardAd(AdRequest adRequest) {
        RewardedAd.load(this, getString(R.string.admob_reward), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(PLAY_ENGLISH_TAG, "Reward ad failed load");
                        Log.d(PLAY_ENGLISH_TAG, loadAdError.getMessage());
                        // A null field makes englishHelp fall back to the interstitial or a toast.
                        MyRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        MyRewardedAd = rewardedAd;
                        Log.d(PLAY_ENGLISH_TAG, "Reward ad is loaded");
                        MyRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(PLAY_ENGLISH_TAG, "Reward Ad was shown.");
                                // Cleared as soon as the ad is shown, so until the replacement
                                // loads after dismissal, englishHelp falls back to the
                                // interstitial or a toast.
                                MyRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(PLAY_ENGLISH_TAG, "Reward Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(PLAY_ENGLISH_TAG, "Reward Ad was dismissed.");
                                // Reloads regardless of adState, reading the consent state at
                                // dismissal time.
                                int state = getAdMobEUConsentState();
                                if (state == 0 || state == 1) {
                                    createPersonalizedRewardAd();
                                } else if (state == 2 || state == 3) {
                                    createNonPersonalizedRewardAd();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Progress is the 0-based index of the current English puzzle. It is kept in the same
     * preferences file as the consent value and read as 0 when nothing has been saved yet.
     */
    private int loadData() {
        SharedPreferences sp = getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE);
        return sp.getInt(BMainActivity.DATABASE_NUMS_ENGLISH, 0);
    }

    /**
     * apply writes in the background. It is called each time the index changes: after a solved
     * puzzle and after a restart.
     */
    private void saveData(int x_num) {
        SharedPreferences.Editor editor = getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE).edit();
        editor.putInt(BMainActivity.DATABASE_NUMS_ENGLISH, x_num);
        editor.apply();
    }

    /**
     * Shows puzzle x_num_x or, once the index has passed the last question, the end dialog. For a
     * puzzle it resets the slot map and isComplete first, because both describe the board being
     * replaced. The progress label puts the total first: with 50 questions and index 4 it reads
     * "50/5".
     */
    private void setQuestion() {
        if (x_num_x < ques.size()) {
            map.clear();
            isComplete = false;
            question.setText(ques.get(x_num_x));
            num.setText(ques.size() + "/" + (x_num_x + 1));

            // Read once here. setLetters calls getAnswer again and gets the same string, because
            // the index does not change in between.
            String ans = getAnswer();

            // setTxt shows as many slots as the answer has characters, and setLetters puts exactly
            // that many answer characters on buttons, so both use the same length.
            setTxt(ans);
            setLetters();

            // The note appears only when the answer contains a space. The checks against the
            // current visibility skip setting a value it already has.
            if (ans.contains(" ")) {
                if (note.getVisibility() == View.GONE) {
                    note.setVisibility(View.VISIBLE);
                }
            } else {
                if (note.getVisibility() == View.VISIBLE) {
                    note.setVisibility(View.GONE);
                }
            }
        } else {
            // Reached when x_num_x equals ques.size(), which happens after the next button of the
            // last puzzle increments it. The board keeps its last puzzle behind the dialog.
            TextView nextTitle = nextDialog.findViewById(R.id.dialog_next_title);
            TextView nextText = nextDialog.findViewById(R.id.dialog_next_ans);
            // The end state reuses nextDialog. The title is hidden and the button relabelled, and
            // both are undone after restarting so later correct answers show the usual title and
            // label.
            nextButton = nextDialog.findViewById(R.id.dialog_next_btn);
            nextTitle.setVisibility(View.GONE);
            nextText.setText(getString(R.string.play_end));
            nextButton.setText(getString(R.string.play_start_again));
            nextDialog.show();
            // Replaces the listener that btnClicked set on the same button. This press restarts at
            // index 0, saves it, and rebuilds the board; the next solved puzzle sets its own
            // listener again.
            nextButton.setOnClickListener(view -> {
                x_num_x = 0;
                saveData(x_num_x);
                setQuestion();
                nextDialog.cancel();
                nextTitle.setVisibility(View.VISIBLE);
                nextButton.setText(getString(R.string.play_next));
            });

        }

        // Uses the index after any change above. Indexes 4, 9, 14 and so on (puzzles 5, 10, 15)
        // try an interstitial, and the check also runs in the end state; showInterstitialAd shows
        // one only if it has already loaded.
        if ((x_num_x + 1) % 5 == 0) {
            showInterstitialAd();
        }

    }

    /**
     * Lowercased so it matches the letter buttons. Once the index has moved past the last
     * question, the board still holds the last puzzle (the end dialog can be closed with Back), so
     * it gives that answer.
     */
    private String getAnswer() {
        // Example: with 20 answers and x_num_x at 20 after the last solve, Math.min picks index
        // 19, the last answer.
        return ans.get(Math.min(x_num_x, ans.size() - 1)).toLowerCase();
    }

    /**
     * Empties and resets every slot, then shows the first len of them and hides the rest. len is
     * the answer length including spaces, and lengths of 0 or over 10 hide all ten. For "lion",
     * slots 1 to 4 show and 5 to 10 are gone.
     */
    private void setTxt(String ans) {
        txxt1.setText("");
        txxt2.setText("");
        txxt3.setText("");
        txxt4.setText("");
        txxt5.setText("");
        txxt6.setText("");
        txxt7.setText("");
        txxt8.setText("");
        txxt9.setText("");
        txxt10.setText("");
        txxt1.setBackgroundResource(R.drawable.item_small_button_empty);
        txxt2.setBackgroundResource(R.drawable.item_small_button_empty);
        txxt3.setBackgroundResource(R.drawable.item_small_button_empty);
        txxt4.setBackgroundResource(R.drawable.item_small_button_empty);
        txxt5.setBackgroundResource(R.drawable.item_small_button_empty);
        txxt6.setBackgroundResource(R.drawable.item_small_button_empty);
        txxt7.setBackgroundResource(R.drawable.item_small_button_empty);
        txxt8.setBackgroundResource(R.drawable.item_small_button_empty);
        txxt9.setBackgroundResource(R.drawable.item_small_button_empty);
        txxt10.setBackgroundResource(R.drawable.item_small_button_empty);
        // Hidden slots keep empty text. checkAnswer relies on this when it joins all ten slots.
        int len = ans.toCharArray().length;
        if (len == 1) {
            // Each branch below shows slots 1 to len and hides the rest, so no slot keeps the
            // visibility left by the previous puzzle.
            txxt1.setVisibility(View.VISIBLE);
            txxt2.setVisibility(View.GONE);
            txxt3.setVisibility(View.GONE);
            txxt4.setVisibility(View.GONE);
            txxt5.setVisibility(View.GONE);
            txxt6.setVisibility(View.GONE);
            txxt7.setVisibility(View.GONE);
            txxt8.setVisibility(View.GONE);
            txxt9.setVisibility(View.GONE);
            txxt10.setVisibility(View.GONE);
        } else if (len == 2) {
            txxt1.setVisibility(View.VISIBLE);
            txxt2.setVisibility(View.VISIBLE);
            txxt3.setVisibility(View.GONE);
            txxt4.setVisibility(View.GONE);
            txxt5.setVisibility(View.GONE);
            txxt6.setVisibility(View.GONE);
            txxt7.setVisibility(View.GONE);
            txxt8.setVisibility(View.GONE);
            txxt9.setVisibility(View.GONE);
            txxt10.setVisibility(View.GONE);
        } else if (len == 3) {
            txxt1.setVisibility(View.VISIBLE);
            txxt2.setVisibility(View.VISIBLE);
            txxt3.setVisibility(View.VISIBLE);
            txxt4.setVisibility(View.GONE);
            txxt5.setVisibility(View.GONE);
            txxt6.setVisibility(View.GONE);
            txxt7.setVisibility(View.GONE);
            txxt8.setVisibility(View.GONE);
            txxt9.setVisibility(View.GONE);
            txxt10.setVisibility(View.GONE);
        } else if (len == 4) {
            txxt1.setVisibility(View.VISIBLE);
            txxt2.setVisibility(View.VISIBLE);
            txxt3.setVisibility(View.VISIBLE);
            txxt4.setVisibility(View.VISIBLE);
            txxt5.setVisibility(View.GONE);
            txxt6.setVisibility(View.GONE);
            txxt7.setVisibility(View.GONE);
            txxt8.setVisibility(View.GONE);
            txxt9.setVisibility(View.GONE);
            txxt10.setVisibility(View.GONE);
        } else if (len == 5) {
            txxt1.setVisibility(View.VISIBLE);
            txxt2.setVisibility(View.VISIBLE);
            txxt3.setVisibility(View.VISIBLE);
            txxt4.setVisibility(View.VISIBLE);
            txxt5.setVisibility(View.VISIBLE);
            txxt6.setVisibility(View.GONE);
            txxt7.setVisibility(View.GONE);
            txxt8.setVisibility(View.GONE);
            txxt9.setVisibility(View.GONE);
            txxt10.setVisibility(View.GONE);
        } else if (len == 6) {
            txxt1.setVisibility(View.VISIBLE);
            txxt2.setVisibility(View.VISIBLE);
            txxt3.setVisibility(View.VISIBLE);
            txxt4.setVisibility(View.VISIBLE);
            txxt5.setVisibility(View.VISIBLE);
            txxt6.setVisibility(View.VISIBLE);
            txxt7.setVisibility(View.GONE);
            txxt8.setVisibility(View.GONE);
            txxt9.setVisibility(View.GONE);
            txxt10.setVisibility(View.GONE);
        } else if (len == 7) {
            txxt1.setVisibility(View.VISIBLE);
            txxt2.setVisibility(View.VISIBLE);
            txxt3.setVisibility(View.VISIBLE);
            txxt4.setVisibility(View.VISIBLE);
            txxt5.setVisibility(View.VISIBLE);
            txxt6.setVisibility(View.VISIBLE);
            txxt7.setVisibility(View.VISIBLE);
            txxt8.setVisibility(View.GONE);
            txxt9.setVisibility(View.GONE);
            txxt10.setVisibility(View.GONE);
        } else if (len == 8) {
            txxt1.setVisibility(View.VISIBLE);
            txxt2.setVisibility(View.VISIBLE);
            txxt3.setVisibility(View.VISIBLE);
            txxt4.setVisibility(View.VISIBLE);
            txxt5.setVisibility(View.VISIBLE);
            txxt6.setVisibility(View.VISIBLE);
            txxt7.setVisibility(View.VISIBLE);
            txxt8.setVisibility(View.VISIBLE);
            txxt9.setVisibility(View.GONE);
            txxt10.setVisibility(View.GONE);
        } else if (len == 9) {
            txxt1.setVisibility(View.VISIBLE);
            txxt2.setVisibility(View.VISIBLE);
            txxt3.setVisibility(View.VISIBLE);
            txxt4.setVisibility(View.VISIBLE);
            txxt5.setVisibility(View.VISIBLE);
            txxt6.setVisibility(View.VISIBLE);
            txxt7.setVisibility(View.VISIBLE);
            txxt8.setVisibility(View.VISIBLE);
            txxt9.setVisibility(View.VISIBLE);
            txxt10.setVisibility(View.GONE);
        } else if (len == 10) {
            txxt1.setVisibility(View.VISIBLE);
            txxt2.setVisibility(View.VISIBLE);
            txxt3.setVisibility(View.VISIBLE);
            txxt4.setVisibility(View.VISIBLE);
            txxt5.setVisibility(View.VISIBLE);
            txxt6.setVisibility(View.VISIBLE);
            txxt7.setVisibility(View.VISIBLE);
            txxt8.setVisibility(View.VISIBLE);
            txxt9.setVisibility(View.VISIBLE);
            txxt10.setVisibility(View.VISIBLE);
        } else {
            // Length 0 or over 10: no slot is shown, and setOne has nowhere to place a letter
            // either.
            txxt1.setVisibility(View.GONE);
            txxt2.setVisibility(View.GONE);
            txxt3.setVisibility(View.GONE);
            txxt4.setVisibility(View.GONE);
            txxt5.setVisibility(View.GONE);
            txxt6.setVisibility(View.GONE);
            txxt7.setVisibility(View.GONE);
            txxt8.setVisibility(View.GONE);
            txxt9.setVisibility(View.GONE);
            txxt10.setVisibility(View.GONE);
        }
    }

    /**
     * Joins all ten slots in order and compares the result with the lowercased answer. Hidden and
     * unfilled slots add empty strings, so for "cat" the slots "c", "a", "t" plus seven blanks
     * give "cat". Button letters come from the lowercased answer or from lowercase decoys, so the
     * case matches.
     */
    private boolean checkAnswer() {
        String s1 = txxt1.getText().toString();
        String s2 = txxt2.getText().toString();
        String s3 = txxt3.getText().toString();
        String s4 = txxt4.getText().toString();
        String s5 = txxt5.getText().toString();
        String s6 = txxt6.getText().toString();
        String s7 = txxt7.getText().toString();
        String s8 = txxt8.getText().toString();
        String s9 = txxt9.getText().toString();
        String s10 = txxt10.getText().toString();
        String s = s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 + s10;
        return s.equals(getAnswer());
    }

    /**
     * Resets every button to the full look, then places the answer's characters, shuffled, at
     * fixed button positions for that length, with random decoys on the rest. Both lists are
     * shuffled on each call, so the order of the answer letters and the choice of decoys change
     * every time. A decoy can repeat a letter of the answer, and for length 0 or over 10 every
     * button gets a decoy.
     */
    private void setLetters() {
        bttn1.setBackgroundResource(R.drawable.item_small_button_full);
        bttn2.setBackgroundResource(R.drawable.item_small_button_full);
        bttn3.setBackgroundResource(R.drawable.item_small_button_full);
        bttn4.setBackgroundResource(R.drawable.item_small_button_full);
        bttn5.setBackgroundResource(R.drawable.item_small_button_full);
        bttn6.setBackgroundResource(R.drawable.item_small_button_full);
        bttn7.setBackgroundResource(R.drawable.item_small_button_full);
        bttn8.setBackgroundResource(R.drawable.item_small_button_full);
        bttn9.setBackgroundResource(R.drawable.item_small_button_full);
        bttn10.setBackgroundResource(R.drawable.item_small_button_full);

        // Uses the same lowercased answer as checkAnswer, so any character in the answer,
        // including a space, can end up on a button.
        char[] array = getAnswer().toCharArray();
        int len = array.length;
        ArrayList<Character> list10 = new ArrayList<>();
        for (char c : array) {
            list10.add(c);
        }

        // letterList is the field itself, so the shuffle changes its stored order. That order
        // never matters, because each call shuffles it again before reading it.
        Collections.shuffle(list10);
        Collections.shuffle(letterList);

        if (len == 0) {
            // Empty answer: all ten buttons show the first ten shuffled decoys.
            bttn1.setText(letterList.get(0).toString());
            bttn2.setText(letterList.get(1).toString());
            bttn3.setText(letterList.get(2).toString());
            bttn4.setText(letterList.get(3).toString());
            bttn5.setText(letterList.get(4).toString());
            bttn6.setText(letterList.get(5).toString());
            bttn7.setText(letterList.get(6).toString());
            bttn8.setText(letterList.get(7).toString());
            bttn9.setText(letterList.get(8).toString());
            bttn10.setText(letterList.get(9).toString());
        } else if (len == 1) {
            // One answer letter, on button 8. The other buttons show letterList entries 0 to 6, 8
            // and 9.
            bttn1.setText(letterList.get(0).toString());
            bttn2.setText(letterList.get(1).toString());
            bttn3.setText(letterList.get(2).toString());
            bttn4.setText(letterList.get(3).toString());
            bttn5.setText(letterList.get(4).toString());
            bttn6.setText(letterList.get(5).toString());
            bttn7.setText(letterList.get(6).toString());
            bttn8.setText(list10.get(0).toString());
            bttn9.setText(letterList.get(8).toString());
            bttn10.setText(letterList.get(9).toString());
        } else if (len == 2) {
            // Answer letters go on buttons 3 and 10.
            bttn1.setText(letterList.get(0).toString());
            bttn2.setText(letterList.get(1).toString());
            bttn3.setText(list10.get(0).toString());
            bttn4.setText(letterList.get(3).toString());
            bttn5.setText(letterList.get(4).toString());
            bttn6.setText(letterList.get(5).toString());
            bttn7.setText(letterList.get(6).toString());
            bttn8.setText(letterList.get(7).toString());
            bttn9.setText(letterList.get(8).toString());
            bttn10.setText(list10.get(1).toString());
        } else if (len == 3) {
            // Answer letters go on buttons 1, 5 and 9. For "cat" shuffled to [t, a, c], button 1
            // shows a, button 5 shows t and button 9 shows c.
            bttn1.setText(list10.get(1).toString());
            bttn2.setText(letterList.get(1).toString());
            bttn3.setText(letterList.get(2).toString());
            bttn4.setText(letterList.get(3).toString());
            bttn5.setText(list10.get(0).toString());
            bttn6.setText(letterList.get(5).toString());
            bttn7.setText(letterList.get(6).toString());
            bttn8.setText(letterList.get(0).toString());
            bttn9.setText(list10.get(2).toString());
            bttn10.setText(letterList.get(9).toString());
        } else if (len == 4) {
            // Answer letters go on buttons 2, 5, 6 and 9.
            bttn1.setText(letterList.get(0).toString());
            bttn2.setText(list10.get(1).toString());
            bttn3.setText(letterList.get(2).toString());
            bttn4.setText(letterList.get(3).toString());
            bttn5.setText(list10.get(2).toString());
            bttn6.setText(list10.get(0).toString());
            bttn7.setText(letterList.get(6).toString());
            bttn8.setText(letterList.get(7).toString());
            bttn9.setText(list10.get(3).toString());
            bttn10.setText(letterList.get(9).toString());
        } else if (len == 5) {
            // Answer letters go on buttons 1, 3, 5, 8 and 10.
            bttn1.setText(list10.get(4).toString());
            bttn2.setText(letterList.get(1).toString());
            bttn3.setText(list10.get(2).toString());
            bttn4.setText(letterList.get(2).toString());
            bttn5.setText(list10.get(0).toString());
            bttn6.setText(letterList.get(5).toString());
            bttn7.setText(letterList.get(6).toString());
            bttn8.setText(list10.get(1).toString());
            bttn9.setText(letterList.get(8).toString());
            bttn10.setText(list10.get(3).toString());
        } else if (len == 6) {
            // Answer letters go on buttons 2, 4, 5, 6, 8 and 9.
            bttn1.setText(letterList.get(0).toString());
            bttn2.setText(list10.get(5).toString());
            bttn3.setText(letterList.get(2).toString());
            bttn4.setText(list10.get(3).toString());
            bttn5.setText(list10.get(4).toString());
            bttn6.setText(list10.get(2).toString());
            bttn7.setText(letterList.get(6).toString());
            bttn8.setText(list10.get(0).toString());
            bttn9.setText(list10.get(1).toString());
            bttn10.setText(letterList.get(9).toString());
        } else if (len == 7) {
            // Answer letters go on buttons 1, 2, 4, 6, 8, 9 and 10, leaving three decoys.
            bttn1.setText(list10.get(6).toString());
            bttn2.setText(list10.get(3).toString());
            bttn3.setText(letterList.get(2).toString());
            bttn4.setText(list10.get(1).toString());
            bttn5.setText(letterList.get(4).toString());
            bttn6.setText(list10.get(4).toString());
            bttn7.setText(letterList.get(6).toString());
            bttn8.setText(list10.get(5).toString());
            bttn9.setText(list10.get(0).toString());
            bttn10.setText(list10.get(2).toString());
        } else if (len == 8) {
            // Every button but 3 and 10 carries an answer letter.
            bttn1.setText(list10.get(7).toString());
            bttn2.setText(list10.get(5).toString());
            bttn3.setText(letterList.get(2).toString());
            bttn4.setText(list10.get(6).toString());
            bttn5.setText(list10.get(3).toString());
            bttn6.setText(list10.get(1).toString());
            bttn7.setText(list10.get(2).toString());
            bttn8.setText(list10.get(0).toString());
            bttn9.setText(list10.get(4).toString());
            bttn10.setText(letterList.get(9).toString());
        } else if (len == 9) {
            // Every button but 3 carries an answer letter, so only one decoy appears.
            bttn1.setText(list10.get(0).toString());
            bttn2.setText(list10.get(1).toString());
            bttn3.setText(letterList.get(2).toString());
            bttn4.setText(list10.get(7).toString());
            bttn5.setText(list10.get(8).toString());
            bttn6.setText(list10.get(6).toString());
            bttn7.setText(list10.get(5).toString());
            bttn8.setText(list10.get(4).toString());
            bttn9.setText(list10.get(3).toString());
            bttn10.setText(list10.get(2).toString());
        } else if (len == 10) {
            // Ten-letter answers fill every button, with no decoy.
            bttn1.setText(list10.get(8).toString());
            bttn2.setText(list10.get(3).toString());
            bttn3.setText(list10.get(6).toString());
            bttn4.setText(list10.get(5).toString());
            bttn5.setText(list10.get(4).toString());
            bttn6.setText(list10.get(9).toString());
            bttn7.setText(list10.get(2).toString());
            bttn8.setText(list10.get(1).toString());
            bttn9.setText(list10.get(7).toString());
            bttn10.setText(list10.get(0).toString());
        } else {
            // Over ten characters: only decoys are shown, matching setTxt, which hides every slot.
            bttn1.setText(letterList.get(0).toString());
            bttn2.setText(letterList.get(1).toString());
            bttn3.setText(letterList.get(2).toString());
            bttn4.setText(letterList.get(3).toString());
            bttn5.setText(letterList.get(4).toString());
            bttn6.setText(letterList.get(5).toString());
            bttn7.setText(letterList.get(6).toString());
            bttn8.setText(letterList.get(7).toString());
            bttn9.setText(letterList.get(8).toString());
            bttn10.setText(letterList.get(9).toString());
        }
    }

    /**
     * Puts letter d into the first empty slot among the first len, where len is the answer length,
     * gives it the full look, and records in map that it came from button n. If those slots are
     * already full, it only shows an error. After placing a letter it sets isComplete once all len
     * slots hold text; it never clears the flag, because txtClicked and setQuestion do that.
     */
    private void setOne(String d, String n) {
        int len = getAnswer().length();
        // A single slot means that filling it completes the answer at once, so no separate fill
        // check is needed.
        if (len == 1) {
            String s1 = txxt1.getText().toString();
            if (s1.isEmpty()) {
                txxt1.setText(d);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", n);
                isComplete = true;
            } else {
                // The one slot already holds a letter, so nothing is placed.
                base.shortMessage(getString(R.string.base_error));
            }
        } else if (len == 2) {
            // From here on, each branch repeats one pattern with one more slot: fill the leftmost
            // empty slot among the first len, then test whether all len slots are filled.
            String s1 = txxt1.getText().toString();
            String s2 = txxt2.getText().toString();
            // Filling goes leftmost first, so after txtClicked empties a middle slot, the next
            // letter goes back into that gap. Example: with "dog" as d, _, g, tapping o fills slot
            // 2.
            if (s1.isEmpty()) {
                txxt1.setText(d);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", n);
            } else if (s2.isEmpty()) {
                txxt2.setText(d);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", n);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }

            // The slots are read again after the placement, because s1 and s2 were captured before
            // it.
            if (!txxt1.getText().toString().isEmpty() &&
                    !txxt2.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 3) {
            String s1 = txxt1.getText().toString();
            String s2 = txxt2.getText().toString();
            String s3 = txxt3.getText().toString();
            if (s1.isEmpty()) {
                txxt1.setText(d);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", n);
            } else if (s2.isEmpty()) {
                txxt2.setText(d);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", n);
            } else if (s3.isEmpty()) {
                txxt3.setText(d);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", n);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }

            if (!txxt1.getText().toString().isEmpty() &&
                    !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 4) {
            // Four-letter answers: slots 1 to 4 are tried in order and must all be non-empty to
            // set isComplete.
            String s1 = txxt1.getText().toString();
            String s2 = txxt2.getText().toString();
            String s3 = txxt3.getText().toString();
            String s4 = txxt4.getText().toString();
            if (s1.isEmpty()) {
                txxt1.setText(d);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", n);
            } else if (s2.isEmpty()) {
                txxt2.setText(d);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", n);
            } else if (s3.isEmpty()) {
                txxt3.setText(d);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", n);
            } else if (s4.isEmpty()) {
                txxt4.setText(d);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", n);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }

            if (!txxt1.getText().toString().isEmpty() &&
                    !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() &&
                    !txxt4.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 5) {
            String s1 = txxt1.getText().toString();
            String s2 = txxt2.getText().toString();
            String s3 = txxt3.getText().toString();
            String s4 = txxt4.getText().toString();
            String s5 = txxt5.getText().toString();
            if (s1.isEmpty()) {
                txxt1.setText(d);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", n);
            } else if (s2.isEmpty()) {
                txxt2.setText(d);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", n);
            } else if (s3.isEmpty()) {
                txxt3.setText(d);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", n);
            } else if (s4.isEmpty()) {
                txxt4.setText(d);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", n);
            } else if (s5.isEmpty()) {
                txxt5.setText(d);
                txxt5.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt5", n);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }

            if (!txxt1.getText().toString().isEmpty() &&
                    !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() &&
                    !txxt4.getText().toString().isEmpty() &&
                    !txxt5.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 6) {
            // Six-letter answers follow the same order over slots 1 to 6.
            String s1 = txxt1.getText().toString();
            String s2 = txxt2.getText().toString();
            String s3 = txxt3.getText().toString();
            String s4 = txxt4.getText().toString();
            String s5 = txxt5.getText().toString();
            String s6 = txxt6.getText().toString();
            if (s1.isEmpty()) {
                txxt1.setText(d);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", n);
            } else if (s2.isEmpty()) {
                txxt2.setText(d);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", n);
            } else if (s3.isEmpty()) {
                txxt3.setText(d);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", n);
            } else if (s4.isEmpty()) {
                txxt4.setText(d);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", n);
            } else if (s5.isEmpty()) {
                txxt5.setText(d);
                txxt5.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt5", n);
            } else if (s6.isEmpty()) {
                txxt6.setText(d);
                txxt6.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt6", n);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }

            if (!txxt1.getText().toString().isEmpty() &&
                    !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() &&
                    !txxt4.getText().toString().isEmpty() &&
                    !txxt5.getText().toString().isEmpty() &&
                    !txxt6.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 7) {
            String s1 = txxt1.getText().toString();
            String s2 = txxt2.getText().toString();
            String s3 = txxt3.getText().toString();
            String s4 = txxt4.getText().toString();
            String s5 = txxt5.getText().toString();
            String s6 = txxt6.getText().toString();
            String s7 = txxt7.getText().toString();
            if (s1.isEmpty()) {
                txxt1.setText(d);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", n);
            } else if (s2.isEmpty()) {
                txxt2.setText(d);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", n);
            } else if (s3.isEmpty()) {
                txxt3.setText(d);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", n);
            } else if (s4.isEmpty()) {
                txxt4.setText(d);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", n);
            } else if (s5.isEmpty()) {
                txxt5.setText(d);
                txxt5.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt5", n);
            } else if (s6.isEmpty()) {
                txxt6.setText(d);
                txxt6.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt6", n);
            } else if (s7.isEmpty()) {
                txxt7.setText(d);
                txxt7.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt7", n);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }

            if (!txxt1.getText().toString().isEmpty() &&
                    !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() &&
                    !txxt4.getText().toString().isEmpty() &&
                    !txxt5.getText().toString().isEmpty() &&
                    !txxt6.getText().toString().isEmpty() &&
                    !txxt7.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 8) {
            String s1 = txxt1.getText().toString();
            String s2 = txxt2.getText().toString();
            String s3 = txxt3.getText().toString();
            String s4 = txxt4.getText().toString();
            String s5 = txxt5.getText().toString();
            String s6 = txxt6.getText().toString();
            String s7 = txxt7.getText().toString();
            String s8 = txxt8.getText().toString();
            if (s1.isEmpty()) {
                txxt1.setText(d);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", n);
            } else if (s2.isEmpty()) {
                txxt2.setText(d);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", n);
            } else if (s3.isEmpty()) {
                txxt3.setText(d);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", n);
            } else if (s4.isEmpty()) {
                txxt4.setText(d);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", n);
            } else if (s5.isEmpty()) {
                txxt5.setText(d);
                txxt5.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt5", n);
            } else if (s6.isEmpty()) {
                txxt6.setText(d);
                txxt6.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt6", n);
            } else if (s7.isEmpty()) {
                txxt7.setText(d);
                txxt7.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt7", n);
            } else if (s8.isEmpty()) {
                txxt8.setText(d);
                txxt8.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt8", n);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }

            if (!txxt1.getText().toString().isEmpty() &&
                    !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() &&
                    !txxt4.getText().toString().isEmpty() &&
                    !txxt5.getText().toString().isEmpty() &&
                    !txxt6.getText().toString().isEmpty() &&
                    !txxt7.getText().toString().isEmpty() &&
                    !txxt8.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 9) {
            String s1 = txxt1.getText().toString();
            String s2 = txxt2.getText().toString();
            String s3 = txxt3.getText().toString();
            String s4 = txxt4.getText().toString();
            String s5 = txxt5.getText().toString();
            String s6 = txxt6.getText().toString();
            String s7 = txxt7.getText().toString();
            String s8 = txxt8.getText().toString();
            String s9 = txxt9.getText().toString();
            if (s1.isEmpty()) {
                txxt1.setText(d);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", n);
            } else if (s2.isEmpty()) {
                txxt2.setText(d);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", n);
            } else if (s3.isEmpty()) {
                txxt3.setText(d);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", n);
            } else if (s4.isEmpty()) {
                txxt4.setText(d);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", n);
            } else if (s5.isEmpty()) {
                txxt5.setText(d);
                txxt5.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt5", n);
            } else if (s6.isEmpty()) {
                txxt6.setText(d);
                txxt6.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt6", n);
            } else if (s7.isEmpty()) {
                txxt7.setText(d);
                txxt7.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt7", n);
            } else if (s8.isEmpty()) {
                txxt8.setText(d);
                txxt8.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt8", n);
            } else if (s9.isEmpty()) {
                txxt9.setText(d);
                txxt9.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt9", n);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }

            if (!txxt1.getText().toString().isEmpty() &&
                    !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() &&
                    !txxt4.getText().toString().isEmpty() &&
                    !txxt5.getText().toString().isEmpty() &&
                    !txxt6.getText().toString().isEmpty() &&
                    !txxt7.getText().toString().isEmpty() &&
                    !txxt8.getText().toString().isEmpty() &&
                    !txxt9.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 10) {
            // Ten-letter answers use every slot, and this branch is the only one that stores the
            // key "txxt10".
            String s1 = txxt1.getText().toString();
            String s2 = txxt2.getText().toString();
            String s3 = txxt3.getText().toString();
            String s4 = txxt4.getText().toString();
            String s5 = txxt5.getText().toString();
            String s6 = txxt6.getText().toString();
            String s7 = txxt7.getText().toString();
            String s8 = txxt8.getText().toString();
            String s9 = txxt9.getText().toString();
            String s10 = txxt10.getText().toString();
            if (s1.isEmpty()) {
                txxt1.setText(d);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", n);
            } else if (s2.isEmpty()) {
                txxt2.setText(d);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", n);
            } else if (s3.isEmpty()) {
                txxt3.setText(d);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", n);
            } else if (s4.isEmpty()) {
                txxt4.setText(d);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", n);
            } else if (s5.isEmpty()) {
                txxt5.setText(d);
                txxt5.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt5", n);
            } else if (s6.isEmpty()) {
                txxt6.setText(d);
                txxt6.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt6", n);
            } else if (s7.isEmpty()) {
                txxt7.setText(d);
                txxt7.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt7", n);
            } else if (s8.isEmpty()) {
                txxt8.setText(d);
                txxt8.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt8", n);
            } else if (s9.isEmpty()) {
                txxt9.setText(d);
                txxt9.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt9", n);
            } else if (s10.isEmpty()) {
                txxt10.setText(d);
                txxt10.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt10", n);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }

            if (!txxt1.getText().toString().isEmpty() &&
                    !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() &&
                    !txxt4.getText().toString().isEmpty() &&
                    !txxt5.getText().toString().isEmpty() &&
                    !txxt6.getText().toString().isEmpty() &&
                    !txxt7.getText().toString().isEmpty() &&
                    !txxt8.getText().toString().isEmpty() &&
                    !txxt9.getText().toString().isEmpty() &&
                    !txxt10.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else {
            // Answer length 0 or over 10: setTxt showed no slot, so there is nowhere to put the
            // letter.
            base.shortMessage(getString(R.string.base_error));
        }
    }

    /**
     * Handles a tap on the letter button named bttnName; empty buttons ignore taps. While the
     * answer is incomplete, the letter moves to a slot through setOne and the button is emptied,
     * and if that fills the last slot the answer is checked at once. A tap while every slot is
     * full places nothing and only warns when the answer is wrong.
     */
    private void btnClicked(Button btn, String bttnName) {
        if (!btn.getText().toString().isEmpty()) {
            if (!isComplete) {
                // setOne receives the button's text as an argument before the text is cleared
                // below, so the clear has to come after the call.
                btn.setBackgroundResource(R.drawable.item_small_button_empty);
                setOne(btn.getText().toString(), bttnName);
                btn.setText("");
                // isComplete is read again because setOne may have just set it.
                if (isComplete) {
                    if (checkAnswer()) {
                        setSound(R.raw.sound_true);

                        // Rebuilds the filled word from the slots for the dialog. It equals
                        // getAnswer() here, since checkAnswer has just passed.
                        String s1 = txxt1.getText().toString();
                        String s2 = txxt2.getText().toString();
                        String s3 = txxt3.getText().toString();
                        String s4 = txxt4.getText().toString();
                        String s5 = txxt5.getText().toString();
                        String s6 = txxt6.getText().toString();
                        String s7 = txxt7.getText().toString();
                        String s8 = txxt8.getText().toString();
                        String s9 = txxt9.getText().toString();
                        String s10 = txxt10.getText().toString();
                        String ans = s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 + s10;
                        TextView textView = nextDialog.findViewById(R.id.dialog_next_ans);
                        textView.setText(ans);
                        Button nextBtn = nextDialog.findViewById(R.id.dialog_next_btn);
                        nextDialog.show();
                        // Set on every solve, replacing any earlier listener, including the
                        // restart listener from setQuestion. The index is saved before setQuestion
                        // runs, so the progress is stored even if the screen closes right after.
                        nextBtn.setOnClickListener(view -> {
                            ++x_num_x;
                            saveData(x_num_x);
                            nextDialog.cancel();
                            setQuestion();
                        });
                    } else {
                        // Wrong answer: the slots stay filled and isComplete stays true, so the
                        // player has to tap a slot to take a letter back before placing another.
                        setSound(R.raw.sound_error);
                        base.shortMessage(getString(R.string.play_not_right));
                    }
                }
            } else {
                // Full and correct: the next dialog is already handling it, so no warning is
                // shown.
                if (!checkAnswer()) {
                    base.shortMessage(getString(R.string.play_full_letter));
                }
            }
        }
    }

    /**
     * Returns the letter in a slot to the button it came from, looked up in map by the slot's
     * name. isComplete is cleared first, because an emptied slot means the answer is no longer
     * full. The map entry is left as it is and is overwritten when the slot is filled again.
     */
    private void txtClicked(TextView txt,String txxtName) {
        // Tapping an empty slot does nothing.
        if (!txt.getText().toString().isEmpty()) {
            isComplete = false;
            String t = txt.getText().toString();
            txt.setBackgroundResource(R.drawable.item_small_button_empty);
            txt.setText("");
            String s = map.get(txxtName);
            if (!s.isEmpty()) {
                // The button names here must match the strings the englishBtn handlers pass to
                // btnClicked. An unknown name only shows an error message.
                switch (s) {
                    case "bttn1":
                        bttn1.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn1.setText(t);
                        break;
                    case "bttn2":
                        bttn2.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn2.setText(t);
                        break;
                    case "bttn3":
                        bttn3.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn3.setText(t);
                        break;
                    case "bttn4":
                        bttn4.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn4.setText(t);
                        break;
                    case "bttn5":
                        bttn5.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn5.setText(t);
                        break;
                    case "bttn6":
                        bttn6.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn6.setText(t);
                        break;
                    case "bttn7":
                        bttn7.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn7.setText(t);
                        break;
                    case "bttn8":
                        bttn8.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn8.setText(t);
                        break;
                    case "bttn9":
                        bttn9.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn9.setText(t);
                        break;
                    case "bttn10":
                        bttn10.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn10.setText(t);
                        break;
                    default:
                        base.shortMessage(getString(R.string.base_error));
                        break;
                }
            } else {
                // An empty recorded name shows its own message instead of restoring a button.
                base.shortMessage(getString(R.string.play_text));
            }
        }
    }

    /**
     * Only shows the dialog. Its show listener, set in onCreate, fills in the current answer.
     */
    private void getHelp() {
        helpDialog.show();
    }

    /**
     * Creates a new player for each effect sound, released when the sound ends, and plays nothing
     * while sound is off.
     */
    private void setSound(int s) {
        if (isSound) {
            MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), s);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }
    }

    /**
     * Flips sound on or off and swaps the button image. isSound controls both the shared tap
     * players and setSound.
     */
    public void englishSound(View v) {
        if (x_sound == 0) {
            isSound = false;
            btnSound.setBackgroundResource(R.drawable.item_sound_no);
            x_sound++;
        } else {
            isSound = true;
            btnSound.setBackgroundResource(R.drawable.item_sound_ok);
            x_sound = 0;
        }
    }

    /**
     * Offers the answer hint in exchange for an ad. Without a connection, as base.isConnected()
     * reports, it only shows a toast. A loaded rewarded ad is preferred, and the hint opens from
     * its reward callback, so closing the ad without earning the reward shows no hint. Otherwise a
     * loaded interstitial is shown and the hint opens right after; with neither, a toast says no
     * ad is ready.
     */
    public void englishHelp(View v) {
        if (base.isConnected()) {
            if (MyRewardedAd != null) {
                Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.private_dialog_base);
                // The confirmation cannot be dismissed by an outside tap; only yes or no close it.
                dialog.setCanceledOnTouchOutside(false);

                TextView textView = dialog.findViewById(R.id.base_message);
                Button yes = dialog.findViewById(R.id.base_yes);
                Button no = dialog.findViewById(R.id.base_no);
                textView.setText(getString(R.string.play_reward_ad));
                dialog.show();

                yes.setOnClickListener(view -> {
                    dialog.cancel();
                    // Showing triggers onAdShowedFullScreenContent, which clears the field; after
                    // dismissal a new rewarded ad is loaded.
                    MyRewardedAd.show(this,
                            rewardItem -> {
                                // Handle the reward.
                                Log.d(PLAY_ENGLISH_TAG, "The user earned the reward.");
                                // Runs only when the SDK reports an earned reward, and opens the
                                // hint for the puzzle currently on screen.
                                getHelp();
                            }
                    );
                });

                no.setOnClickListener(view -> {
                    dialog.cancel();
                });
            } else {
                if (MyInterstitialAd != null) {
                    Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.private_dialog_base);
                    dialog.setCanceledOnTouchOutside(false);

                    TextView textView = dialog.findViewById(R.id.base_message);
                    Button yes = dialog.findViewById(R.id.base_yes);
                    Button no = dialog.findViewById(R.id.base_no);
                    textView.setText(getString(R.string.play_reward_ad));
                    dialog.show();

                    yes.setOnClickListener(view -> {
                        dialog.cancel();
                        // getHelp is called right after show, not from an ad callback, so the hint
                        // does not depend on how the interstitial ends.
                        MyInterstitialAd.show(this);
                        getHelp();
                    });

                    no.setOnClickListener(view -> {
                        dialog.cancel();
                    });
                } else {
                    // Both messages are joined with a line break into one long toast.
                    Toast.makeText(this, getString(R.string.play_no_ads) + "\n" +
                            getString(R.string.play_try_for_help), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            // Shown when there is no connection, before any ad field is checked.
            Toast.makeText(this, getString(R.string.play_need_net) + "\n" + getString(R.string.base_net),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Click handler for slot 1. It plays the shared slot sound only when the slot holds a letter,
     * then calls txtClicked with the slot's map key. The other slot handlers below repeat this for
     * their own slot.
     */
    public void englishTxt1(View v) {
        if (isSound && !txxt1.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt1,"txxt1");
    }

    public void englishTxt2(View v) {
        if (isSound && !txxt2.getText().toString().equals("")) {
            media_txt.start();
        }
        // "txxt2" must match the key setOne stores when it fills this slot.
        txtClicked(txxt2, "txxt2");
    }

    public void englishTxt3(View v) {
        if (isSound && !txxt3.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt3,"txxt3");
    }

    public void englishTxt4(View v) {
        if (isSound && !txxt4.getText().toString().equals("")) {
            media_txt.start();
        }
        // The sound check reads the slot before txtClicked empties it, so the order of these two
        // steps matters.
        txtClicked(txxt4, "txxt4");
    }

    public void englishTxt5(View v) {
        if (isSound && !txxt5.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt5, "txxt5");
    }

    public void englishTxt6(View v) {
        if (isSound && !txxt6.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt6, "txxt6");
    }

    public void englishTxt7(View v) {
        if (isSound && !txxt7.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt7, "txxt7");
    }

    public void englishTxt8(View v) {
        if (isSound && !txxt8.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt8, "txxt8");
    }

    public void englishTxt9(View v) {
        if (isSound && !txxt9.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt9,"txxt9");
    }

    public void englishTxt10(View v) {
        if (isSound && !txxt10.getText().toString().equals("")) {
            media_txt.start();
        }
        // "txxt10" is stored only by setOne's ten-letter branch.
        txtClicked(txxt10, "txxt10");
    }

    /**
     * Plays the button sound only for a button that still holds a letter, then passes the name
     * "bttn1", which setOne records and txtClicked switches on. The other button handlers repeat
     * this with their own names.
     */
    public void englishBtn1(View v) {
        if (isSound && !bttn1.getText().toString().equals("")) {
            media_btn.start();
        }
        // The sound check runs before btnClicked empties the button, so a tap that moves a letter
        // still plays the sound.
        btnClicked(bttn1, "bttn1");
    }

    public void englishBtn2(View v) {
        if (isSound && !bttn2.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn2, "bttn2");
    }

    public void englishBtn3(View v) {
        if (isSound && !bttn3.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn3, "bttn3");
    }

    public void englishBtn4(View v) {
        if (isSound && !bttn4.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn4, "bttn4");
    }

    public void englishBtn5(View v) {
        if (isSound && !bttn5.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn5, "bttn5");
    }

    public void englishBtn6(View v) {
        if (isSound && !bttn6.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn6, "bttn6");
    }

    public void englishBtn7(View v) {
        if (isSound && !bttn7.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn7, "bttn7");
    }

    public void englishBtn8(View v) {
        if (isSound && !bttn8.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn8, "bttn8");
    }

    public void englishBtn9(View v) {
        if (isSound && !bttn9.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn9,"bttn9");
    }

    public void englishBtn10(View v) {
        if (isSound && !bttn10.getText().toString().equals("")) {
            media_btn.start();
        }
        // "bttn10" must match the matching case in txtClicked's switch.
        btnClicked(bttn10, "bttn10");
    }

    /**
     * Routes the exit button through onBackPressed, so it gets the same confirmation dialog and
     * interstitial as the back key.
     */
    public void englishExit(View v) {
        onBackPressed();
    }
}
