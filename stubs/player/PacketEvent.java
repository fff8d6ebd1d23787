// Stand-in for a media3 player class (media3), under the name that the code uses.
package player;

/** An event carrying a packet (packets.Packet) to the player's listeners. */
public class PacketEvent {
    public final packets.Packet packet;

    public PacketEvent(packets.Packet packet) {
        this.packet = packet;
    }
}
