// Stand-in for Google Play services' sign-out callback of the API manager, under the name the code uses.
package signin;

/** Disconnects its API connection (a com.google.android.gms.common.api.internal.f0_2) on sign-out. */
public final class SignOutCallback {
    public Object connection;
}
