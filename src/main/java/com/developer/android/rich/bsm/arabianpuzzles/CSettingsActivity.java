/*
 * Shows the settings screen, where buttons open social, privacy, store and mail links after a
 * confirmation dialog, a house-ad card pages through other apps, and an interstitial ad appears
 * when the user leaves. onCreate builds the shared dialogs. loadData then reads the link strings
 * from one Realtime Database node, and loadPersonalAd reads the ad list from another. Both reads
 * are asynchronous, so the link fields stay null until the read returns. Click handlers put the
 * chosen URL into link_go and show base_dialog, whose yes button passes it to goTo. One
 * interstitial is requested after MobileAds initialises, personalised or not according to a stored
 * consent value.
 */
package com.developer.android.rich.bsm.arabianpuzzles;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class CSettingsActivity extends AppCompatActivity {

    private static final String SETTINGS_ACTIVITY_TAG = "SETTINGS_ACTIVITY_TAG";
    /**
     * Database node holding the link strings; the FIRE_KID_ constants below are the child names
     * loadData reads from it.
     */
    private static final String FIRE_INFORMATION = "Applications Links";
    private static final String FIRE_KID_FACEBOOK = "Social Facebook";
    private static final String FIRE_KID_TWITTER = "Social Twitter";
    private static final String FIRE_KID_INSTAGRAM = "Social Instagram";
    private static final String FIRE_KID_YOUTUBE = "Social Youtube";
    private static final String FIRE_KID_PRIVACY = "Developer Privacy";
    private static final String FIRE_KID_MAIL = "Developer Mail";

    private MyBaseClass base;
    private Dialog wait_dialog, base_dialog, AdDialog;
    private TextView dialog_message;
    /**
     * Filled only by a successful loadData read and null before that, which the click handlers
     * take as the sign that a new read is needed.
     */
    private String facebook, twitter, instagram, youtube, privacy, mail;
    /**
     * URL that base_dialog's yes button opens; each handler that shows base_dialog overwrites it
     * first.
     */
    private String link_go = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";

    private LinearLayout ad_layout;
    private TextView ad_name, ad_description;
    private ImageView ad_img;
    /**
     * Parallel lists filled from the ad node: index i in every list belongs to the same ad entry,
     * so they are cleared and appended together.
     */
    private ArrayList<String> array_name, array_desc, array_img, array_link;

    /**
     * Link of the ad card on screen, opened by AdDialog's yes button.
     */
    private String ad_link = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
    /**
     * Index into the parallel ad lists of the card on screen; adBack and adNext move it by one.
     */
    private int ad_num = 0;

    /**
     * Loaded interstitial, or null when none is ready or it has already been shown;
     * showInterstitialAd checks it.
     */
    private InterstitialAd MyInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar in sticky immersive mode; onResume sets the same flags again
        // each time the activity returns to the foreground.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.c_settings_activity);
        // Wraps the application context for the toasts and connectivity checks used throughout the
        // activity.
        base = new MyBaseClass(getApplicationContext());

        // Spinner dialog kept open while loadData's read is pending; touching outside does not
        // close it.
        wait_dialog = new Dialog(this);
        wait_dialog.setContentView(R.layout.private_dialog_wait);
        wait_dialog.setCanceledOnTouchOutside(false);

        base_dialog = new Dialog(this);
        base_dialog.setContentView(R.layout.private_dialog_base);
        base_dialog.setCanceledOnTouchOutside(false);

        Button base_yes = base_dialog.findViewById(R.id.base_yes);
        Button base_no = base_dialog.findViewById(R.id.base_no);
        dialog_message = base_dialog.findViewById(R.id.base_message);

        // Yes closes the dialog and then opens whatever link_go holds at click time, so the
        // handler that showed the dialog decides the destination.
        base_yes.setOnClickListener(v -> {
            if (base_dialog.isShowing()) {
                base_dialog.cancel();
            }
            goTo(link_go);
        });
        base_no.setOnClickListener(v -> base_dialog.cancel());

        // Starts the link read before the ad views are bound; the call returns at once and the
        // fields fill in later.
        loadData();

        ad_layout = findViewById(R.id.ad_layout);
        ad_name = findViewById(R.id.ad_name);
        ad_description = findViewById(R.id.ad_description);
        ad_img = findViewById(R.id.ad_img);

        array_name = new ArrayList<>();
        array_desc = new ArrayList<>();
        array_img = new ArrayList<>();
        array_link = new ArrayList<>();

        // Second dialog built from the same layout, asking whether to open the link of the current
        // ad card.
        AdDialog = new Dialog(this);
        AdDialog.setContentView(R.layout.private_dialog_base);
        AdDialog.setCanceledOnTouchOutside(false);
        Button adYes = AdDialog.findViewById(R.id.base_yes);
        Button adNo = AdDialog.findViewById(R.id.base_no);
        TextView adText = AdDialog.findViewById(R.id.base_message);
        adText.setText(R.string.ad_more_want);
        adYes.setOnClickListener(v -> {
            AdDialog.cancel();

            Intent my_link = new Intent(Intent.ACTION_VIEW);
            my_link.setData(Uri.parse(ad_link));
            startActivity(my_link);
        });
        adNo.setOnClickListener(v -> AdDialog.cancel());

        // The ad card is only filled when online; otherwise it is hidden, and nothing else in this
        // activity shows it again.
        if (base.isConnected()) {
            loadPersonalAd();
        } else {
            ad_layout.setVisibility(View.GONE);
        }

        // The interstitial request waits for SDK initialisation. A stored consent of 0 or 1 gives
        // a personalised request and 2 or 3 a non-personalised one; any other value loads no
        // interstitial.
        MobileAds.initialize(this, initializationStatus -> {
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
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the interstitial is shown if one is loaded;
        // with none loaded only a log line is written.
        super.onBackPressed();
        showInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Reads the link node once while the wait dialog blocks the screen, closing the dialog on both
     * success and failure. Each of the six children must exist, since requireNonNull throws on a
     * null value. When offline nothing is read and a long toast is shown.
     */
    private void loadData() {
        if (base.isConnected()) {
            wait_dialog.show();

            DatabaseReference websites = FirebaseDatabase.getInstance().getReference().child(FIRE_INFORMATION);
            websites.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // When the node is absent the fields keep their earlier values and a short
                    // toast is shown.
                    if (dataSnapshot.exists()) {
                        facebook = Objects.requireNonNull(dataSnapshot.child(FIRE_KID_FACEBOOK).getValue()).toString();
                        twitter = Objects.requireNonNull(dataSnapshot.child(FIRE_KID_TWITTER).getValue()).toString();
                        instagram = Objects.requireNonNull(dataSnapshot.child(FIRE_KID_INSTAGRAM).getValue()).toString();
                        youtube = Objects.requireNonNull(dataSnapshot.child(FIRE_KID_YOUTUBE).getValue()).toString();
                        privacy = Objects.requireNonNull(dataSnapshot.child(FIRE_KID_PRIVACY).getValue()).toString();
                        mail = Objects.requireNonNull(dataSnapshot.child(FIRE_KID_MAIL).getValue()).toString();
                    } else {
                        base.shortMessage(getString(R.string.base_data));
                    }

                    if (wait_dialog.isShowing()) {
                        wait_dialog.cancel();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    if (wait_dialog.isShowing()) {
                        wait_dialog.cancel();
                    }

                    base.longMessage(databaseError.getMessage());
                }
            });
        } else {
            base.longMessage(getString(R.string.base_net));
        }
    }

    /**
     * Opens LinkUrl only when online and the link data has arrived, judged by facebook alone being
     * non-empty. Otherwise it starts a new read, and the user has to press again once it finishes.
     */
    private void goTo(String LinkUrl) {
        if (base.isConnected()) {
            if (facebook != null && !facebook.isEmpty()) {
                Intent my_link = new Intent(Intent.ACTION_VIEW);
                my_link.setData(Uri.parse(LinkUrl));
                startActivity(my_link);
            } else {
                loadData();
            }
        } else {
            base.longMessage(getString(R.string.base_net));
        }
    }

    /**
     * Reads the ad node once. Each child is one ad whose keys A to D go to the name, description,
     * image and link lists at the same index. The lists are cleared first so a repeated read does
     * not duplicate entries.
     */
    private void loadPersonalAd() {
        DatabaseReference ad = FirebaseDatabase.getInstance().getReference().child("Applications Ads");
        ad.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    array_name.clear();
                    array_desc.clear();
                    array_img.clear();
                    array_link.clear();
                    for (DataSnapshot myDataSnapshot : dataSnapshot.getChildren()) {
                        array_name.add(Objects.requireNonNull(myDataSnapshot.child("A").getValue()).toString());
                        array_desc.add(Objects.requireNonNull(myDataSnapshot.child("B").getValue()).toString());
                        array_img.add(Objects.requireNonNull(myDataSnapshot.child("C").getValue()).toString());
                        array_link.add(Objects.requireNonNull(myDataSnapshot.child("D").getValue()).toString());
                    }

                    // Picks a random starting card: with three ads nextInt(3) gives 0, 1 or 2, and
                    // that index is stored in ad_num so the back and next buttons continue from
                    // it.
                    if (array_name.size() != 0) {
                        Random random = new Random();
                        ad_num = random.nextInt(array_name.size());

                        ad_name.setText(array_name.get(ad_num));
                        ad_description.setText(array_desc.get(ad_num));
                        Uri uri = Uri.parse(array_img.get(ad_num));
                        // Picasso shows the placeholder drawable until the image at the URI loads
                        // into ad_img.
                        Picasso.with(CSettingsActivity.this).load(uri).placeholder(R.drawable.ad_icon_time).into(ad_img);
                        ad_link = array_link.get(ad_num);

                        ad_layout.setVisibility(View.VISIBLE);
                    } else {
                        ad_layout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read is only logged; the card keeps whatever visibility it had.
                Log.d(SETTINGS_ACTIVITY_TAG, databaseError.getMessage());
            }
        });
    }

    /**
     * Shows the card at index num from the parallel lists and makes its link the one AdDialog
     * opens. With empty lists it only shows a toast, so num is not used.
     */
    private void loadMoreAd(int num) {
        if (array_name.size() != 0) {
            ad_name.setText(array_name.get(num));
            ad_description.setText(array_desc.get(num));
            Uri uri = Uri.parse(array_img.get(num));
            Picasso.with(CSettingsActivity.this).load(uri).placeholder(R.drawable.ad_icon_time).into(ad_img);
            ad_link = array_link.get(num);
        } else {
            base.shortMessage(getString(R.string.base_data));
        }
    }

    /**
     * Reads the consent value from BMainActivity's preference file and key; 0 is returned when
     * nothing was saved, which leads to a personalised request.
     */
    private int getAdMobEUConsentState() {
        SharedPreferences dataBase = getSharedPreferences(BMainActivity.DATABASE_BASE, Context.MODE_PRIVATE);
        return dataBase.getInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, 0);
    }

    /**
     * The npa extra set to "1" asks AdMob for non-personalised ads.
     */
    private Bundle getBundleAds() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    private void createPersonalizedInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitialAdForOne(adRequest);
    }

    private void createNonPersonalizedInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds()).build();
        loadInterstitialAdForOne(adRequest);
    }

    /**
     * Loads one interstitial for the ad unit from resources, storing it on success and setting the
     * field to null on failure. Nothing requests another, so at most one interstitial is shown per
     * activity instance.
     */
    private void loadInterstitialAdForOne(AdRequest interstitialAdRequest) {
        InterstitialAd.load(this, getString(R.string.admob_interstitial), interstitialAdRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                MyInterstitialAd = interstitialAd;
                Log.i(SETTINGS_ACTIVITY_TAG, "Interstitial ad is loaded");
                MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the reference as soon as the ad is shown keeps
                        // showInterstitialAd from showing the same ad twice.
                        MyInterstitialAd = null;
                        Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError interstitialAdError) {
                Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad failed load");
                Log.i(SETTINGS_ACTIVITY_TAG, interstitialAdError.getMessage());
                MyInterstitialAd = null;
            }
        });
    }

    public void showInterstitialAd() {
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(CSettingsActivity.this);
        } else {
            Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Points link_go at this app's store page, built from the package name, and asks for
     * confirmation; offline it shows a short toast instead.
     */
    public void rateTheApp(View view) {
        if (base.isConnected()) {
            link_go = "https://play.google.com/store/apps/details?id=" + getPackageName();
            dialog_message.setText(R.string.dialog_rate);
            base_dialog.show();
        } else {
            base.shortMessage(getString(R.string.base_net));
        }
    }

    /**
     * Sets link_go back to the developer store page, since another handler may have left a
     * different link in it.
     */
    public void moreApps(View view) {
        if (base.isConnected()) {
            link_go = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
            dialog_message.setText(R.string.dialog_more);
            base_dialog.show();
        } else {
            base.longMessage(getString(R.string.base_net));
        }
    }

    /**
     * Builds a new confirmation dialog on each click. Yes opens a mail chooser addressed to the
     * mail value from the database, with a prefilled order template. If mail has not arrived yet,
     * yes starts a new read and asks the user to try again.
     */
    public void orderYourApp(View view) {
        if (base.isConnected()) {
            Dialog dialog = new Dialog(CSettingsActivity.this);
            dialog.setContentView(R.layout.private_dialog_base);
            dialog.setCanceledOnTouchOutside(false);
            TextView message = dialog.findViewById(R.id.base_message);
            Button yes = dialog.findViewById(R.id.base_yes);
            Button no = dialog.findViewById(R.id.base_no);

            message.setText(getString(R.string.dialog_email));
            dialog.show();

            yes.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }

                if (mail != null) {
                    String subject = getString(R.string.settings_want_app);
                    String text = getString(R.string.settings_order_app_0) + "\n" + getString(R.string.settings_order_app_1) + "\n" + getString(R.string.settings_order_app_2) + "\n\n" + getString(R.string.settings_order_app_3) + "\n\n" + getString(R.string.settings_order_app_4) + "\n\n" + getString(R.string.settings_order_app_5) + "\n" + getString(R.string.base_divider) + "\n" + getString(R.string.settings_order_app_6) + "\n" + getString(R.string.settings_order_app_7) + "\n\n" + getString(R.string.settings_order_app_8) + "\n\n" + getString(R.string.settings_order_app_9) + "\n\n" + getString(R.string.base_divider) + "\n" + getString(R.string.app_name) + "\n" + getString(R.string.base_divider);
                    // ACTION_SENDTO with a bare mailto: URI offers only mail apps; the recipient
                    // goes in EXTRA_EMAIL as a one-element array.
                    Intent my_email = new Intent(Intent.ACTION_SENDTO);
                    my_email.setData(Uri.parse("mailto:"));
                    my_email.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
                    my_email.putExtra(Intent.EXTRA_SUBJECT, subject);
                    my_email.putExtra(Intent.EXTRA_TEXT, text);
                    this.startActivity(Intent.createChooser(my_email, getString(R.string.main_choose_mail)));
                } else {
                    loadData();
                    base.shortMessage(getString(R.string.base_try));
                }
            });

            no.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            });
        } else {
            base.shortMessage(getString(R.string.base_net));
        }
    }

    /**
     * Same flow as orderYourApp, with the app name as subject and a short report body.
     */
    public void reportUs(View view) {
        if (base.isConnected()) {
            Dialog dialog = new Dialog(CSettingsActivity.this);
            dialog.setContentView(R.layout.private_dialog_base);
            dialog.setCanceledOnTouchOutside(false);
            // This local view belongs to the new dialog and hides the base_dialog field of the
            // same name within the method.
            TextView dialog_message = dialog.findViewById(R.id.base_message);
            Button yes = dialog.findViewById(R.id.base_yes);
            Button no = dialog.findViewById(R.id.base_no);

            dialog_message.setText(getString(R.string.dialog_email));
            dialog.show();

            yes.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }

                if (mail != null) {
                    String subject = getString(R.string.app_name);
                    String text = getString(R.string.settings_report_message) + "\n\n" + getString(R.string.base_divider) + "\n" + getString(R.string.app_name) + "\n" + getString(R.string.base_divider);
                    Intent my_email = new Intent(Intent.ACTION_SENDTO);
                    my_email.setData(Uri.parse("mailto:"));
                    my_email.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
                    my_email.putExtra(Intent.EXTRA_SUBJECT, subject);
                    my_email.putExtra(Intent.EXTRA_TEXT, text);
                    this.startActivity(Intent.createChooser(my_email, getString(R.string.main_choose_mail)));
                } else {
                    loadData();
                    base.shortMessage(getString(R.string.base_try));
                }
            });

            no.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            });
        } else {
            base.shortMessage(getString(R.string.base_net));
        }
    }

    /**
     * Each social and privacy handler follows one pattern: if its link has been read, it goes into
     * link_go and base_dialog is shown; otherwise a new read starts and a retry toast appears.
     * Connectivity is checked later, in goTo, when yes is pressed.
     */
    public void facebook(View view) {
        if (facebook != null) {
            dialog_message.setText(R.string.dialog_social);
            link_go = facebook;
            base_dialog.show();
        } else {
            loadData();
            base.shortMessage(getString(R.string.base_try));
        }
    }

    public void twitter(View view) {
        if (twitter != null) {
            dialog_message.setText(R.string.dialog_social);
            link_go = twitter;
            base_dialog.show();
        } else {
            loadData();
            base.shortMessage(getString(R.string.base_try));
        }
    }

    public void instagram(View view) {
        if (instagram != null) {
            dialog_message.setText(R.string.dialog_social);
            link_go = instagram;
            base_dialog.show();
        } else {
            loadData();
            base.shortMessage(getString(R.string.base_try));
        }
    }

    public void youtube(View view) {
        if (youtube != null) {
            dialog_message.setText(R.string.dialog_social);
            link_go = youtube;
            base_dialog.show();
        } else {
            loadData();
            base.shortMessage(getString(R.string.base_try));
        }
    }

    public void privacy(View view) {
        if (privacy != null) {
            dialog_message.setText(R.string.dialog_privacy);
            link_go = privacy;
            base_dialog.show();
        } else {
            loadData();
            base.shortMessage(getString(R.string.base_try));
        }
    }

    /**
     * Sends the layout's back button through onBackPressed so it also shows the interstitial.
     */
    public void setBack(View view) {
        onBackPressed();
    }

    /**
     * Asks before opening ad_link, the link of the card on screen.
     */
    public void personalAd(View view) {
        if (base.isConnected()) {
            AdDialog.show();
        } else {
            base.shortMessage(getString(R.string.base_net));
        }
    }

    /**
     * Steps to the previous card, and at index 0 shows a toast for the start of the list. With two
     * ads and ad_num 1, one click loads index 0 and the next shows the toast.
     */
    public void adBack(View view) {
        if (base.isConnected()) {
            if (ad_num != 0) {
                loadMoreAd(--ad_num);
            } else {
                base.shortMessage(getString(R.string.ad_in_start));
            }
        } else {
            base.longMessage(getString(R.string.base_net));
        }
    }

    /**
     * Steps to the next card until ad_num reaches the last index, size minus 1. For three ads, a
     * click at index 1 loads index 2, and the next click shows the end toast.
     */
    public void adNext(View view) {
        if (base.isConnected()) {
            if (ad_num != array_name.size() - 1) {
                loadMoreAd(++ad_num);
            } else {
                base.shortMessage(getString(R.string.ad_in_end));
            }
        } else {
            base.longMessage(getString(R.string.base_net));
        }
    }
}
