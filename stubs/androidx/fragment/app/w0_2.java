// Stand-in for androidx.fragment.app.w0_2, an obfuscated activity-result contract.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * A contract of several kinds merged into one class. The app only registers it (kind 2) and never
 * launches it, so every kind starts the given intent and answers the returned one.
 */
public final class w0_2 extends ActivityResultContract<Intent, Intent> {
    final int kind;

    public w0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public Intent parseResult(int resultCode, Intent intent) {
        return intent;
    }
}
