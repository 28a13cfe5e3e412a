/*
 * Robolectric tests of the splash screen, in two tests. The first checks that the splash shows the
 * app name, starts the main screen after its wait and then finishes. It also checks that the main
 * screen, built from that intent, holds a copied puzzle database with at least six rows. The
 * second checks that Back during the wait finishes the splash and starts nothing. Both rely on
 * real sleeps, because the splash starts the next screen from its own thread and not from the main
 * looper.
 */
package com.developer.android.rich.bsm.arabianpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ASplashActivityTest {

    @Test
    public void splashShowsThenStartsTheMainScreenWhichCopiesThePuzzles() throws Exception {
        ActivityController<ASplashActivity> splash = Robolectric.buildActivity(ASplashActivity.class).setup();
        // The content view's first child is the splash layout, and its second child is expected to
        // be the title text.
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(splash.get().getString(R.string.app_name), ((TextView) layout.getChildAt(1)).getText().toString());

        // The wait's thread starts the main screen, then finishes the splash.
        for (int i = 0; i < 60 && !splash.get().isFinishing(); i++) {
            Thread.sleep(100);
        }
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the splash starts the main screen after its wait", next);
        assertEquals(BMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Building the main screen from the splash's own intent is what makes it copy the database
        // file checked below.
        BMainActivity main = Robolectric.buildActivity(BMainActivity.class, next).setup().get();
        File copied = main.getDatabasePath("complex_riddles_full.db");
        assertTrue(copied.exists());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copied.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT questions, answers FROM puzzles_arab", null)) {
            assertTrue(cursor.getCount() >= 6);
        }
    }

    @Test
    public void backDuringTheWaitLeavesWithoutStartingTheMainScreen() throws Exception {
        ActivityController<ASplashActivity> splash = Robolectric.buildActivity(ASplashActivity.class).setup();
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        // The system then takes the finishing splash through to destroy.
        splash.pause().stop().destroy();
        // Two seconds gives a wait thread that is still running time to start an activity, which
        // the null check then rules out.
        Thread.sleep(2000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
