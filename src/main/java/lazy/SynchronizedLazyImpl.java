package lazy;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import functions.Initializer;

/**
 * A lazy value holder which performs a calculation when the value is first
 * accessed. All callers of a lazy instance will get the identical value.
 */
public final class SynchronizedLazyImpl implements Lazy, Serializable {
    // Updated by name through valueUpdater
    public volatile Object b = Uninitialized.INSTANCE;

    public volatile Initializer initializer;

    public static final AtomicReferenceFieldUpdater valueUpdater =
            AtomicReferenceFieldUpdater.newUpdater(SynchronizedLazyImpl.class, Object.class, "b");

    @Override
    public final Object getValue() {
        // Any value other than the sentinel, including null, is returned without further work.
        var value = b;
        if (value != Uninitialized.INSTANCE) {
            return value;
        }

        var lambda = initializer;
        if (lambda != null) {
            // Concurrent callers may each run the initializer. The first compareAndSet wins, and
            // the others return the stored value.
            var newValue = lambda.invoke();

            do {
                if (valueUpdater.compareAndSet(this, Uninitialized.INSTANCE, newValue)) {
                    // Dropping the initializer lets it be collected once a value is stored.
                    initializer = null;
                    return newValue;
                }
            } while (valueUpdater.get(this) == Uninitialized.INSTANCE);
        }

        return this.b;
    }

    @Override
    public final String toString() {
        // Reads the field directly so that toString never triggers initialization.
        if (b != Uninitialized.INSTANCE) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
