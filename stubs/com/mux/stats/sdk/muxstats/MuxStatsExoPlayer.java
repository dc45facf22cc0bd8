// Stand-in for Mux Data's ExoPlayer monitor: no analytics service is reachable here, so it logs the
// view it would report and lets go of the player on release.
package com.mux.stats.sdk.muxstats;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;

public class MuxStatsExoPlayer {
    private static final String TAG = "MuxStats";
    private SimpleExoPlayer player;

    public MuxStatsExoPlayer(Context context, SimpleExoPlayer player, String playerName,
                             CustomerPlayerData customerPlayerData, CustomerVideoData customerVideoData) {
        this.player = player;
        // Only logs in this stub, where the Mux SDK would listen to the player and send view
        // events.
        Log.i(TAG, "Monitoring " + playerName + ": " + customerPlayerData + "; " + customerVideoData);
    }

    public void release() {
        player = null;
    }
}
