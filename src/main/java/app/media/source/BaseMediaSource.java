/*
 * Base for media sources that tracks which callers have prepared the source and which are enabled,
 * and drives subclasses through abstract hooks. prepareSource binds the source to the calling
 * thread's looper on the first call and starts prepareSourceInternal. refreshSourceInfo caches a
 * timeline and pushes it to every prepared caller. releaseSource tears all state down once the
 * last caller leaves. addEventListener and removeEventListener call enable and onListenersEmpty as
 * the enabled set turns non-empty or empty.
 */
package app.media.source;

import android.os.Looper;

import drm.DrmEventListenerHolder;
import drm.DrmEventListenerRef;
import drm.EventDispatcher;
import media.MediaItem;
import media.Timeline;
import memory.Allocator;
import player.MediaSourceInfo;
import transfer.TransferListener;
import util.Assertions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseMediaSource
{
    /**
     * Every caller that has prepared and not yet released the source, in call order.
     * refreshSourceInfo notifies all of them, whether enabled or not.
     */
    public final ArrayList eventListeners;
    /**
     * Subset of prepared callers that are currently enabled. Its moves between empty and non-empty
     * trigger enable and onListenersEmpty.
     */
    public final HashSet enabledEventListeners;
    public final EventDispatcher eventDispatcher;
    public final EventDispatcher drmEventDispatcher;
    public Looper looper;
    public Timeline timeline;
    public TransferListener mediaTransferListener;

    public BaseMediaSource()
    {
        eventListeners = new ArrayList(1);
        enabledEventListeners = new HashSet(1);
        eventDispatcher = new EventDispatcher(new CopyOnWriteArrayList(), 0, null);
        drmEventDispatcher = new EventDispatcher(new CopyOnWriteArrayList(), 0, null);
    }

    public void enable()
    {
    }

    public void onListenersEmpty()
    {
    }

    public abstract MediaPeriod createPeriod(PeriodId periodId, Allocator allocator, long startPositionUs);

    public final void removeDrmEventListener(DrmEventListenerRef drmEventListenerRef)
    {
        CopyOnWriteArrayList<DrmEventListenerHolder> listeners = drmEventDispatcher.listeners;
        // Removing from a CopyOnWriteArrayList during iteration is allowed because the iterator
        // walks a snapshot. Every holder for the given listener is removed, not just the first.
        for (DrmEventListenerHolder holder: listeners) {
            if (holder.listener == drmEventListenerRef) {
                listeners.remove(holder);
            }
        }
    }

    public final void removeEventListener(MediaSourceCaller caller)
    {
        HashSet<MediaSourceCaller> listeners = enabledEventListeners;
        boolean wasEmpty = listeners.isEmpty();
        listeners.remove(caller);
        // Notify only when this removal emptied the set.
        if (!wasEmpty && listeners.isEmpty()) {
            onListenersEmpty();
        }
    }

    public Timeline getInitialTimeline()
    {
        return null;
    }

    public abstract MediaItem getMediaItem();

    public boolean isSingleWindow()
    {
        return true;
    }

    public final void addEventListener(MediaSourceCaller caller)
    {
        // getClass() throws NullPointerException when looper is null, so a caller can only be
        // enabled after prepareSource has bound a looper.
        looper.getClass();
        HashSet<MediaSourceCaller> listeners = enabledEventListeners;
        boolean wasEmpty = listeners.isEmpty();
        listeners.add(caller);
        if (wasEmpty) enable();
    }

    public abstract void maybeThrowSourceInfoRefreshError();

    public abstract void prepareSourceInternal(MediaSourceInfo sourceInfo);

    public final void prepareSource(MediaSourceCaller caller, MediaSourceInfo sourceInfo,
            TransferListener transferListener) {
        Looper looper = Looper.myLooper();
        Looper currentLooper = this.looper;
        // Every prepare call must come from the looper of the first call, unless the source is
        // unprepared or fully released.
        Assertions.checkArgument(currentLooper == null || currentLooper == looper);
        this.mediaTransferListener = transferListener;
        Timeline timeline = this.timeline;
        eventListeners.add(caller);
        // Example: the first caller A binds the looper, becomes enabled and starts preparation. A
        // later caller B on that looper is enabled once a timeline exists and gets it at once;
        // enable does not run again because A keeps the set non-empty. Without a timeline, B only
        // waits for refreshSourceInfo.
        if (currentLooper == null) {
            this.looper = looper;
            enabledEventListeners.add(caller);
            prepareSourceInternal(sourceInfo);
        } else if (timeline != null) {
            addEventListener(caller);
            caller.onSourceInfoRefreshed(this, timeline);
        }
    }

    public final void refreshSourceInfo(Timeline timeline) {
        this.timeline = timeline;
        ArrayList listeners = this.eventListeners;
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ((MediaSourceCaller) listeners.get(i)).onSourceInfoRefreshed(this, timeline);
        }
    }

    public abstract void releasePeriod(MediaPeriod mediaPeriod);

    public final void releaseSource(MediaSourceCaller caller) {
        eventListeners.remove(caller);
        // Example: with callers A and B, releasing A only disables it. Releasing B then empties
        // the list, clears looper, timeline and transfer listener, and calls
        // releaseSourceInternal, so a later prepareSource starts from scratch.
        if (eventListeners.isEmpty()) {
            looper = null;
            timeline = null;
            mediaTransferListener = null;
            enabledEventListeners.clear();
            releaseSourceInternal();
            return;
        }
        removeEventListener(caller);
    }

    public abstract void releaseSourceInternal();

    public final void removeMediaEventListener(LeaderActions eventListener) {
        CopyOnWriteArrayList<MediaEventListenerHolder> listeners = eventDispatcher.listeners;
        for (MediaEventListenerHolder mediaEventListenerHolder : listeners) {
            if (mediaEventListenerHolder.listener == eventListener) {
                listeners.remove(mediaEventListenerHolder);
            }
        }
    }

    public abstract void updateMediaItem(MediaItem mediaItem);
}
