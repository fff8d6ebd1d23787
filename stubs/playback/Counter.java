// Stand-in for a media3 pending-frame counter (media3), under the name that the code uses.
package playback;

public class Counter {
    public int count;
}
