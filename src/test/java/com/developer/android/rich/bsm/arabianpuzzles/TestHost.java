package com.developer.android.rich.bsm.arabianpuzzles;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Host settings that the tests make: the network, the sounds and the Firebase data. */
final class TestHost {

    private TestHost() {
    }

    static void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets MediaPlayer.create work; the list gets each raw sound id a player is created for. */
    static List<Integer> sounds() {
        List<Integer> created = new ArrayList<>();
        String prefix = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (int id : new int[]{R.raw.sound_btn, R.raw.sound_txt, R.raw.sound_true, R.raw.sound_error}) {
                if (source.equals(DataSource.toDataSource(prefix + id))) {
                    created.add(id);
                }
            }
            return new ShadowMediaPlayer.MediaInfo();
        });
        return created;
    }

    /** Writes the Realtime Database's data as JSON (single quotes stand for double ones). */
    static void firebase(String json) throws IOException {
        File file = File.createTempFile("firebase", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database", file.getPath());
    }

    static void reset() {
        System.clearProperty("firebase.database");
    }

    /** Runs what the main looper has due within the next second (the stand-ins' answers). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
