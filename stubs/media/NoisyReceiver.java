// Stand-in for AudioBecomingNoisyManager.AudioBecomingNoisyReceiver (media3), under the name that the code uses.
package media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Pauses listener.player when the headphones are pulled; the stand-in player has no sound. */
public class NoisyReceiver extends BroadcastReceiver {
    /** The player to pause. */
    public static class Listener {
        public player.PlayerCore player;
    }

    public NoisyReceiverHolder owner;
    public Listener listener;

    /**
     * This body is empty. media3's receiver acts on ACTION_AUDIO_BECOMING_NOISY and tells its
     * listener, which pauses the player.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
