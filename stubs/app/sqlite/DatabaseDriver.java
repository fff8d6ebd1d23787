// Stand-in for androidx.sqlite.SQLiteDriver, under the name that the code uses.
package app.sqlite;

/** Opens database connections by file name. */
public interface DatabaseDriver {
    DatabaseConnection open(String fileName);
}
