/*
 * Callback for one step of a profile update. When the step succeeds, it removes the field that
 * step covered and passes the rest of the profile to ProfileManager.updateProfile2. When the step
 * fails, it reports the error to the next callback. Kind 0 removes "profile_image" and any other
 * kind removes "display_name".
 */
package app.core;

import json.JsonObject;

public final class ProfileStepCallback implements ResultCallback {
    public final int kind;
    public final ProfileManager manager;
    public final JsonObject profile;
    public final ResultCallback next;

    public ProfileStepCallback(ProfileManager manager, JsonObject profile, ResultCallback next, int kind) {
        this.kind= kind;
        this.manager = manager;
        this.profile = profile;
        this.next = next;
    }

    @Override
    public final void onResult(Object obj, Exception exc) {
        ResultCallback callback;
        switch (this.kind) {
            case 0:
                callback = this.next;
                if (exc == null) {
                    // The profile object is changed in place, so the next update no longer
                    // contains the image that was just handled.
                    this.profile.remove("profile_image");
                    this.manager.updateProfile2(this.profile, callback);
                    // The updated event is sent right after updateProfile2 is called, without
                    // waiting for that update to finish.
                    AppManager.sendEvent(ProfileManager.profileUpdatedAction);
                } else if (callback != null) {
                    // A failure passes 0 as the result along with the exception; with a null next
                    // callback the error is dropped.
                    callback.onResult((Object) 0, exc);
                }
                return;
            default:
                callback = this.next;
                if (exc == null) {
                    this.profile.remove("display_name");
                    this.manager.updateProfile2(this.profile, callback);
                    AppManager.sendEvent(ProfileManager.profileUpdatedAction);
                } else if (callback != null) {
                    callback.onResult((Object) 0, exc);
                }
                return;

        }
    }
}
