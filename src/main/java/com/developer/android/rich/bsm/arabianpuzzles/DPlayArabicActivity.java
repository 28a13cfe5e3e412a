/*
 * Runs one Arabic word puzzle screen. It reads questions and answers from a database table, shows
 * one puzzle at a time, and lets the player move shuffled letter tiles into answer slots. The
 * saved index x_num_x picks the puzzle, and setQuestion lays out the board through setTxt and
 * setLetters. Tile taps go through btnClicked and setOne, and slot taps send letters back through
 * txtClicked; the shared map and isComplete flag tie these moves together. When every slot is
 * full, checkAnswer compares the joined slots with the answer, and a right answer advances and
 * saves the index. AdMob banner, interstitial and rewarded ads load once the ads SDK starts,
 * personalized or not according to a stored consent state, and a rewarded or interstitial ad
 * unlocks the help dialog that reveals the answer.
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
 * Every handler below works on the same fixed set of ten answer slots (txxt1 to txxt10) and ten
 * letter tiles (bttn1 to bttn10), so a playable answer has one to ten characters. An empty answer,
 * or one longer than ten, leaves all slots hidden and puts only decoy letters on the tiles.
 */
public class DPlayArabicActivity extends AppCompatActivity {
    // Variables
    private static final String PLAY_ARABIC_TAG = "PLAY_ARABIC_TAG";
    // Ad Mob - 2
    private RewardedAd MyRewardedAd;
    /**
     * Each loaded ad is held in its field until it is shown. The load and full-screen callbacks
     * set the field back to null when the ad is shown or fails to load, so a non-null value means
     * an ad is ready. The rewarded ad field above follows the same rule, and arabicHelp tests both
     * fields to pick which ad to offer.
     */
    private InterstitialAd MyInterstitialAd;
    // Ad Mob - 3
    private FrameLayout adContainerView;
    // sqLite_Database - 1
    private static final String SQLITE_TABLE_ARABIC = "puzzles_arab";
    /**
     * Column names passed to MyDataBaseHelper.getData together with the table name; the two lists
     * they fill are both read with the same index x_num_x.
     */
    public static final String SQLITE_QUESTIONS = "questions";
    public static final String SQLITE_ANSWERS = "answers";
    /**
     * Entry i of ans is taken as the answer to entry i of ques. setQuestion bounds the index by
     * ques.size(), and getAnswer clamps it to the last entry of ans.
     */
    private ArrayList<String> ques, ans;
    // View / Layout - 1
    private TextView question, num, note,
            txxt1, txxt2, txxt3, txxt4, txxt5, txxt6, txxt7, txxt8, txxt9, txxt10;
    /**
     * Ten letter tiles. A tile whose text is empty has already been moved into a slot, and both
     * btnClicked and the click handlers treat it as unused.
     */
    private Button nextButton, btnSound,
            bttn1, bttn2, bttn3, bttn4, bttn5, bttn6, bttn7, bttn8, bttn9, bttn10;
    // Buttons - 1
    private int x_sound = 0, x_num_x = 0;
    /**
     * True once every visible slot holds a letter. While it is true, tile taps do not place
     * letters. setOne sets it, and setQuestion and txtClicked clear it.
     */
    private boolean isComplete = false;
    /**
     * Maps a slot code such as "txxt3" to the code of the tile, such as "bttn7", whose letter that
     * slot now holds, so txtClicked can return the letter to the right tile. Entries are
     * overwritten when a slot is refilled, and the whole map is cleared for each new question.
     */
    private final HashMap<String, String> map = new HashMap<>();
    // Media - 1
    private MediaPlayer media_btn, media_txt;
    /**
     * Sound switch read by setSound and by every tap handler before it plays a sound; arabicSound
     * flips it together with x_sound.
     */
    private boolean isSound = true;
    // Dialog - 1
    private Dialog next_dialog, help_dialog;
    // Letters - 1
    private ArrayList<Character> letter_list;
    // base.class - 1
    private MyBaseClass base;
    // ad - 1
    private boolean ad_state = true;


    /**
     * Builds the screen in an order that setQuestion depends on, since it runs last and reads
     * x_num_x, ques, ans, the slot and tile views, the dialogs and base. Ads start alongside and
     * load asynchronously, so the first board appears without waiting for any ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar. Sticky immersive mode lets a swipe bring the bar back for a
        // moment, and onResume applies the same flags again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        // The layout must be set before the findViewById calls below, which look their views up in
        // it.
        setContentView(R.layout.d_play_arabic_activity);
        // Number - 1
        x_num_x = loadData();
        // sqLite_Database - 2
        MyDataBaseHelper dataBaseHelper = new MyDataBaseHelper(getApplicationContext());
        // Reads both columns of the puzzles table. x_num_x, loaded from preferences just above,
        // indexes these lists, so a saved index at or past the question count sends setQuestion
        // straight to the end screen.
        ques = dataBaseHelper.getData(SQLITE_TABLE_ARABIC, SQLITE_QUESTIONS);
        ans = dataBaseHelper.getData(SQLITE_TABLE_ARABIC, SQLITE_ANSWERS);
        // Letters - 2
        letter_list = new ArrayList<>();
        // Pool of 33 single letters used as decoys on tiles that do not carry answer letters.
        // setLetters shuffles this list in place for every board and reads only entries at
        // positions 0 to 9.
        letter_list.add('ذ');
        letter_list.add('ض');
        letter_list.add('ص');
        letter_list.add('ث');
        letter_list.add('ق');
        letter_list.add('ف');
        letter_list.add('غ');
        letter_list.add('ع');
        letter_list.add('ه');
        letter_list.add('خ');
        letter_list.add('ح');
        letter_list.add('ج');
        letter_list.add('د');
        letter_list.add('ش');
        letter_list.add('س');
        letter_list.add('ي');
        letter_list.add('ب');
        letter_list.add('ل');
        letter_list.add('ا');
        letter_list.add('ت');
        letter_list.add('ن');
        letter_list.add('م');
        letter_list.add('ك');
        letter_list.add('ط');
        letter_list.add('ئ');
        letter_list.add('ء');
        letter_list.add('ؤ');
        letter_list.add('ر');
        letter_list.add('ى');
        letter_list.add('ة');
        letter_list.add('و');
        letter_list.add('ز');
        letter_list.add('ظ');
        // View / Layout - 2
        question = findViewById(R.id.arabic_question);
        // All ten slots and tiles are looked up once here. Later code reaches them through these
        // fields and through the string codes "txxtN" and "bttnN" that are stored in map.
        num = findViewById(R.id.arabic_num);
        btnSound = findViewById(R.id.arabic_sound);
        note = findViewById(R.id.arabic_note);
        txxt1 = findViewById(R.id.arabic_txt1);
        txxt2 = findViewById(R.id.arabic_txt2);
        txxt3 = findViewById(R.id.arabic_txt3);
        txxt4 = findViewById(R.id.arabic_txt4);
        txxt5 = findViewById(R.id.arabic_txt5);
        txxt6 = findViewById(R.id.arabic_txt6);
        txxt7 = findViewById(R.id.arabic_txt7);
        txxt8 = findViewById(R.id.arabic_txt8);
        txxt9 = findViewById(R.id.arabic_txt9);
        txxt10 = findViewById(R.id.arabic_txt10);
        bttn1 = findViewById(R.id.arabic_btn1);
        bttn2 = findViewById(R.id.arabic_btn2);
        bttn3 = findViewById(R.id.arabic_btn3);
        bttn4 = findViewById(R.id.arabic_btn4);
        bttn5 = findViewById(R.id.arabic_btn5);
        bttn6 = findViewById(R.id.arabic_btn6);
        bttn7 = findViewById(R.id.arabic_btn7);
        bttn8 = findViewById(R.id.arabic_btn8);
        bttn9 = findViewById(R.id.arabic_btn9);
        bttn10 = findViewById(R.id.arabic_btn10);
        // base.class - 2
        base = new MyBaseClass(getApplicationContext());
        // Media - 2
        media_btn = MediaPlayer.create(getApplicationContext(), R.raw.sound_btn);
        // Two shared players for tap sounds. They are reused for every tap and released in
        // onDestroy, unlike the one-shot players that setSound creates.
        media_txt = MediaPlayer.create(getApplicationContext(), R.raw.sound_txt);
        // Dialog - 2
        next_dialog = new Dialog(this);
        // One dialog serves both the correct-answer screen and the end-of-game screen. Its button
        // gets a new click listener each time either screen is set up, replacing the previous one.
        // Tapping outside does not close it, so the player uses its button or Back.
        next_dialog.setContentView(R.layout.private_dialog_next);
        next_dialog.setCanceledOnTouchOutside(false);
        // Help - 1
        help_dialog = new Dialog(this);
        // The help dialog is built once and reopened for each help request.
        help_dialog.setContentView(R.layout.private_dialog_help);
        help_dialog.setCanceledOnTouchOutside(false);
        TextView ans = help_dialog.findViewById(R.id.dialog_help_ans);
        Button btn = help_dialog.findViewById(R.id.dialog_help_btn);
        // The answer is filled in each time the dialog opens, not once here, so it always matches
        // the board that is currently shown.
        help_dialog.setOnShowListener(dialogInterface -> ans.setText(getAnswer()));
        // Closing help only cancels the dialog. Seeing the answer again takes another arabicHelp
        // round with an ad.
        btn.setOnClickListener(view -> help_dialog.cancel());

        // Ad Mob - 5
        MobileAds.initialize(this, initializationStatus -> {
            // Consent states 0 and 1 load personalized ads, and 2 and 3 load non-personalized
            // ones, each for all three formats. Any other stored value loads no ads at all, so the
            // banner stays hidden and both ad fields stay null.
            switch (getAdMobEUConsentState()) {
                case 0:
                case 1:
                    createPersonalizedBannerAd();
                    createPersonalizedInterstitialAd();
                    createPersonalizedRewardAd();
                    break;
                case 2:
                case 3:
                    createNonPersonalizedBannerAd();
                    createNonPersonalizedInterstitialAd();
                    createNonPersonalizedRewardAd();
                    break;
            }
        });

        // Question - 1
        setQuestion();
    }

    /**
     * Replaces the default Back action with a yes/no dialog, and the activity finishes only on
     * yes. ad_state is cleared before the interstitial is shown, so the interstitial's dismiss
     * callback does not request another ad for a screen that is closing. finish() runs right after
     * the show call and does not wait for the ad to close.
     */
    @Override
    public void onBackPressed() {
        // A new dialog is built on each Back press and is never reused.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.private_dialog_base);
        Button yes = dialog.findViewById(R.id.base_yes);
        Button no = dialog.findViewById(R.id.base_no);
        TextView textView = dialog.findViewById(R.id.base_message);
        textView.setText(R.string.play_exit);
        dialog.show();
        yes.setOnClickListener(view -> {
            ad_state = false;
            showInterstitialAd();
            finish();
        });
        no.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Reapplies the same immersive flags as onCreate each time the activity resumes, so the
     * navigation bar is hidden again when the player returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    /**
     * Releases only the two shared tap players. Players created by setSound release themselves
     * when their sound completes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        media_btn.release();
        media_txt.release();
    }

    // Ads
    private int getAdMobEUConsentState() {
        // Consent state stored in the preferences file named by BMainActivity. It defaults to 0,
        // which every consent switch in this class treats as personalized.
        SharedPreferences sharedPref = getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE);
        return sharedPref.getInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, 0);
    }

    /**
     * Extras with npa set to "1", the AdMob network-extras flag that requests non-personalized
     * ads. Every non-personalized request in this class adds this bundle.
     */
    private Bundle getBundleAds() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    // Ad Mob - 4
    // Banner - Size
    private AdSize adaptiveBannerAdSize() {
        // Adaptive banner width in dp is the screen width in pixels divided by density, truncated.
        // For example, 1080 px at density 3.0 gives 360 dp, and 1080 px at density 2.75 gives
        // 392.7, cast to 392.
        float widthPixels = getResources().getDisplayMetrics().widthPixels;
        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Banner - Load Adaptive
    private void loadAdaptiveBannerAd(AdRequest adRequest) {
        // The container starts hidden and becomes visible only after a banner loads, so a failed
        // load shows no empty space. Each call adds another AdView to the container; here it is
        // reached only from the ads initialization callback in onCreate.
        adContainerView = findViewById(R.id.arabic_banner);
        adContainerView.setVisibility(View.GONE);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner));
        adView.setAdSize(adaptiveBannerAdSize());
        adContainerView.addView(adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adContainerView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adContainerView.setVisibility(View.VISIBLE);
            }
        });
    }

    // Banner - Personalized
    private void createPersonalizedBannerAd() {
        // A request with no extras, which is personalized.
        AdRequest adRequest = new AdRequest.Builder().build();
        loadAdaptiveBannerAd(adRequest);
    }

    // Banner - Non Personalized
    private void createNonPersonalizedBannerAd() {
        // The same banner load with the npa extras added, so the request is non-personalized.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        loadAdaptiveBannerAd(adRequest);
    }

    // Interstitial - Personalized
    private void createPersonalizedInterstitialAd() {
        // Plain request, loaded by the shared interstitial loader.
        Log.d(PLAY_ARABIC_TAG, "Create Personalized Interstitial Ad");
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitialAd(adRequest);
    }

    // Interstitial - Non Personalized
    private void createNonPersonalizedInterstitialAd() {
        // The npa extras make this interstitial request non-personalized.
        Log.d(PLAY_ARABIC_TAG, "Create Non Personalized Interstitial Ad");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        loadInterstitialAd(adRequest);
    }

    // Interstitial - Load Interstitial
    private void loadInterstitialAd(AdRequest adRequest) {
        // Loads asynchronously. The ad is stored in MyInterstitialAd only after it loads, and its
        // full-screen callback starts the next interstitial load after each dismissal, using the
        // consent state read at that moment. Showing the ad sets the field to null, so the same ad
        // cannot be shown twice, and showInterstitialAd only logs until the next load finishes.
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stored first so showInterstitialAd and arabicHelp can find it. The
                        // full-screen callback below is attached to this one ad only.
                        MyInterstitialAd = interstitialAd;
                        Log.i(PLAY_ARABIC_TAG, "Interstitial ad is loaded");
                        MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(PLAY_ARABIC_TAG, "Interstitial ad was dismissed.");
                                // ad_state is false only after exit was confirmed in
                                // onBackPressed, so no new interstitial is requested after the
                                // player has chosen to leave.
                                if (ad_state) {
                                    switch (getAdMobEUConsentState()) {
                                        case 0:
                                        case 1:
                                            createPersonalizedInterstitialAd();
                                            break;
                                        case 2:
                                        case 3:
                                            createNonPersonalizedInterstitialAd();
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d(PLAY_ARABIC_TAG, "Interstitial ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                MyInterstitialAd = null;
                                Log.d(PLAY_ARABIC_TAG, "Interstitial ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(PLAY_ARABIC_TAG, "Interstitial ad failed load");
                        Log.i(PLAY_ARABIC_TAG, loadAdError.getMessage());
                        // After a failed load, this activity requests no further interstitial,
                        // because reloads start only from the dismiss callback of an ad that did
                        // load.
                        MyInterstitialAd = null;
                    }
                });
    }

    // Interstitial - Show Interstitial
    public void showInterstitialAd() {
        // Called on every fifth question, on exit, and not by help, which shows the ad directly.
        // With no ad loaded it only logs, so callers carry on without waiting.
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(this);
        } else {
            Log.d(PLAY_ARABIC_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    // Reward Ad - Personalized
    private void createPersonalizedRewardAd() {
        // Plain request, loaded by the shared rewarded-ad loader.
        Log.d(PLAY_ARABIC_TAG, "Create Personalized Reward Ad");
        AdRequest adRequest = new AdRequest.Builder().build();
        loadRewardAd(adRequest);
    }

    // Reward Ad - Non Personalized
    private void createNonPersonalizedRewardAd() {
        // The npa extras make this rewarded request non-personalized.
        Log.d(PLAY_ARABIC_TAG, "Create Non Personalized Reward Ad");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        loadRewardAd(adRequest);
    }

    // Reward Ad - Load Reward
    private void loadRewardAd(AdRequest adRequest) {
        // Follows the interstitial pattern: the ad is stored when it loads, cleared when it is
        // shown, and reloaded on dismissal. Unlike the interstitial, the dismissal reload does not
        // check ad_state. What the reward grants is decided by the callback that arabicHelp passes
        // to show.
        RewardedAd.load(this, getString(R.string.admob_reward), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(PLAY_ARABIC_TAG, "Reward ad failed load");
                        Log.d(PLAY_ARABIC_TAG, loadAdError.getMessage());
                        // With the field null, arabicHelp falls back to the interstitial or to a
                        // toast. No retry is made from this callback.
                        MyRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        MyRewardedAd = rewardedAd;
                        Log.d(PLAY_ARABIC_TAG, "Reward ad is loaded");
                        MyRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(PLAY_ARABIC_TAG, "Reward Ad was shown.");
                                // Set the ad reference to null
                                // so the ad is not shown a second time.
                                MyRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(PLAY_ARABIC_TAG, "Reward Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(PLAY_ARABIC_TAG, "Reward Ad was dismissed.");
                                // The consent state is read at dismissal time, so a changed state
                                // applies to the next rewarded ad. Values outside 0 to 3 stop
                                // rewarded ads from reloading.
                                switch (getAdMobEUConsentState()) {
                                    case 0:
                                    case 1:
                                        createPersonalizedRewardAd();
                                        break;
                                    case 2:
                                    case 3:
                                        createNonPersonalizedRewardAd();
                                        break;
                                }
                            }
                        });
                    }
                });
    }

    // Number
    private int loadData() {
        // Saved puzzle index for the Arabic game, or 0 when nothing is stored yet. saveData writes
        // the same key in the same preferences file.
        SharedPreferences sharedPref = getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE);
        return sharedPref.getInt(BMainActivity.DATABASE_NUMS_ARABIC, 0);
    }

    /**
     * Callers update x_num_x first and pass the new value here. apply() stores it in memory at
     * once and writes to disk in the background.
     */
    private void saveData(int num) {
        SharedPreferences.Editor editor = getSharedPreferences(BMainActivity.DATABASE_BASE, MODE_PRIVATE).edit();
        editor.putInt(BMainActivity.DATABASE_NUMS_ARABIC, num);
        editor.apply();
    }

    /**
     * Shows the puzzle at x_num_x, or the end screen once the index has passed the last question.
     * The board is rebuilt from scratch: map and isComplete are reset first, so letters from the
     * previous board cannot be sent back to tiles or block new input.
     */
    private void setQuestion() {
        // For example, with 20 questions, indexes 0 to 19 show a puzzle, and index 20, reached
        // after solving the last one, opens the end screen.
        if (x_num_x < ques.size()) {
            map.clear();
            isComplete = false;
            // View / Layout - 1
            // Set 1st
            question.setText(ques.get(x_num_x));
            // The counter shows the total before the position; with 50 questions at index 4 it
            // reads "50/5".
            num.setText(ques.size() + "/" + (x_num_x + 1));
            // Set 2nd
            String an = getAnswer();
            // setTxt sizes the slots from this answer, and setLetters, which reads getAnswer
            // itself, deals the same characters onto tiles.
            setTxt(an);
            setLetters();
            // A space counts as a character, so it takes a slot and a tile of its own. The note is
            // shown only for answers that contain one and is hidden for all others.
            if (an.contains(" ")) {
                if (note.getVisibility() == View.GONE) {
                    note.setVisibility(View.VISIBLE);
                }
            } else {
                if (note.getVisibility() == View.VISIBLE) {
                    note.setVisibility(View.GONE);
                }
            }
        } else {
            // Finish
            TextView title = next_dialog.findViewById(R.id.dialog_next_title);
            TextView ans = next_dialog.findViewById(R.id.dialog_next_ans);
            // This is the same dialog button that btnClicked looks up by id; here it is kept in a
            // field for the restart listener.
            nextButton = next_dialog.findViewById(R.id.dialog_next_btn);
            title.setVisibility(View.GONE);
            ans.setText(getString(R.string.play_end));
            nextButton.setText(getString(R.string.play_start_again));
            next_dialog.show();
            // This restart listener replaces any listener btnClicked put on the same button. After
            // restarting, it restores the title and the Next label so the dialog looks right for
            // the next correct answer.
            nextButton.setOnClickListener(view -> {
                // The index is reset and saved before setQuestion, so the first puzzle shows and
                // the restart survives leaving the screen.
                x_num_x = 0;
                saveData(x_num_x);
                setQuestion();
                next_dialog.cancel();
                title.setVisibility(View.VISIBLE);
                // set next button
                nextButton.setText(getString(R.string.play_next));
            });
        }
        // Shows an interstitial on every fifth puzzle by position: indexes 4, 9, 14 and so on,
        // which are puzzles 5, 10 and 15. The check also runs after the end branch; with 10
        // questions, end index 10 gives 11 % 5 = 1 and no ad. On the call from onCreate,
        // MyInterstitialAd may still be null because loading starts only in the initialization
        // callback.
        if ((x_num_x + 1) % 5 == 0) {
            showInterstitialAd();
        }
    }

    /**
     * The answer of the puzzle on the board. Once the index has moved past the last question, the
     * board still holds the last puzzle (the end dialog can be closed with Back), so it gives that.
     */
    private String getAnswer() {
        // For example, with 20 answers and index 20 this reads ans.get(19). The list needs at
        // least one entry, since an empty list would give index -1.
        return ans.get(Math.min(x_num_x, ans.size() - 1));
    }

    /**
     * Clears all ten slots, then shows exactly the first n, where n is the answer's character
     * count. A 4-letter answer shows slots 1 to 4 and hides 5 to 10. Hidden slots stay empty,
     * which checkAnswer relies on when it joins all ten.
     */
    private void setTxt(@NonNull String an) {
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
        // The count is in chars, so every character, including a space, needs a slot.
        int numOfLetters = (an.toCharArray()).length;
        if (numOfLetters == 1) { // 1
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
        } else if (numOfLetters == 2) { // 2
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
        } else if (numOfLetters == 3) { // 3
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
        } else if (numOfLetters == 4) { // 4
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
        } else if (numOfLetters == 5) { // 5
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
        } else if (numOfLetters == 6) { // 6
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
        } else if (numOfLetters == 7) { // 7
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
        } else if (numOfLetters == 8) { // 8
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
        } else if (numOfLetters == 9) { // 9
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
        } else if (numOfLetters == 10) { // 10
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
        } else { // Other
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
     * Joins the text of all ten slots in order; hidden slots are empty, so for a 3-letter answer
     * this is slot 1 + slot 2 + slot 3. The comparison is exact and order-sensitive, so the right
     * letters in the wrong order fail. Any tile carrying the right character counts, including a
     * decoy that repeats an answer letter.
     */
    private boolean checkAnswer() {
        String ansDB = txxt1.getText().toString() + txxt2.getText().toString() +
                txxt3.getText().toString() + txxt4.getText().toString() +
                txxt5.getText().toString() + txxt6.getText().toString() +
                txxt7.getText().toString() + txxt8.getText().toString() +
                txxt9.getText().toString() + txxt10.getText().toString();
        return ansDB.equals(getAnswer());
    }

    /**
     * Puts every answer character on a tile and fills the other tiles with decoys. The answer
     * characters are shuffled, then dealt to tile positions that are fixed for each length. Each
     * remaining tile reads one entry of the shuffled decoy list. For 3 letters, tiles 1, 5 and 9
     * get answer entries 1, 0 and 2, and tiles 2, 3, 4, 6, 7, 8 and 10 get decoys 1, 2, 3, 5, 6, 0
     * and 9.
     */
    private void setLetters() {
        // Backgrounds are reset first because btnClicked drew used tiles as empty on the previous
        // board.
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
        char[] ans_test = getAnswer().toCharArray();
        int numOfLetters = ans_test.length;
        // The answer characters are copied into a list so Collections.shuffle can reorder them
        // without changing the answer string.
        ArrayList<Character> ans_list = new ArrayList<>();
        for (char c : ans_test) {
            ans_list.add(c);
        }
        // Both lists are shuffled for each board, and letter_list keeps its new order afterwards.
        // Within one board, the decoy positions used are all different, so decoys never repeat
        // each other, but a decoy can match an answer letter.
        Collections.shuffle(ans_list);
        Collections.shuffle(letter_list);
        // An empty answer gets ten decoys and no answer letter; the final branch does the same for
        // answers longer than ten characters.
        if (numOfLetters == 0) { // 0
            bttn1.setText(letter_list.get(0).toString());
            bttn2.setText(letter_list.get(1).toString());
            bttn3.setText(letter_list.get(2).toString());
            bttn4.setText(letter_list.get(3).toString());
            bttn5.setText(letter_list.get(4).toString());
            bttn6.setText(letter_list.get(5).toString());
            bttn7.setText(letter_list.get(6).toString());
            bttn8.setText(letter_list.get(7).toString());
            bttn9.setText(letter_list.get(8).toString());
            bttn10.setText(letter_list.get(9).toString());
        } else if (numOfLetters == 1) { // 1
            bttn1.setText(letter_list.get(0).toString());
            bttn2.setText(letter_list.get(1).toString());
            bttn3.setText(letter_list.get(2).toString());
            bttn4.setText(letter_list.get(3).toString());
            bttn5.setText(letter_list.get(4).toString());
            bttn6.setText(letter_list.get(5).toString());
            bttn7.setText(letter_list.get(6).toString());
            bttn8.setText(ans_list.get(0).toString());
            bttn9.setText(letter_list.get(8).toString());
            bttn10.setText(letter_list.get(9).toString());
        } else if (numOfLetters == 2) { // 2
            bttn1.setText(letter_list.get(0).toString());
            bttn2.setText(letter_list.get(1).toString());
            bttn3.setText(ans_list.get(0).toString());
            bttn4.setText(letter_list.get(3).toString());
            bttn5.setText(letter_list.get(4).toString());
            bttn6.setText(letter_list.get(5).toString());
            bttn7.setText(letter_list.get(6).toString());
            bttn8.setText(letter_list.get(7).toString());
            bttn9.setText(letter_list.get(8).toString());
            bttn10.setText(ans_list.get(1).toString());
        } else if (numOfLetters == 3) { // 3
            bttn1.setText(ans_list.get(1).toString());
            bttn2.setText(letter_list.get(1).toString());
            bttn3.setText(letter_list.get(2).toString());
            bttn4.setText(letter_list.get(3).toString());
            bttn5.setText(ans_list.get(0).toString());
            bttn6.setText(letter_list.get(5).toString());
            bttn7.setText(letter_list.get(6).toString());
            bttn8.setText(letter_list.get(0).toString());
            bttn9.setText(ans_list.get(2).toString());
            bttn10.setText(letter_list.get(9).toString());
        } else if (numOfLetters == 4) { // 4
            bttn1.setText(letter_list.get(0).toString());
            bttn2.setText(ans_list.get(1).toString());
            bttn3.setText(letter_list.get(2).toString());
            bttn4.setText(letter_list.get(3).toString());
            bttn5.setText(ans_list.get(2).toString());
            bttn6.setText(ans_list.get(0).toString());
            bttn7.setText(letter_list.get(6).toString());
            bttn8.setText(letter_list.get(7).toString());
            bttn9.setText(ans_list.get(3).toString());
            bttn10.setText(letter_list.get(9).toString());
        } else if (numOfLetters == 5) { // 5
            bttn1.setText(ans_list.get(4).toString());
            bttn2.setText(letter_list.get(1).toString());
            bttn3.setText(ans_list.get(2).toString());
            bttn4.setText(letter_list.get(2).toString());
            bttn5.setText(ans_list.get(0).toString());
            bttn6.setText(letter_list.get(5).toString());
            bttn7.setText(letter_list.get(6).toString());
            bttn8.setText(ans_list.get(1).toString());
            bttn9.setText(letter_list.get(8).toString());
            bttn10.setText(ans_list.get(3).toString());
        } else if (numOfLetters == 6) { // 6
            bttn1.setText(letter_list.get(0).toString());
            bttn2.setText(ans_list.get(5).toString());
            bttn3.setText(letter_list.get(2).toString());
            bttn4.setText(ans_list.get(3).toString());
            bttn5.setText(ans_list.get(4).toString());
            bttn6.setText(ans_list.get(2).toString());
            bttn7.setText(letter_list.get(6).toString());
            bttn8.setText(ans_list.get(0).toString());
            bttn9.setText(ans_list.get(1).toString());
            bttn10.setText(letter_list.get(9).toString());
        } else if (numOfLetters == 7) { // 7
            bttn1.setText(ans_list.get(6).toString());
            bttn2.setText(ans_list.get(3).toString());
            bttn3.setText(letter_list.get(2).toString());
            bttn4.setText(ans_list.get(1).toString());
            bttn5.setText(letter_list.get(4).toString());
            bttn6.setText(ans_list.get(4).toString());
            bttn7.setText(letter_list.get(6).toString());
            bttn8.setText(ans_list.get(5).toString());
            bttn9.setText(ans_list.get(0).toString());
            bttn10.setText(ans_list.get(2).toString());
        } else if (numOfLetters == 8) { // 8
            bttn1.setText(ans_list.get(7).toString());
            bttn2.setText(ans_list.get(5).toString());
            bttn3.setText(letter_list.get(2).toString());
            bttn4.setText(ans_list.get(6).toString());
            bttn5.setText(ans_list.get(3).toString());
            bttn6.setText(ans_list.get(1).toString());
            bttn7.setText(ans_list.get(2).toString());
            bttn8.setText(ans_list.get(0).toString());
            bttn9.setText(ans_list.get(4).toString());
            bttn10.setText(letter_list.get(9).toString());
        } else if (numOfLetters == 9) { // 9
            bttn1.setText(ans_list.get(0).toString());
            bttn2.setText(ans_list.get(1).toString());
            bttn3.setText(letter_list.get(2).toString());
            bttn4.setText(ans_list.get(7).toString());
            bttn5.setText(ans_list.get(8).toString());
            bttn6.setText(ans_list.get(6).toString());
            bttn7.setText(ans_list.get(5).toString());
            bttn8.setText(ans_list.get(4).toString());
            bttn9.setText(ans_list.get(3).toString());
            bttn10.setText(ans_list.get(2).toString());
        } else if (numOfLetters == 10) { // 10
            bttn1.setText(ans_list.get(8).toString());
            bttn2.setText(ans_list.get(3).toString());
            bttn3.setText(ans_list.get(6).toString());
            bttn4.setText(ans_list.get(5).toString());
            bttn5.setText(ans_list.get(4).toString());
            bttn6.setText(ans_list.get(9).toString());
            bttn7.setText(ans_list.get(2).toString());
            bttn8.setText(ans_list.get(1).toString());
            bttn9.setText(ans_list.get(7).toString());
            bttn10.setText(ans_list.get(0).toString());
        } else { // Other
            bttn1.setText(letter_list.get(0).toString());
            bttn2.setText(letter_list.get(1).toString());
            bttn3.setText(letter_list.get(2).toString());
            bttn4.setText(letter_list.get(3).toString());
            bttn5.setText(letter_list.get(4).toString());
            bttn6.setText(letter_list.get(5).toString());
            bttn7.setText(letter_list.get(6).toString());
            bttn8.setText(letter_list.get(7).toString());
            bttn9.setText(letter_list.get(8).toString());
            bttn10.setText(letter_list.get(9).toString());
        }
    }

    /**
     * Puts the tapped letter into the first empty slot among the first len slots, records in map
     * which tile it came from, and sets isComplete once all len slots are filled. Because the
     * first empty slot wins, a gap left by txtClicked is filled before later slots. For example,
     * with slots 1 to 3 filled and slot 2 then emptied, the next letter lands in slot 2 and
     * completes a 3-letter answer.
     */
    private void setOne(@NonNull String letter, @NonNull String button) {
        // The slot count comes from the answer itself, so it matches the slots that setTxt made
        // visible.
        int len = getAnswer().length();
        if (len == 1) { // 1
            if (txxt1.getText().toString().isEmpty()) {
                txxt1.setText(letter);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", button);
                isComplete = true;
            } else {
                // Reached only when the single slot is already full.
                base.shortMessage(getString(R.string.base_error));
            }
        } else if (len == 2) { // 2
            if (txxt1.getText().toString().isEmpty()) {
                txxt1.setText(letter);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", button);
            } else if (txxt2.getText().toString().isEmpty()) {
                txxt2.setText(letter);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", button);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }
            // Checked after the placement, so the letter just placed can complete the answer.
            // setOne only ever sets isComplete to true and never clears it.
            if (!txxt1.getText().toString().isEmpty() && !txxt2.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 3) { // 3
            if (txxt1.getText().toString().isEmpty()) {
                txxt1.setText(letter);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", button);
            } else if (txxt2.getText().toString().isEmpty()) {
                txxt2.setText(letter);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", button);
            } else if (txxt3.getText().toString().isEmpty()) {
                txxt3.setText(letter);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", button);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }
            if (!txxt1.getText().toString().isEmpty() && !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 4) { // 4
            if (txxt1.getText().toString().isEmpty()) {
                txxt1.setText(letter);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", button);
            } else if (txxt2.getText().toString().isEmpty()) {
                txxt2.setText(letter);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", button);
            } else if (txxt3.getText().toString().isEmpty()) {
                txxt3.setText(letter);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", button);
            } else if (txxt4.getText().toString().isEmpty()) {
                txxt4.setText(letter);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", button);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }
            if (!txxt1.getText().toString().isEmpty() && !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() && !txxt4.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 5) { // 5
            if (txxt1.getText().toString().isEmpty()) {
                txxt1.setText(letter);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", button);
            } else if (txxt2.getText().toString().isEmpty()) {
                txxt2.setText(letter);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", button);
            } else if (txxt3.getText().toString().isEmpty()) {
                txxt3.setText(letter);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", button);
            } else if (txxt4.getText().toString().isEmpty()) {
                txxt4.setText(letter);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", button);
            } else if (txxt5.getText().toString().isEmpty()) {
                txxt5.setText(letter);
                txxt5.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt5", button);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }
            if (!txxt1.getText().toString().isEmpty() && !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() && !txxt4.getText().toString().isEmpty() &&
                    !txxt5.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 6) { // 6
            if (txxt1.getText().toString().isEmpty()) {
                txxt1.setText(letter);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", button);
            } else if (txxt2.getText().toString().isEmpty()) {
                txxt2.setText(letter);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", button);
            } else if (txxt3.getText().toString().isEmpty()) {
                txxt3.setText(letter);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", button);
            } else if (txxt4.getText().toString().isEmpty()) {
                txxt4.setText(letter);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", button);
            } else if (txxt5.getText().toString().isEmpty()) {
                txxt5.setText(letter);
                txxt5.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt5", button);
            } else if (txxt6.getText().toString().isEmpty()) {
                txxt6.setText(letter);
                txxt6.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt6", button);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }
            if (!txxt1.getText().toString().isEmpty() && !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() && !txxt4.getText().toString().isEmpty() &&
                    !txxt5.getText().toString().isEmpty() && !txxt6.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 7) { // 7
            if (txxt1.getText().toString().isEmpty()) {
                txxt1.setText(letter);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", button);
            } else if (txxt2.getText().toString().isEmpty()) {
                txxt2.setText(letter);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", button);
            } else if (txxt3.getText().toString().isEmpty()) {
                txxt3.setText(letter);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", button);
            } else if (txxt4.getText().toString().isEmpty()) {
                txxt4.setText(letter);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", button);
            } else if (txxt5.getText().toString().isEmpty()) {
                txxt5.setText(letter);
                txxt5.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt5", button);
            } else if (txxt6.getText().toString().isEmpty()) {
                txxt6.setText(letter);
                txxt6.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt6", button);
            } else if (txxt7.getText().toString().isEmpty()) {
                txxt7.setText(letter);
                txxt7.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt7", button);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }
            if (!txxt1.getText().toString().isEmpty() && !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() && !txxt4.getText().toString().isEmpty() &&
                    !txxt5.getText().toString().isEmpty() && !txxt6.getText().toString().isEmpty() &&
                    !txxt7.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 8) { // 8
            if (txxt1.getText().toString().isEmpty()) {
                txxt1.setText(letter);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", button);
            } else if (txxt2.getText().toString().isEmpty()) {
                txxt2.setText(letter);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", button);
            } else if (txxt3.getText().toString().isEmpty()) {
                txxt3.setText(letter);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", button);
            } else if (txxt4.getText().toString().isEmpty()) {
                txxt4.setText(letter);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", button);
            } else if (txxt5.getText().toString().isEmpty()) {
                txxt5.setText(letter);
                txxt5.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt5", button);
            } else if (txxt6.getText().toString().isEmpty()) {
                txxt6.setText(letter);
                txxt6.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt6", button);
            } else if (txxt7.getText().toString().isEmpty()) {
                txxt7.setText(letter);
                txxt7.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt7", button);
            } else if (txxt8.getText().toString().isEmpty()) {
                txxt8.setText(letter);
                txxt8.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt8", button);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }
            if (!txxt1.getText().toString().isEmpty() && !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() && !txxt4.getText().toString().isEmpty() &&
                    !txxt5.getText().toString().isEmpty() && !txxt6.getText().toString().isEmpty() &&
                    !txxt7.getText().toString().isEmpty() && !txxt8.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 9) { // 9
            if (txxt1.getText().toString().isEmpty()) {
                txxt1.setText(letter);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", button);
            } else if (txxt2.getText().toString().isEmpty()) {
                txxt2.setText(letter);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", button);
            } else if (txxt3.getText().toString().isEmpty()) {
                txxt3.setText(letter);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", button);
            } else if (txxt4.getText().toString().isEmpty()) {
                txxt4.setText(letter);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", button);
            } else if (txxt5.getText().toString().isEmpty()) {
                txxt5.setText(letter);
                txxt5.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt5", button);
            } else if (txxt6.getText().toString().isEmpty()) {
                txxt6.setText(letter);
                txxt6.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt6", button);
            } else if (txxt7.getText().toString().isEmpty()) {
                txxt7.setText(letter);
                txxt7.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt7", button);
            } else if (txxt8.getText().toString().isEmpty()) {
                txxt8.setText(letter);
                txxt8.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt8", button);
            } else if (txxt9.getText().toString().isEmpty()) {
                txxt9.setText(letter);
                txxt9.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt9", button);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }
            if (!txxt1.getText().toString().isEmpty() && !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() && !txxt4.getText().toString().isEmpty() &&
                    !txxt5.getText().toString().isEmpty() && !txxt6.getText().toString().isEmpty() &&
                    !txxt7.getText().toString().isEmpty() && !txxt8.getText().toString().isEmpty() &&
                    !txxt9.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else if (len == 10) { // 10
            if (txxt1.getText().toString().isEmpty()) {
                txxt1.setText(letter);
                txxt1.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt1", button);
            } else if (txxt2.getText().toString().isEmpty()) {
                txxt2.setText(letter);
                txxt2.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt2", button);
            } else if (txxt3.getText().toString().isEmpty()) {
                txxt3.setText(letter);
                txxt3.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt3", button);
            } else if (txxt4.getText().toString().isEmpty()) {
                txxt4.setText(letter);
                txxt4.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt4", button);
            } else if (txxt5.getText().toString().isEmpty()) {
                txxt5.setText(letter);
                txxt5.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt5", button);
            } else if (txxt6.getText().toString().isEmpty()) {
                txxt6.setText(letter);
                txxt6.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt6", button);
            } else if (txxt7.getText().toString().isEmpty()) {
                txxt7.setText(letter);
                txxt7.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt7", button);
            } else if (txxt8.getText().toString().isEmpty()) {
                txxt8.setText(letter);
                txxt8.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt8", button);
            } else if (txxt9.getText().toString().isEmpty()) {
                txxt9.setText(letter);
                txxt9.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt9", button);
            } else if (txxt10.getText().toString().isEmpty()) {
                txxt10.setText(letter);
                txxt10.setBackgroundResource(R.drawable.item_small_button_full);
                map.put("txxt10", button);
            } else {
                base.shortMessage(getString(R.string.base_error));
            }
            if (!txxt1.getText().toString().isEmpty() && !txxt2.getText().toString().isEmpty() &&
                    !txxt3.getText().toString().isEmpty() && !txxt4.getText().toString().isEmpty() &&
                    !txxt5.getText().toString().isEmpty() && !txxt6.getText().toString().isEmpty() &&
                    !txxt7.getText().toString().isEmpty() && !txxt8.getText().toString().isEmpty() &&
                    !txxt9.getText().toString().isEmpty() && !txxt10.getText().toString().isEmpty()) {
                isComplete = true;
            }
        } else { // Other
            // An answer length of 0 or above 10 has no slots to fill, so every tap reports the
            // general error through base.shortMessage.
            base.shortMessage(getString(R.string.base_error));
        }
    }

    // Buttons
    private void btnClicked(@NonNull Button bttn, @NonNull String code) {
        // Moves a tapped tile's letter into the answer and judges the answer once all slots are
        // full. A tile with empty text has already been used and is ignored.
        if (!bttn.getText().toString().isEmpty()) { // check empty
            // While isComplete is false, a tap moves a letter; once the slots are full, a tap only
            // reports.
            if (!isComplete) {
                bttn.setBackgroundResource(R.drawable.item_small_button_empty);
                // The letter is read before the tile text is cleared. setOne receives it together
                // with the tile code, so txtClicked can return the letter to this tile later.
                setOne(bttn.getText().toString(), code);
                bttn.setText("");
                // isComplete is tested again here because setOne is what sets it.
                if (isComplete) {
                    // Check
                    if (checkAnswer()) {
                        // Right
                        setSound(R.raw.sound_true);
                        // The same joined slot text that checkAnswer just matched, shown on the
                        // dialog as the solved answer.
                        String ansDB = txxt1.getText().toString() + txxt2.getText().toString() +
                                txxt3.getText().toString() + txxt4.getText().toString() +
                                txxt5.getText().toString() + txxt6.getText().toString() +
                                txxt7.getText().toString() + txxt8.getText().toString() +
                                txxt9.getText().toString() + txxt10.getText().toString();
                        // The title and button keep whatever state they are in; the restart
                        // listener restores the title and the Next label before a new game begins.
                        TextView ans = next_dialog.findViewById(R.id.dialog_next_ans);
                        ans.setText(ansDB);
                        Button btn = next_dialog.findViewById(R.id.dialog_next_btn);
                        next_dialog.show();
                        // Replaces any earlier listener on this button, including the restart
                        // listener from the end screen. The index is saved before setQuestion, so
                        // progress survives even when the next board is the end screen.
                        btn.setOnClickListener(view -> {
                            x_num_x++;
                            saveData(x_num_x);
                            next_dialog.cancel();
                            setQuestion();
                        });
                    } else {
                        // Wrong
                        setSound(R.raw.sound_error);
                        base.shortMessage(getString(R.string.play_not_right));
                    }
                }
            } else {
                // Non Empty
                if (!checkAnswer()) {
                    base.shortMessage(getString(R.string.play_full_letter));
                }
            }
        }
    }

    /**
     * Empties a filled slot and gives its letter back to the tile recorded in map under this
     * slot's code, restoring that tile's full background. Clearing isComplete lets tiles be placed
     * again, and setOne will refill the first empty slot. The map entry is left in place and is
     * overwritten the next time this slot is filled.
     */
    private void txtClicked(@NonNull TextView txt, @NonNull String code) {
        // Empty slots, whether hidden or not yet filled, do nothing.
        if (!txt.getText().toString().isEmpty()) {
            isComplete = false;
            String text = txt.getText().toString();
            txt.setBackgroundResource(R.drawable.item_small_button_empty);
            txt.setText("");
            String btn = map.get(code);
            // A code outside bttn1 to bttn10 reports the general error, and an empty stored code
            // shows the play_text message instead.
            if (!btn.isEmpty()) {
                switch (btn) {
                    case "bttn1":
                        bttn1.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn1.setText(text);
                        break;
                    case "bttn2":
                        bttn2.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn2.setText(text);
                        break;
                    case "bttn3":
                        bttn3.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn3.setText(text);
                        break;
                    case "bttn4":
                        bttn4.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn4.setText(text);
                        break;
                    case "bttn5":
                        bttn5.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn5.setText(text);
                        break;
                    case "bttn6":
                        bttn6.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn6.setText(text);
                        break;
                    case "bttn7":
                        bttn7.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn7.setText(text);
                        break;
                    case "bttn8":
                        bttn8.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn8.setText(text);
                        break;
                    case "bttn9":
                        bttn9.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn9.setText(text);
                        break;
                    case "bttn10":
                        bttn10.setBackgroundResource(R.drawable.item_small_button_full);
                        bttn10.setText(text);
                        break;
                    default:
                        base.shortMessage(getString(R.string.base_error));
                        break;
                }
            } else {
                base.shortMessage(getString(R.string.play_text));
            }
        }
    }

    // Help
    private void getHelp() {
        // Opens the help dialog; its show listener, set in onCreate, fills in the answer of the
        // current board.
        help_dialog.show();
    }

    /**
     * Plays a raw sound resource once, but only while sound is on. Its player is released when the
     * sound ends.
     */
    private void setSound(int i) {
        // Used only for the right-answer and wrong-answer sounds; tap sounds go through the two
        // shared players instead.
        if (isSound) {
            MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), i);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }
    }

    /**
     * Click handler for the sound button; x_sound 0 means sound is on. Each tap flips x_sound
     * between 0 and 1, together with isSound and the button icon.
     */
    public void arabicSound(View view) {
        if (x_sound == 0) {
            isSound = false;
            btnSound.setBackgroundResource(R.drawable.item_sound_no);
            x_sound++;
        } else {
            isSound = true;
            // Plays the tap sound to confirm that sound is back on. This call does not check
            // isSound, which was set just above.
            media_btn.start();
            btnSound.setBackgroundResource(R.drawable.item_sound_ok);
            x_sound = 0;
        }
    }

    /**
     * Offers the answer in return for watching an ad, only when base.isConnected() returns true. A
     * loaded rewarded ad is preferred, and after the player agrees, the help dialog opens only
     * from the reward callback. Otherwise a loaded interstitial is shown, and the help dialog
     * opens at once. With neither ad loaded, or with no connection, a long toast gives the reason.
     */
    public void arabicHelp(View view) {
        if (base.isConnected()) {
            if (MyRewardedAd != null) {
                Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.private_dialog_base);
                dialog.setCanceledOnTouchOutside(false);
                TextView text = dialog.findViewById(R.id.base_message);
                Button btn_yes = dialog.findViewById(R.id.base_yes);
                Button btn_no = dialog.findViewById(R.id.base_no);
                text.setText(getString(R.string.play_reward_ad));
                dialog.show();
                btn_yes.setOnClickListener(v -> {
                    dialog.cancel();
                    // getHelp runs only when the SDK reports that the reward was earned, so
                    // closing the ad before that gives no answer.
                    MyRewardedAd.show(this, rewardItem -> {
                        // Handle the reward.
                        Log.d(PLAY_ARABIC_TAG, "The user earned the reward.");
                        getHelp();
                    });
                });
                btn_no.setOnClickListener(v -> dialog.cancel());
            } else if (MyInterstitialAd != null) {
                Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.private_dialog_base);
                dialog.setCanceledOnTouchOutside(false);
                TextView text = dialog.findViewById(R.id.base_message);
                Button btn_yes = dialog.findViewById(R.id.base_yes);
                Button btn_no = dialog.findViewById(R.id.base_no);
                text.setText(getString(R.string.play_reward_ad));
                dialog.show();
                btn_yes.setOnClickListener(v -> {
                    dialog.cancel();
                    // show() returns without waiting for the ad, so help_dialog.show() runs right
                    // after it whether or not the ad is watched.
                    MyInterstitialAd.show(this);
                    getHelp();
                });
                btn_no.setOnClickListener(v -> dialog.cancel());
            } else {
                Toast.makeText(this, getString(R.string.play_no_ads) + "\n" +
                        getString(R.string.play_try_for_help), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.play_need_net) + "\n" +
                    getString(R.string.base_net), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Slot tap handler: the slot sound plays only when sound is on and the slot holds a letter,
     * then txtClicked does the work. The code passed must match the keys setOne writes into map,
     * here "txxt1".
     */
    public void arabicTxt1(View view) {
        if (isSound && !txxt1.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt1, "txxt1");
    }

    /**
     * Same as the first slot handler, for slot 2 and code "txxt2".
     */
    public void arabicTxt2(View view) {
        if (isSound && !txxt2.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt2, "txxt2");
    }

    public void arabicTxt3(View view) {
        if (isSound && !txxt3.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt3, "txxt3");
    }

    public void arabicTxt4(View view) {
        if (isSound && !txxt4.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt4, "txxt4");
    }

    public void arabicTxt5(View view) {
        if (isSound && !txxt5.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt5, "txxt5");
    }

    public void arabicTxt6(View view) {
        if (isSound && !txxt6.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt6, "txxt6");
    }

    public void arabicTxt7(View view) {
        if (isSound && !txxt7.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt7, "txxt7");
    }

    public void arabicTxt8(View view) {
        if (isSound && !txxt8.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt8, "txxt8");
    }

    public void arabicTxt9(View view) {
        if (isSound && !txxt9.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt9, "txxt9");
    }

    /**
     * Last slot handler; the code "txxt10" matches the key that setOne writes only for 10-letter
     * answers.
     */
    public void arabicTxt10(View view) {
        if (isSound && !txxt10.getText().toString().equals("")) {
            media_txt.start();
        }
        txtClicked(txxt10, "txxt10");
    }

    /**
     * Tile tap handler: the tile sound plays for any tile with a letter, even when btnClicked then
     * refuses the move because the slots are full. The code passed must match a case in
     * txtClicked's switch.
     */
    public void arabicBtn1(View view) {
        if (isSound && !bttn1.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn1, "bttn1");
    }

    /**
     * Same as the first tile handler, for tile 2 and code "bttn2".
     */
    public void arabicBtn2(View view) {
        if (isSound && !bttn2.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn2, "bttn2");
    }

    public void arabicBtn3(View view) {
        if (isSound && !bttn3.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn3, "bttn3");
    }

    public void arabicBtn4(View view) {
        if (isSound && !bttn4.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn4, "bttn4");
    }

    public void arabicBtn5(View view) {
        if (isSound && !bttn5.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn5, "bttn5");
    }

    public void arabicBtn6(View view) {
        if (isSound && !bttn6.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn6, "bttn6");
    }

    public void arabicBtn7(View view) {
        if (isSound && !bttn7.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn7, "bttn7");
    }

    public void arabicBtn8(View view) {
        if (isSound && !bttn8.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn8, "bttn8");
    }

    public void arabicBtn9(View view) {
        if (isSound && !bttn9.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn9, "bttn9");
    }

    /**
     * Last tile handler; "bttn10" is the final case in txtClicked's switch.
     */
    public void arabicBtn10(View view) {
        if (isSound && !bttn10.getText().toString().equals("")) {
            media_btn.start();
        }
        btnClicked(bttn10, "bttn10");
    }

    /**
     * Exit button: it calls onBackPressed directly, so it shows the same confirmation dialog as
     * the Back key, after the tap sound.
     */
    public void arabicExit(View view) {
        if (isSound) {
            media_btn.start();
        }
        onBackPressed();
    }

}
