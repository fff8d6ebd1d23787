// Stand-in for androidx.datastore.core.DataMigration.
package androidx.datastore.core;

/** Moves data from an older store into a new one; the stand-in stores run none. */
public interface DataMigration<T> {
}
