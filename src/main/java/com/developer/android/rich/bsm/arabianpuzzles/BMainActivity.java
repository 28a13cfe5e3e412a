/*
 * Runs the home screen: on first launch it seeds default settings in shared preferences, then
 * reads a promo banner and an optional announcement link from Firebase Realtime Database and works
 * out AdMob consent before loading an adaptive banner ad. The Google consent SDK gives the consent
 * status; its callbacks store the outcome in the Puzzle_Database preferences, close the wait
 * dialog and choose a personalized or non-personalized ad request. The stored Consent flag decides
 * whether onCreate shows the wait dialog or checks for the announcement at once, and onResume
 * repeats that check. The public View-taking methods open the play screens, settings, sharing and
 * the exit dialog.
 */
package com.developer.android.rich.bsm.arabianpuzzles;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

@SuppressWarnings("all")
public class BMainActivity extends AppCompatActivity {

    /**
     * Preference file name and keys made public so other screens can read the same Puzzle_Database
     * values that createDatabase seeds.
     */
    public static final String DATABASE_BASE = "Puzzle_Database";
    public static final String DATABASE_NUMS_ARABIC = "nums";
    public static final String DATABASE_NUMS_ENGLISH = "nums_english";
    public static final String DATABASE_ADMOB_EU_CONSENT = "EU Consent";
    public static final String DATABASE_SHOW_ADS = "Show Ad num";
    /**
     * Separate preference file holding only the IsFirst flag, which gates the one-time seeding in
     * onCreate.
     */
    private static final String FIRST_DATABASE = "Puzzle_Information";
    private static final String FIRST_VAR = "IsFirst";
    /**
     * Last announcement link already opened; isMessage compares the remote link with it.
     */
    private static final String DATABASE_VAR_LINK = "Old_Link";
    private static final String MAIN_ACTIVITY_TAG = "MAIN_ACTIVITY";
    /**
     * Firebase path segments: announcements live under Complex Riddles/Messages, with Link and
     * State children.
     */
    private static final String FIRE_BASE = "Complex Riddles";
    private static final String FIRE_MESSAGES = "Messages";
    private static final String DATABASE_ADMOB_CONSENT = "Consent";
    private static final String DATABASE_ADMOB_EUROPEAN = "European";
    private static final String FIRE_LINK = "Link";
    private static final String FIRE_STATE = "State";

    private LinearLayout background;
    /**
     * Either 1 (light background) or 2 (dark); changeBackground toggles it.
     */
    private int x_background= 1;

    /**
     * Shown while consent is not yet stored, and dismissed by whichever consent callback finishes
     * first.
     */
    private Dialog dialogWait;
    private FrameLayout adContainerView;
    /**
     * Kept in a field so the form listener's onConsentFormLoaded can call show on it.
     */
    private ConsentForm form;
    private MyBaseClass base;

    /*Declare View In Layout*/
    private ImageView banner_img;
    /**
     * Filled by loadMyBanner from Firebase and read by myBannerClick; all stay null until that
     * read succeeds.
     */
    private String banner_state;
    private String banner_link_img;
    private String banner_link_base;
    private String banner_state_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*Make Activity Full Screen*/
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.b_main_activity);

        background = findViewById(R.id.main_background);
        // The application context is passed, so any message shown through base does not hold this
        // activity.
        base = new MyBaseClass(getApplicationContext());
        dialogWait = new Dialog(BMainActivity.this);
        dialogWait.setContentView(R.layout.private_dialog_wait);

        SharedPreferences preferences = getSharedPreferences(FIRST_DATABASE, MODE_PRIVATE);

        // Defaults to true when the flag is absent, so seeding runs exactly once per install,
        // before the flag is written false.
        if (preferences.getBoolean(FIRST_VAR, true)) {
            createDatabase();

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(FIRST_VAR, false);
            editor.apply();
        }

        /*Make Connection Between Application And Database */
        MyDataBaseHelper myHelper = new MyDataBaseHelper(getApplicationContext());
        try {
            // An IOException here is only printed and startup continues.
            myHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        /*Bind Layout Objects Whit Variable */
        banner_img = findViewById(R.id.my_banner_img);

        /*Load My Banner Advertising*/
        if (base.isConnected()){
            // The promo banner is fetched only when online; offline it stays invisible.
            loadMyBanner();
        }
        else {
            banner_img.setVisibility(View.INVISIBLE);
        }

        SharedPreferences preferences_database = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        // False until a consent callback records a decision, so first online launches wait on the
        // dialog.
        boolean isConsent = preferences_database.getBoolean(DATABASE_ADMOB_CONSENT, false);

        if (base.isConnected()){
            if (! isConsent){
                dialogWait.show();
            }
            else {
                // With consent already stored there is nothing to wait for, so the announcement is
                // checked straight away.
                isMessage();
            }
        }

        // Runs on every create, online or not; its callbacks load the ad and close the wait
        // dialog.
        checkForConsent();
    }

    /*Make Back Button Return To Your Phone*/
    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen directly; only the dialog's yes
        // button finishes it.
        Dialog dialog = new Dialog(BMainActivity.this);
        dialog.setContentView(R.layout.private_dialog_base);
        Button yes = dialog.findViewById(R.id.base_yes);
        Button no = dialog.findViewById(R.id.base_no);
        dialog.show();

        yes.setOnClickListener(v -> finish());
        no.setOnClickListener(v -> dialog.dismiss());
    }

    @Override
    protected void onResume() {
        super.onResume();

        /*Make Activity Full Screen*/
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        SharedPreferences preferences_database = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        boolean isConsent = preferences_database.getBoolean(DATABASE_ADMOB_CONSENT, false);

        // With consent stored, a fresh start reaches isMessage from both onCreate and here;
        // storing the opened link keeps an unchanged link from opening again.
        if (base.isConnected() && isConsent) {
            isMessage();
        }
    }

    /*Make Complex Riddles Database Variables At The First Of Application*/
    private void createDatabase() {
        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Old_Link starts equal to base_link, so a remote link matching that resource never opens.
        editor.putString(DATABASE_VAR_LINK, getString(R.string.base_link));
        /*Arabic Puzzles Number*/
        editor.putInt(DATABASE_NUMS_ARABIC, 0);
        /*English Puzzles Number*/
        editor.putInt(DATABASE_NUMS_ENGLISH, 0);
        editor.putInt(DATABASE_ADMOB_EU_CONSENT, 0);
        editor.putBoolean(DATABASE_ADMOB_CONSENT, false);
        editor.putBoolean(DATABASE_ADMOB_EUROPEAN, true);
        // Consent defaults to false and the European flag to true.
        editor.putInt(DATABASE_SHOW_ADS, 1);

        editor.apply();
    }

    /*Make Complex Riddles Database With New Link*/
    private void editDatabase(String link) {
        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Records an announcement link once it has been opened.
        editor.putString(DATABASE_VAR_LINK, link);

        editor.apply();
    }

    /*Is There Any Message In Complex Riddles FireBase Database*/
    private void isMessage() {
        if (base.isConnected()) {

            DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference();
            // A single read with no lasting listener; the result arrives asynchronously on the
            // main thread.
            firebaseDatabase.child(FIRE_BASE).child(FIRE_MESSAGES).addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    if (dataSnapshot.exists()) {

                        // If Link or State is missing, getValue returns null and requireNonNull
                        // throws NullPointerException.
                        String link = Objects.requireNonNull(dataSnapshot.child(FIRE_LINK).
                                getValue()).toString();

                        String state = Objects.requireNonNull(dataSnapshot.child(FIRE_STATE).
                                getValue()).toString();

                        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
                        String oldLink = preferences.getString(DATABASE_VAR_LINK, getString(R.string.base_link));

                        // Example: stored Old_Link is base_link; remote Link differs and State is
                        // yes, so the browser opens and the new link is stored, and the next check
                        // finds them equal and does nothing. Any State other than yes leaves the
                        // link unopened and unstored.
                        if (!link.equals(oldLink)) {
                            if (state.equals("yes")) {

                                if (base.isConnected()) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(link));
                                    startActivity(intent);
                                    editDatabase(link);
                                }
                            }
                        }
                    } else {
                        // No Messages node at all shows the base_data message instead.
                        base.longMessage(getString(R.string.base_data));
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // Read failures are only logged; nothing is opened or stored.
                    Log.d(MAIN_ACTIVITY_TAG, databaseError.getMessage());
                }
            });
        }
    }

    private void setConsent(boolean consent) {
        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(DATABASE_ADMOB_CONSENT, consent);
        editor.apply();
    }

    private void setEuropean(boolean European) {
        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Written under the literal key Admob_European.
        editor.putBoolean("Admob_European", European);
        editor.apply();
    }

    /**
     * Stores one of the codes listed in createDatabase under DATABASE_ADMOB_EU_CONSENT.
     */
    private void setAdMobEUConsentState(int state) {
        // Codes written by checkForConsent and the form: 0 outside the EEA, 1 personalized, 2
        // non-personalized, 3 unknown.
        SharedPreferences preferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(DATABASE_ADMOB_EU_CONSENT, state);
        editor.apply();
    }

    private void checkForConsent() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(BMainActivity.this);
        String publisherId = getString(R.string.admob_publisher);
        String[] publisherIds = {publisherId};

        // The update callback fires asynchronously; until it does, no banner ad is requested.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                ConsentInformation consentInformation = ConsentInformation.
                        getInstance(getBaseContext());

                // True in the EEA or when location cannot be determined; only then is the user's
                // choice consulted.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {

                    setEuropean(true);

                    switch (consentStatus) {
                        case PERSONALIZED:
                            setConsent(true);
                            setAdMobEUConsentState(1);
                            if (dialogWait.isShowing()){
                                dialogWait.dismiss();
                            }

                            createPersonalizedBannerAd();

                            break;
                        case NON_PERSONALIZED:
                            setConsent(true);
                            setAdMobEUConsentState(2);
                            if (dialogWait.isShowing()){
                                dialogWait.dismiss();
                            }

                            createNonPersonalizedBannerAd();

                            break;
                        case UNKNOWN:
                            setConsent(false);
                            setAdMobEUConsentState(3);

                            // Consent stays false and the wait dialog stays up until the form
                            // opens, closes or fails.
                            requestConsent();
                            break;
                    }

                } else {
                    setEuropean(false);
                    setConsent(true);
                    setAdMobEUConsentState(0);
                    if (dialogWait.isShowing()){
                        dialogWait.dismiss();
                    }

                    // Outside the EEA consent is recorded as given with code 0 and a personalized
                    // request is used.
                    createPersonalizedBannerAd();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // On failure the wait dialog closes but no ad is requested and consent stays as
                // stored, so the next start runs this check again.
                if (dialogWait.isShowing()){
                    dialogWait.dismiss();
                }
                Log.d(MAIN_ACTIVITY_TAG, errorDescription);
            }
        });
    }

    private void requestConsent() {

        URL privacyUrl = null;

        try {
            // If the resource is not a valid URL the exception is printed and privacyUrl stays
            // null, and the builder still receives it.
            privacyUrl = new URL(getString(R.string.admob_privacy));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        form = new ConsentForm.Builder(BMainActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form shows itself once loaded; load is called after build assigns
                        // the field, so form is set by then.
                        if (form != null) {
                            form.show();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        if (dialogWait.isShowing()){
                            dialogWait.dismiss();
                        }
                        base.longMessage(getString(R.string.main_admob_first));
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                        // Any close counts as consent given, so later launches skip the wait
                        // dialog.
                        setConsent(true);

                        switch (consentStatus) {
                            case PERSONALIZED:
                                setAdMobEUConsentState(1);
                                ConsentInformation.getInstance(BMainActivity.this).
                                        setConsentStatus(ConsentStatus.PERSONALIZED);

                                createPersonalizedBannerAd();

                                break;
                            case NON_PERSONALIZED:
                                setAdMobEUConsentState(2);
                                ConsentInformation.getInstance(BMainActivity.this).
                                        setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                                createNonPersonalizedBannerAd();

                                break;
                            // An unknown result is stored as code 3 but treated as
                            // non-personalized, both in the SDK and in the ad request.
                            case UNKNOWN:
                                setAdMobEUConsentState(3);
                                ConsentInformation.getInstance(BMainActivity.this).
                                        setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                                createNonPersonalizedBannerAd();

                                break;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error keeps consent false, so an online launch shows the wait
                        // dialog and asks again.
                        setConsent(false);
                        if (dialogWait.isShowing()){
                            dialogWait.dismiss();
                        }
                        Log.d(MAIN_ACTIVITY_TAG, errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        form.load();
    }

    private Bundle getBundleAds() {
        Bundle extras = new Bundle();
        // npa set to 1 is the AdMob network extra that requests non-personalized ads.
        extras.putString("npa", "1");
        return extras;
    }

    private AdSize adaptiveBannerAdSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Converts pixels to dp, as the adaptive size call expects; e.g. 1080 px at density 2.75
        // gives 392.7, truncated to 392.
        int adWidth = (int) (displayMetrics.widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAdaptiveBannerAd(AdRequest adRequest) {
        adContainerView = findViewById(R.id.main_banner);

        // The container stays hidden until onAdLoaded, so an empty slot never shows.
        adContainerView.setVisibility(View.GONE);

        AdView mAdView = new AdView(BMainActivity.this);
        mAdView.setAdUnitId(getString(R.string.admob_banner));

        AdSize adSize = adaptiveBannerAdSize();
        mAdView.setAdSize(adSize);
        // Each call adds another AdView to the container.
        adContainerView.addView(mAdView);

        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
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

    private void createPersonalizedBannerAd() {
        // The ad request is built only after MobileAds initialization completes.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdRequest adRequest = new AdRequest.Builder().build();
                loadAdaptiveBannerAd(adRequest);
            }
        });
    }

    private void createNonPersonalizedBannerAd() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                Bundle extras = getBundleAds();

                // Same as the personalized request plus the npa extras bundle for the AdMob
                // adapter.
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                loadAdaptiveBannerAd(adRequest);
            }
        });


    }

    public void changeBackground(View view) {
        // x_background only ever holds 1 or 2. With 1 the dark background is set and x_background
        // becomes 2; otherwise light is set and x_background returns to 1.
        if (x_background == 1){
            background.setBackgroundResource(R.drawable.item_background_dark);
            x_background++;
        }else {
            background.setBackgroundResource(R.drawable.item_background_light);
            x_background = 1;
        }
    }

    public void playArabic(View view) {
        Intent intent = new Intent(BMainActivity.this, DPlayArabicActivity.class);
        startActivity(intent);
    }

    public void playEnglish(View view) {
        Intent intent = new Intent(BMainActivity.this, EPlayEnglishActivity.class);
        startActivity(intent);
    }

    public void mainSettings(View view) {
        // Settings open only when online; offline a short message shows instead.
        if (base.isConnected()) {
            Intent intent = new Intent(BMainActivity.this, CSettingsActivity.class);
            startActivity(intent);
        }
        else {
            base.shortMessage(getString(R.string.base_net));
        }
    }

    public void mainShare(View view) {
        Dialog dialog = new Dialog(BMainActivity.this);
        dialog.setContentView(R.layout.private_dialog_base);
        Button yes = dialog.findViewById(R.id.base_yes);
        Button no = dialog.findViewById(R.id.base_no);
        TextView message = dialog.findViewById(R.id.base_message);
        message.setText(getString(R.string.dialog_share));
        dialog.show();

        // Builds the shared text as two resource lines, a blank line, then the app link, and lets
        // the user pick a target app.
        yes.setOnClickListener(v -> {
            String shareBody = getString(R.string.main_share_text_1) +
                    "\n" + getString(R.string.main_share_text_2);
            String shareLink = getString(R.string.app_link);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n\n" + shareLink);

            startActivity(Intent.createChooser(sharingIntent,
                    getString(R.string.main_share_to)));
        });

        no.setOnClickListener(v -> dialog.cancel());
    }

    public void mainExit(View view) {
        // Reuses the Back confirmation dialog, so exit also requires yes.
        onBackPressed();
    }

    private void loadMyBanner() {
        FirebaseDatabase.getInstance().getReference().child(FIRE_BASE).child("My Banner").
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {

                            banner_state = Objects.requireNonNull(dataSnapshot.child("State Banner")
                                    .getValue()).toString();
                            banner_link_img = Objects.requireNonNull(dataSnapshot.child("Link Image")
                                    .getValue()).toString();
                            banner_link_base = Objects.requireNonNull(dataSnapshot.child("Link Base")
                                    .getValue()).toString();
                            banner_state_link = Objects.requireNonNull(dataSnapshot.child("State Link")
                                    .getValue()).toString();

                            // The image is hidden when Link Image is a single space or State
                            // Banner is no; otherwise Picasso loads it into the view.
                            if (banner_link_img == null || banner_link_img.equals(" ") || banner_state.equals("no")) {
                                banner_img.setVisibility(View.INVISIBLE);
                            } else {
                                Uri imgUri = Uri.parse(banner_link_img);
                                Picasso.with(BMainActivity.this).load(imgUri).into(banner_img);
                                banner_img.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Log.d(MAIN_ACTIVITY_TAG, databaseError.getMessage());
                    }
                });
    }

    public void myBannerClick(View view) {
        // Until loadMyBanner fills banner_link_base it is null, so the toast shows; a single-space
        // link or State Link no also gives the toast.
        if (banner_link_base != null && !banner_link_base.equals(" ")
                && !banner_state_link.equals("no")) {

            Dialog dialog = new Dialog(BMainActivity.this);
            dialog.setContentView(R.layout.private_dialog_base);
            // Only the yes or no buttons close this dialog, not a touch outside it.
            dialog.setCanceledOnTouchOutside(false);

            Button yes = dialog.findViewById(R.id.base_yes);
            Button no = dialog.findViewById(R.id.base_no);
            TextView message = dialog.findViewById(R.id.base_message);
            message.setText(R.string.dialog_link);

            dialog.show();

            yes.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    // The dialog is closed first so it is not left open behind the browser.
                    dialog.cancel();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(banner_link_base));
                startActivity(intent);
            });
            no.setOnClickListener(v -> dialog.cancel());
        }
        else {
            Toast.makeText(BMainActivity.this, R.string.ad_no_link, Toast.LENGTH_SHORT).show();
        }
    }
}
