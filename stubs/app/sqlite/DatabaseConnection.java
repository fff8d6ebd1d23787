// Stand-in for androidx.sqlite.SQLiteConnection, under the name that the code uses.
package app.sqlite;

/** An open connection to an SQLite database. */
public interface DatabaseConnection {
    /** Runs one SQL statement that returns no rows. */
    void execSQL(String sql);
}
