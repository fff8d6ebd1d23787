// Stand-in for androidx.work.Constraints.
package androidx.work;

/** The conditions under which work may run; only the network condition is used here. */
public final class Constraints {
    /** No conditions at all. */
    public static final Constraints NONE = new Builder().build();

    private final NetworkType requiredNetworkType;

    Constraints(NetworkType requiredNetworkType) {
        this.requiredNetworkType = requiredNetworkType;
    }

    public static final class Builder {
        private NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            requiredNetworkType = networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(requiredNetworkType);
        }
    }
}
