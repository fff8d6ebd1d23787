/*
 * Exposes a PositionState's position as a float property. Mode 0 reads and writes the raw
 * position. Any other mode converts it to and from a fraction of the duration. Every write also
 * sets the state's dirty flag.
 */
package animation;

import android.util.FloatProperty;

/**
 * Float property over a {@link PositionState}: mode 0 exposes the position itself, any other mode
 * exposes the position as a fraction of the duration.
 */
public final class FloatAnimProperty extends FloatProperty {
    public final int mode;

    public FloatAnimProperty(String name, int mode) {
        super(name);
        this.mode = mode;
    }

    @Override
    public final Object get(Object object) {
        switch (this.mode) {
            case 0:
                return ((PositionState) object).position;
            default:
                PositionState positionState = (PositionState) object;
                // The fraction is position divided by duration. For example, position 250 over
                // duration 1000 reads as 0.25. A zero duration gives infinity or NaN under float
                // division.
                return Float.valueOf(positionState.position / positionState.duration);
        }
    }

    @Override
    public final void setValue(Object object, float value) {
        switch (this.mode) {
            case 0:
                PositionState positionState = (PositionState) object;
                positionState.position = value;
                positionState.dirty = true;
                return;
            default:
                PositionState positionState2 = (PositionState) object;
                // This is the inverse of get: with duration 1000, a fraction of 0.5 stores
                // position 500.
                positionState2.position = value * positionState2.duration;
                positionState2.dirty = true;
                return;
        }
    }
}
