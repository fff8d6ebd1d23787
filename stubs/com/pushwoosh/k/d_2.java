// Stand-in for an obfuscated Pushwoosh result forwarder, under the name the code uses.
package com.pushwoosh.k;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

import java.util.List;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.k.d_2, which imaging.ResolutionPicker hands the
 * Result of a finished request to. The extra arguments named the request; the Result goes on to
 * the caller's callback.
 */
public class d_2 {
    public void a(Callback callback, c_2 request, String tag, Result result) {
        if (callback != null) callback.process(result);
    }

    public void a(String tag, List<String> values, Callback callback, Result result) {
        if (callback != null) callback.process(result);
    }
}
