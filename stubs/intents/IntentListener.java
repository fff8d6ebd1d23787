// Stand-in for media3's AudioCapabilitiesReceiver (what its HDMI audio plug receiver reports to), under the name the code uses.
package intents;

/** config are the audio attributes and device the routed audio device that capabilities are read for. */
public abstract class IntentListener {
    public Object config;
    public Object device;

    /** Called with the capabilities read from a new HDMI audio plug broadcast. */
    public abstract void onChanged(Object capabilities);
}
