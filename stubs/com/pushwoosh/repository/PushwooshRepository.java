// Stand-in for Pushwoosh's com.pushwoosh.repository.PushwooshRepository.
package com.pushwoosh.repository;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.repository.PushwooshRepository, with the member that the
 * merged TaskRunnable (kind 6) runs.
 */
public class PushwooshRepository {
    /** Reports an app open to the push service; there is no service to report to. */
    public void sendAppOpen() {}
}
