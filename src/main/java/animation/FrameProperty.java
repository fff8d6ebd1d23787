/*
 * Exposes a PositionState's position as an integer frame index. Reads multiply the position by
 * frameCount, and writes divide by it and mark the state dirty.
 */
package animation;

import android.util.IntProperty;

/**
 * Int property over a {@link PositionState}, exposing the position multiplied by the frame count.
 */
public final class FrameProperty extends IntProperty {
    public FrameProperty(String name) {
        super(name);
    }

    @Override
    public final Object get(Object object) {
        PositionState positionState = (PositionState) object;
        // The cast truncates toward zero, so position 0.37 with 10 frames reads as frame 3.
        return Integer.valueOf((int) (positionState.position * ((float) positionState.frameCount)));
    }

    @Override
    public final void setValue(Object object, int value) {
        PositionState positionState = (PositionState) object;
        // Float division keeps the fraction, so frame 3 of 10 stores 0.3. A frameCount of 0 gives
        // infinity or NaN.
        positionState.position = ((float) value) / ((float) positionState.frameCount);
        positionState.dirty = true;
    }
}
