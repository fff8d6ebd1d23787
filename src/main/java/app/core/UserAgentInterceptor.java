/*
 * OkHttp interceptor that sets the User-Agent header of each request to "RT <resort name>/<app
 * name>/Android", replacing any existing value. It reads the names from the session at call time,
 * then passes the rebuilt request down the chain.
 */
package app.core;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UserAgentInterceptor implements Interceptor {
    @Override
    public final Response intercept(final Interceptor.Chain chain) throws java.io.IOException {
        final Request original = chain.request();
        final Request.Builder requestBuilder = original.newBuilder();
        requestBuilder.header(
                "User-Agent",
                util.StringUtils.concat(
                        "RT ",
                        AppManager.session.getResortName(),
                        "/",
                        AppManager.appName,
                        "/Android"));
        final Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }
}
