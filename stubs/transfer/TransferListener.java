// Stand-in for androidx.media3.datasource.TransferListener (media3), under the name that the code uses.
package transfer;

/** Told of data transfers. */
public interface TransferListener {
}
