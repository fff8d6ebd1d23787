// Stand-in for androidx.media3.common.VideoSize (media3), under the name that the code uses.
package packets;

/** The size of the video being played. */
public class Packet {
}
