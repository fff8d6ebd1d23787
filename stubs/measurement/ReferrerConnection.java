// Stand-in for the measurement install referrer service connection, under the name the code uses.
package measurement;

/** A connection to the Play Store install referrer service for one package. */
public final class ReferrerConnection {
    public final Reader referrerClient;
    public final String packageName;

    public ReferrerConnection(Reader referrerClient, String packageName) {
        this.referrerClient = referrerClient;
        this.packageName = packageName;
    }

    /** The install referrer reader of a measurement runtime. */
    public static final class Reader {
        public final ReceiverService scion;

        public Reader(ReceiverService scion) {
            this.scion = scion;
        }
    }
}
