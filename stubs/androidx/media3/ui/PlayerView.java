// Stand-in for androidx.media3.ui.PlayerView (media3).
package androidx.media3.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a player draws its video into. The stand-in player decodes nothing, so the frame
 * stays black; like the real view it keeps the screen on while its player is playing.
 */
public class PlayerView extends FrameLayout {
    private i2.a0_2 player;
    private final e2.u_2 listener = (p, event) -> setKeepScreenOn(p.m());

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayer(i2.a0_2 player) {
        if (this.player != null) this.player.W(listener);
        this.player = player;
        if (player != null) player.addListener(listener);
        setKeepScreenOn(player != null && player.m());
    }
}
