// Stand-in for Sceneform's LoadHelper, under the name the code uses.
package g9;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import com.welriria.net.ServerRoute;

/**
 * Stand-in for Sceneform's load helper (obfuscated g9.b_2): j gives the opener of a model source,
 * an http(s) Uri fetched from where ServerRoute places it with the given request headers, or any
 * other Uri through the content resolver.
 */
public final class b_2 {
    private b_2() {}

    public static Callable<InputStream> j(Context context, Uri uri, Map<String, String> headers) {
        return () -> {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                // Fetches the address that ServerRoute.reach gives for the Uri, a step Sceneform's
                // helper does not have.
                HttpURLConnection connection = (HttpURLConnection) new URL(ServerRoute.reach(uri.toString())).openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                return connection.getInputStream();
            }
            return context.getContentResolver().openInputStream(uri);
        };
    }
}
