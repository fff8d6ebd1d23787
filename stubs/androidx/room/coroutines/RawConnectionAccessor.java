// Stand-in for androidx.room.coroutines.RawConnectionAccessor.
package androidx.room.coroutines;

import app.sqlite.DatabaseConnection;

/** A pooled connection that hands out the driver connection it wraps. */
public interface RawConnectionAccessor {
    DatabaseConnection getRawConnection();
}
