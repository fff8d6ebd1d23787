// Stand-in for Firebase App Indexing's Thing.zza metadata, under the name the code uses.
package metadata;

import android.os.Bundle;

/** How an indexed item is treated: whether it is uploaded, its score and its account. */
public final class ThingMetadata {
    public final boolean worksOffline;
    public final int score;
    public final String accountEmail;
    public final Bundle first;
    public final Bundle second;

    public ThingMetadata(boolean worksOffline, int score, String accountEmail, Bundle first, Bundle second) {
        this.worksOffline = worksOffline;
        this.score = score;
        this.accountEmail = accountEmail;
        this.first = first;
        this.second = second;
    }
}
