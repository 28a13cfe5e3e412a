/*
 * Shows a full-screen splash layout for 1.5 seconds, then opens BMainActivity and closes itself. A
 * background thread does the waiting so the UI thread stays free. onDestroy interrupts that
 * thread, which cancels the pending switch.
 */
package com.developer.android.rich.bsm.arabianpuzzles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

@SuppressWarnings("all")
public class ASplashActivity extends AppCompatActivity {

    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*Make Activity Full Screen*/
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Hides the status bar; the line above hides the navigation bar with sticky immersive
        // mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.a_splash_activity);

        // An anonymous Thread subclass, so sleep below is Thread.sleep on this worker; the 1500 ms
        // delay sets how long the splash stays.
        thread = new Thread() {
            @Override
            public void run() {

                try {
                    sleep(1500);
                    Intent intent = new Intent(getApplicationContext(),
                            BMainActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back on the main screen
                    // does not return here.
                    finish();
                } catch (InterruptedException e) {
                    // onDestroy interrupts the wait (Back, or a rotation that recreates the
                    // splash), so this splash starts no main screen.
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread.interrupt();
    }

    @Override
    protected void onResume() {
        // Reapplies the navigation-hiding flags each time the splash returns to the foreground.
        super.onResume();

        /*Make Activity Full Screen*/
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
