// Stand-in for a Firebase Messaging task source that takes a callback, under the name that the code uses.
package sources;

import callbacks.ParamCallback;

public interface TaskSource {
    void attach(ParamCallback callback);
}
