// Stand-in for Crashlytics' JSON object of user metadata, under the name the code uses.
package rollout;

import org.json.JSONObject;

/** A JSONObject for the user metadata file. */
public final class SafeJsonObject extends JSONObject {
}
