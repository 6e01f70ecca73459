/*
 * Prepares the host to play the default notification sound and records every MediaPlayer created
 * afterwards, so a test can ask whether any of them started.
 */
package com.norvino.app.norvino;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Lets the default notification sound play on the host and collects the players that make it. */
final class Ringtones {
    static List<ShadowMediaPlayer> watch(Context context) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Registers the default notification URI as a 600000 ms clip with no preparation delay, so
        // a player given that URI can be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(600000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // A new create listener replaces any earlier one, so watch must be called before the code
        // that creates the players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    static boolean played(List<ShadowMediaPlayer> players) {
        for (ShadowMediaPlayer p : players) {
            // Only a player that is in STARTED at the moment counts.
            if (p.getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }
}
