// Stand-in for the change listener of androidx.datastore's MulticastFileObserver, under the name that the code uses.
package filewatch;

public interface WatchCallback {
}
