package mapevents;

import json.JsonArray;

/**
 * A map screen that shows the members of the shared group: the leaderboard manager hands it each
 * new list of their locations.
 */
public interface MapOverlayListener {
    /** Each user record carries its map position in "rect" (a PointerState) and its "name". */
    void updateFollowedUsers(JsonArray users);
}
