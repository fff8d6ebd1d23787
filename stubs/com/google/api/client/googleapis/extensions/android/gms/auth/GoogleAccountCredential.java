// Stand-in for google-api-client-android: com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Context;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.welriria.net.ServerRoute;

import java.io.IOException;

/**
 * Stands for the selected account in Google API requests. An OAuth token needs Google Play
 * services, which are not here, so the requests carry none. As the real credential does, it works
 * as the request's execute interceptor; there it sends the request to the stand-in server
 * (com.welriria.net.ServerRoute), as the shared OkHttp client's interceptor does for the app's
 * other requests, since the Drive client has a transport of its own.
 */
public class GoogleAccountCredential implements HttpRequestInitializer {
    /** The selected account; null means none, and requests then fail. */
    public String accountName;

    /** The scope string ("oauth2: " and the scopes) matters only to a real token request. */
    public GoogleAccountCredential(Context context, String scope) {
    }

    @Override
    public void initialize(HttpRequest request) {
        if (accountName == null) throw new IllegalArgumentException("No account selected");
        request.setInterceptor(new HttpExecuteInterceptor() {
            @Override
            public void intercept(HttpRequest sent) throws IOException {
                sent.setUrl(new GenericUrl(ServerRoute.reach(sent.getUrl().build())));
            }
        });
    }
}
