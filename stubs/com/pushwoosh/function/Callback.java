// Stand-in for Pushwoosh's com.pushwoosh.function.Callback.
package com.pushwoosh.function;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.function.Callback: receives the Result of a Pushwoosh call.
 * Not generic, because the app implements it raw (PushwooshCallback, ResolutionPicker).
 */
public interface Callback {
    void process(Result result);
}
