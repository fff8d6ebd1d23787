// Stand-in for Pushwoosh's com.pushwoosh.internal.network.PushRequest.
package com.pushwoosh.internal.network;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.internal.network.PushRequest: a request to the push
 * service, which {@link c_2} sends.
 */
public abstract class PushRequest {}
