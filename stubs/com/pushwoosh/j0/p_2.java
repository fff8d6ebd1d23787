// Stand-in for Pushwoosh's obfuscated registration handler, under the name the code uses.
package com.pushwoosh.j0;

import com.pushwoosh.notification.event.RegistrationErrorEvent;
import com.pushwoosh.notification.event.RegistrationSuccessEvent;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.j0.p_2, to which registration.RegistrationListener
 * forwards registration events. The stand-in's registration is complete when it is reported, so
 * there is nothing left to do with them.
 */
public class p_2 {
    public void a(boolean verbose, RegistrationSuccessEvent event) {}

    public void a(boolean verbose, RegistrationErrorEvent event) {}
}
