// Stand-in for Pushwoosh's obfuscated deregistration handler, under the name the code uses.
package com.pushwoosh.j0;

import com.pushwoosh.notification.event.DeregistrationErrorEvent;
import com.pushwoosh.notification.event.DeregistrationSuccessEvent;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.j0.q_2, to which
 * registration.DeregistrationListener forwards deregistration events; there is nothing to do with
 * them here.
 */
public class q_2 {
    public void a(DeregistrationSuccessEvent event) {}

    public void a(DeregistrationErrorEvent event) {}
}
