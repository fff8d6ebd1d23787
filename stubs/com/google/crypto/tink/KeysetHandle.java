// Stand-in for Tink's KeysetHandle as core-google-shortcuts uses it, with its members under the names that the code uses.
package com.google.crypto.tink;

import java.security.GeneralSecurityException;

/** Keys that sign shortcut URLs. */
public class KeysetHandle {
    /** Makes a tag of data with the primary MAC key. */
    public interface TagSigner {
        byte[] computeTag(byte[] data) throws GeneralSecurityException;
    }

    public final TagSigner signer;

    /**
     * Unlike Tink, any signer is wrapped here, with no keyset.
     */
    public KeysetHandle(TagSigner signer) {
        this.signer = signer;
    }

    public TagSigner tagSigner() {
        return signer;
    }
}
