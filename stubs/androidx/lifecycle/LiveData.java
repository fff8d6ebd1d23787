// Stand-in for androidx.lifecycle.LiveData.
package androidx.lifecycle;

/**
 * A value holder. A value posted from another thread waits in mPendingData until the main-thread
 * runnable (z_2 kind 0) hands it to setValue; NOT_SET marks "nothing waiting".
 */
public abstract class LiveData<T> {
    static final Object NOT_SET = new Object();

    final Object mDataLock = new Object();
    volatile Object mPendingData = NOT_SET;
    private volatile Object data = NOT_SET;

    protected void setValue(T value) {
        data = value;
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return data == NOT_SET ? null : (T) data;
    }
}
