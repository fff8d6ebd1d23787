// Stand-in for Google Play services' ApiExceptionMapper, under the name the code uses.
package app.apiclient;

/** Maps a failed call's status to an exception in the real library; nothing fails that way here. */
public final class ClientFactory {
    /** The kind selects the mapper in the merged original class; only 5 is used. */
    public ClientFactory(int kind) {
    }
}
