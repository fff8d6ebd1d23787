/*
 * An OkHttp interceptor with two static helpers that send every request to one server named by a
 * system property. url maps a target to server, host, optional port, path and query. intercept and
 * reach throw IOException when the property is missing or unparsable, so nothing is sent without
 * it. The property is read on every call, so setting or clearing it takes effect on the next
 * request.
 */
package com.welriria.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the app at the stand-in for its servers (stubs/server/AppServer):
 * the system property "buller.server", e.g. {@code -Dbuller.server=http://localhost:8080}.
 *
 * Every host that the code names (its API, the config, auth, notice, parking and webcam hosts, the
 * feeds of the bundled documents, Strava, Google Drive, Pushwoosh) is reached as
 * {@code <server>/<host>/<path>?<query>}, so the server can tell the hosts apart. As an interceptor
 * of the shared OkHttp client it rewrites each request on its way out; the app keeps the URLs that
 * it built, so its own comparisons of URLs still hold. Without the setting no request leaves the
 * process: each fails as if there were no network.
 */
public final class ServerRoute implements Interceptor {
    public static final String PROPERTY = "buller.server";

    /** The address on the server for a URL; the URL itself when the setting is absent or it is already there. */
    public static String url(final String url) {
        final String server = System.getProperty(PROPERTY);
        final HttpUrl target = HttpUrl.parse(url);
        final HttpUrl base = server != null ? HttpUrl.parse(server) : null;
        // A URL already on the server's host and port is returned as is, so it is never prefixed
        // twice. An unparsable target or server also leaves the URL unchanged.
        if (base == null || target == null
                || (target.host().equals(base.host()) && target.port() == base.port())) {
            return url;
        }
        // The default port is left out. An https URL on 443 keeps the bare host, while one on 8443
        // becomes host:8443.
        final String host = target.port() == HttpUrl.defaultPort(target.scheme())
                ? target.host() : target.host() + ":" + target.port();
        final String query = target.encodedQuery();
        // Trailing slashes of the server are stripped, so exactly one slash precedes the host.
        // Path and query stay encoded, and any fragment is dropped.
        return server.replaceAll("/+$", "") + "/" + host + target.encodedPath()
                + (query != null ? "?" + query : "");
    }

    /**
     * The address on the server for a request of a client that does not go through the shared
     * OkHttp client (the Google Drive client has its own transport; its credential calls this for
     * each request). Without the setting it fails as the interceptor does: as if offline.
     */
    public static String reach(final String url) throws IOException {
        final String server = System.getProperty(PROPERTY);
        // Refuses just as intercept does, before any rewriting.
        if (server == null || HttpUrl.parse(server) == null) {
            throw new IOException("No server for " + url + ": set -D" + PROPERTY
                    + "=http://localhost:<port> (stubs/server/AppServer)");
        }
        return url(url);
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request request = chain.request();
        final String server = System.getProperty(PROPERTY);
        if (server == null || HttpUrl.parse(server) == null) {
            throw new IOException("No server for " + request.url().host() + ": set -D" + PROPERTY
                    + "=http://localhost:<port> (stubs/server/AppServer)");
        }
        final String from = request.url().toString();
        final String to = url(from);
        // An unchanged URL passes the original request on. Otherwise a copy with the new URL keeps
        // the method, headers and body.
        return chain.proceed(to.equals(from) ? request : request.newBuilder().url(to).build());
    }
}
