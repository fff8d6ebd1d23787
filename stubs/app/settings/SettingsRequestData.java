// Stand-in for Firebase Crashlytics' SettingsRequest, under the name that the code uses.
package app.settings;

public class SettingsRequestData {
    public String instanceId;
}
