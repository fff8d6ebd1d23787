// Stand-in for androidx.core's FontsContractCompat.FontInfo, under the name that the code uses.
package provider;

import android.net.Uri;

public class FontResult {
    public int resultCode;
    public Uri uri;
}
