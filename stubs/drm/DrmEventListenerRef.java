// Stand-in for androidx.media3.exoplayer.drm.DrmSessionEventListener (media3), under the name that the code uses.
package drm;

/** Told of DRM session events. */
public interface DrmEventListenerRef {
}
