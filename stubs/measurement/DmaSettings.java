// Stand-in for the measurement DMA (ad user data) consent settings, under the name the code uses.
package measurement;

import android.os.Bundle;

import java.util.EnumMap;

/** The ad user data consent, with the priority source that set it. */
public final class DmaSettings {
    public final EnumMap<ConsentType, ConsentStatus> statuses;
    public final int source;

    /** The personalization consent and the display string are not kept by the stand-in. */
    public DmaSettings(EnumMap<ConsentType, ConsentStatus> statuses, int source, Boolean personalization,
            String cpsDisplayString) {
        this.statuses = new EnumMap<>(statuses);
        this.source = source;
    }

    /** The ad user data consent as a Boolean: null is unset. */
    public DmaSettings(Boolean adUserData, int source, Boolean personalization, String cpsDisplayString) {
        this(toStatuses(adUserData), source, personalization, cpsDisplayString);
    }

    private static EnumMap<ConsentType, ConsentStatus> toStatuses(Boolean adUserData) {
        EnumMap<ConsentType, ConsentStatus> map = new EnumMap<>(ConsentType.class);
        map.put(ConsentType.AD_USER_DATA, adUserData == null ? ConsentStatus.UNINITIALIZED
                : adUserData ? ConsentStatus.GRANTED : ConsentStatus.DENIED);
        return map;
    }

    /** The stored form is "source:status"; anything else is nothing set, at the lowest rank 100. */
    public static DmaSettings parse(String stored) {
        if (stored != null) {
            String[] parts = stored.split(":");
            try {
                Boolean granted = parts.length > 1 && !parts[1].isEmpty() ? Boolean.valueOf(parts[1]) : null;
                return new DmaSettings(granted, Integer.parseInt(parts[0]), null, null);
            } catch (NumberFormatException e) {
                // fall through to the unset settings
            }
        }
        return new DmaSettings((Boolean) null, 100, null, null);
    }

    /** The "ad_user_data" entry ("granted"/"denied") of init extras, at the given source. */
    public static DmaSettings fromBundle(int source, Bundle extras) {
        String value = extras.getString("ad_user_data");
        Boolean granted = value == null ? null : Boolean.valueOf("granted".equals(value));
        return new DmaSettings(granted, source, null, null);
    }
}
