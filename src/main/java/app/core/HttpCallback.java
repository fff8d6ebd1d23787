/*
 * Abstract three-way outcome handler for a RemoteLoader request; subclasses implement all three
 * methods, and the loader picks one of them by how the request ended.
 */
package app.core;

/**
 * The receiver of one HTTP request made through RemoteLoader. Exactly one of the three is called
 * for each request: the decoded body (text or image, as the request asked for) on success, the
 * status code when the server answered with an error status, or the exception when the request
 * could not be made or its body not read.
 */
public abstract class HttpCallback {
    public abstract void onSuccess(Object result);

    public abstract void onFailure(Exception error);

    public abstract void onHttpError(int statusCode);
}
