/*
 * Result callback for MainActivity. For every kind, a non-null exception is passed with the result
 * to showSignInError. A null exception ends the call with no effect.
 */
package app.main;

public final class MainResultCallback implements app.core.ResultCallback {
    public final int kind;
    public final MainActivity owner;

    public MainResultCallback(MainActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result, Exception exception) {
        switch (kind) {
            case 0:
                if (exception != null) {
                    owner.showSignInError(result, exception);
                }
                return;
            default:
                if (exception != null) {
                    owner.showSignInError(result, exception);
                }
                return;
        }
    }
}
