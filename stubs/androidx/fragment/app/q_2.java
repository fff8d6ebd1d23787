// Stand-in for androidx.fragment.app.q_2, an obfuscated Fragment subclass (StravaFragment's base).
package androidx.fragment.app;

/** StravaFragment only uses Fragment's own members on it. */
public class q_2 extends Fragment {
}
