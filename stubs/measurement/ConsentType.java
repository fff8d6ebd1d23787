// Stand-in for the measurement consent types, under the name the code uses.
package measurement;

/** What a consent covers. */
public enum ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE,
    AD_USER_DATA
}
