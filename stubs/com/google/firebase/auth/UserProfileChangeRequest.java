// Stand-in for Firebase Authentication: com.google.firebase.auth.UserProfileChangeRequest.
package com.google.firebase.auth;

/** A change of the user's profile; a null display name leaves the name as it is. */
public class UserProfileChangeRequest {
    private final String displayName;

    private UserProfileChangeRequest(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static class Builder {
        private String displayName;

        /**
         * Firebase removes the name when null is set explicitly; here null is the same as never
         * setting it.
         */
        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayName);
        }
    }
}
