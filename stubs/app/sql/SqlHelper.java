// Stand-in for androidx.sqlite's SQLite.execSQL, under the name that the code uses.
package app.sql;

import app.sqlite.DatabaseConnection;

public final class SqlHelper {
    private SqlHelper() {
    }

    public static void execute(DatabaseConnection connection, String sql) {
        connection.execSQL(sql);
    }
}
