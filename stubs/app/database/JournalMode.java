// Stand-in for androidx.room.RoomDatabase.JournalMode, under the name that the code uses.
package app.database;

/**
 * Lacks AUTOMATIC, which is Room's default.
 */
public enum JournalMode {
    TRUNCATE,
    WRITE_AHEAD_LOGGING
}
