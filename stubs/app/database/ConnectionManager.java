// Stand-in for androidx.room's RoomConnectionManager, under the name that the code uses.
package app.database;

import android.content.Context;

import app.sqlite.DatabaseConnection;

/** Opens a Room database's connections and sets the database up on the first one. */
public class ConnectionManager {
    public final Configuration configuration;
    public final OpenHandler openHandler;
    /** Set once the first connection has set the database up. */
    public boolean configured;
    /** Set while the first connection sets the database up. */
    public boolean initializing;

    public ConnectionManager(Configuration configuration, OpenHandler openHandler) {
        this.configuration = configuration;
        this.openHandler = openHandler;
    }

    /** Sets the database up on its first connection, then tells the open handler. */
    public static void initializeDatabase(ConnectionManager manager, DatabaseConnection connection) {
        // Room also creates or migrates the schema and checks its identity hash before onOpen;
        // here the schema is left as it is.
        if (manager.configuration.journalMode == JournalMode.WRITE_AHEAD_LOGGING) {
            connection.execSQL("PRAGMA journal_mode = WAL");
        }
        configureConnection(connection);
        manager.configured = true;
        manager.openHandler.onOpen(connection);
    }

    /** Settings every connection needs. */
    public static void configureConnection(DatabaseConnection connection) {
        connection.execSQL("PRAGMA foreign_keys = ON");
    }

    /** Where the database lives and how it journals. */
    public static class Configuration {
        public final Context context;
        public final JournalMode journalMode;

        public Configuration(Context context, JournalMode journalMode) {
            this.context = context;
            this.journalMode = journalMode;
        }
    }

    /** Told about each connection once it is ready. */
    public interface OpenHandler {
        void onOpen(DatabaseConnection connection);
    }
}
