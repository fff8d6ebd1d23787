// Stand-in for a library's deep-link handler (merged into app.tasks.DispatchTask kind 2), under the name that the code uses.
package links;

import android.net.Uri;

public class UriHandler {
    public boolean pending;

    public void handleUri(Uri uri) {
    }
}
