/*
 * Immutable lookup entry that pairs a substring of the server's error text with the title and
 * message shown to the user; all fields are fixed at construction.
 */
package app.core;

/**
 * One known error text of the leaderboard API and what the user is told instead: when the server's
 * "error" contains match, LeaderboardManager.buildError reports title and message.
 */
public final class ErrorMapping {
    public final String match;
    public final String title;
    public final String message;

    public ErrorMapping(String match, String title, String message) {
        this.match = match;
        this.title = title;
        this.message = message;
    }
}
