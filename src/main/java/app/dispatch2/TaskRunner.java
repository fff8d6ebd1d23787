/*
 * Runs one of many small jobs against a single target object, picking the job by the integer kind
 * fixed at construction. Each branch casts the target to the type it expects, so a mismatched
 * target and kind throws ClassCastException when run is called. Most branches make a single call
 * on the target. The larger ones advance a pool of value-and-velocity animations by one frame and
 * re-post themselves to the Choreographer, load a font and build a metadata repository that is
 * reported to a listener under a lock, rebuild the dynamic launcher shortcuts and publish them as
 * indexed records, and release a surface and its texture. Two private helpers count down a shared
 * callback and write out a snapshot of a metadata map.
 */
package app.dispatch2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Choreographer;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.google.shortcuts.ShortcutInfoChangeListenerImpl;
import androidx.core.google.shortcuts.TrampolineActivity;
import androidx.core.graphics.drawable.IconCompat;
import androidx.media3.ui.PlayerView;

import app.core.AppManager;
import runnable.TextRowHolder;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.firebase.appindexing.internal.Thing;

import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import counting.CountedCallback;
import results.ResultHolder;
import results.ResultListener;
import rollout.MapBox;
import rollout.FileStore;
import shortcuts.ShortcutApi33;
import shortcuts.ShortcutInfoBuilder;
import shortcuts.Repository;
import com.google.crypto.tink.KeysetHandle;
import config.BaseConfig;
import spring.AnimationPool;
import spring.AnimatedValue;
import spring.DurationScaleListener;
import spring.FrameCallback;
import values.FloatPair;
import holders.AnimatorHolder;
import deferred.DeferredTask;
import clients.ClientHolder;
import sources.TaskSource;
import callbacks.ParamCallback;
import fontload.FontLoader;
import provider.FontResult;
import typeface.TypefaceFactory;
import indexing.ThingBuilder;
import metadata.ThingMetadata;
import things.ThingElement;
import playback.Scheduler;
import playback.Counter;
import playback.VsyncRequest;
import surfaces.SurfaceResources;
import listeners.ListenerEntry;
import storage.StoreTarget;

/**
 * One class serves every job; in the animation branch the pool's stored callback is itself a
 * TaskRunner, so the same type is reused as the per-frame callback.
 */
public final class TaskRunner implements Runnable {
   /**
    * Receiver of the job; its runtime type must match what the selected branch casts it to, and it
    * must be non-null except for kind 8, which checks for null.
    */
   public final Object target;
   /**
    * Selects the branch in run: 0 to 17 each have a case, and any other value falls to the default
    * branch.
    */
   public final int kind;

   public TaskRunner(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         PlayerView playerView = (PlayerView)this.target;
         playerView.invalidate();
         break;
      }
      case 1: {
         MaterialButton button = (MaterialButton)this.target;
         MaterialButton.a(button);
         break;
      }
      case 2: {
         CarouselLayoutManager layoutManager = (CarouselLayoutManager)this.target;
         layoutManager.p0();
         break;
      }
      case 3: {
         // Advances every running animation by one frame.
         AnimationPool owner = (AnimationPool)this.target;
         // The pool that is stepped is the one held in the owner's handler holder, not the owner
         // itself.
         AnimatorHolder handlerHolder = owner.handler;
         AnimationPool pool = (AnimationPool)handlerHolder.value;
         // Two timestamps are read: frameTime is stored and used for the step delta, while now is
         // only compared against delayed start times.
         long frameTime = SystemClock.uptimeMillis();
         ArrayList animations = pool.animations;
         long now = SystemClock.uptimeMillis();

         // Indexed loop because finished animations are nulled in place rather than removed, which
         // keeps the indices stable during the pass; slots may already be null from earlier
         // passes.
         for(int index = 0; index < animations.size(); ++index) {
            AnimatedValue animation = (AnimatedValue)animations.get(index);
            if (animation != null) {
               t.j delays = pool.delayedStartTimes;
               Long startTime = (Long)delays.get(animation);
               if (startTime != null) {
                  boolean delayed;
                  long start = startTime;
                  // A recorded start time holds the animation back until it is strictly in the
                  // past, after which the entry is dropped and not checked again; for example,
                  // with start 1000 it is still skipped at now 1000 and runs at now 1001.
                  if (start < now) {
                     delays.remove(animation);
                     delayed = false;
                  } else {
                     delayed = true;
                  }

                  if (delayed) {
                     continue;
                  }
               }

               long lastFrame = animation.lastFrameTime;
               // A zero last-frame time marks a first frame: only the timestamp is recorded and
               // the current value applied, so no delta is measured from zero.
               if (lastFrame == 0L) {
                  animation.lastFrameTime = frameTime;
                  animation.applyValue(animation.value);
               } else {
                  animation.lastFrameTime = frameTime;
                  AnimationPool currentPool = AnimatedValue.getPool();
                  long delta;
                  // A zero duration scale makes delta Integer.MAX_VALUE milliseconds instead of
                  // dividing by zero; otherwise elapsed time is divided by the scale, so 16 ms at
                  // scale 0.5 becomes 32 ms.
                  if (currentPool.durationScale == 0.0F) {
                     delta = 2147483647L;
                  } else {
                     delta = (long)((float)(frameTime - lastFrame) / currentPool.durationScale);
                  }

                  boolean finished;
                  if (!animation.endRequested) {
                     // Float.MAX_VALUE is the no-pending sentinel. A pending position splits the
                     // step: half the delta runs with the spring's current i, then i is replaced
                     // and the second half continues from the intermediate value and velocity.
                     // Integer halving drops odd milliseconds, so 17 ms runs as two steps of 8.
                     if (animation.pendingPosition != Float.MAX_VALUE) {
                        FloatPair halfStep = animation.spring.a(delta / 2L, animation.value, animation.velocity);
                        m1.f_2 spring = animation.spring;
                        spring.i = (double)animation.pendingPosition;
                        animation.pendingPosition = Float.MAX_VALUE;
                        FloatPair fullStep = spring.a(delta / 2L, halfStep.value, halfStep.velocity);
                        animation.value = fullStep.value;
                        animation.velocity = fullStep.velocity;
                     } else {
                        FloatPair step = animation.spring.a(delta, animation.value, animation.velocity);
                        animation.value = step.value;
                        animation.velocity = step.velocity;
                     }

                     // Keeps the value inside the finite float range before the settle test.
                     animation.value = Math.max(animation.value, -3.4028235E38F);
                     animation.value = Math.min(animation.value, Float.MAX_VALUE);
                     float position = animation.value;
                     float velocity = animation.velocity;
                     m1.f_2 spring = animation.spring;
                     spring.getClass();
                     // Settled means both |velocity| below the spring's e field and distance to i
                     // below its d field; the animation then snaps exactly to i with zero
                     // velocity.
                     if (Math.abs(velocity) < spring.e && Math.abs(position - (float)spring.i) < spring.d) {
                        animation.value = (float)animation.spring.i;
                        animation.velocity = 0.0F;
                        finished = true;
                     } else {
                        finished = false;
                     }
                  } else {
                     // An end request skips stepping: it clears the flag, applies any pending
                     // position to i, and jumps straight there with zero velocity.
                     animation.endRequested = false;
                     float pending = animation.pendingPosition;
                     if (pending != Float.MAX_VALUE) {
                        m1.f_2 spring = animation.spring;
                        spring.i = (double)pending;
                        animation.pendingPosition = Float.MAX_VALUE;
                     }

                     animation.value = (float)animation.spring.i;
                     animation.velocity = 0.0F;
                     finished = true;
                  }

                  // The clamp is repeated so the end-request path is also bounded before the value
                  // is applied.
                  animation.value = Math.min(animation.value, Float.MAX_VALUE);
                  animation.value = Math.max(animation.value, -3.4028235E38F);
                  animation.applyValue(animation.value);
                  if (finished) {
                     ArrayList endListeners = animation.endListeners;
                     // A finished animation is marked not running and loses any delayed start
                     // entry.
                     animation.running = false;
                     AnimationPool activePool = AnimatedValue.getPool();
                     activePool.delayedStartTimes.remove(animation);
                     ArrayList active = activePool.animations;
                     int position = active.indexOf(animation);
                     if (position >= 0) {
                        // Set to null rather than removed, because the outer loop is still walking
                        // this list by index; listDirty requests compaction after the pass.
                        active.set(position, null);
                        activePool.listDirty = true;
                     }

                     // Resetting to zero makes a restarted animation take the first-frame path
                     // again.
                     animation.lastFrameTime = 0L;
                     int listenerIndex = 0;

                     while(true) {
                        if (listenerIndex >= endListeners.size()) {
                           // Null end-listener entries are pruned back to front so each removal
                           // leaves the indices still to be visited unchanged.
                           for(listenerIndex = endListeners.size() - 1; listenerIndex >= 0; --listenerIndex) {
                              if (endListeners.get(listenerIndex) == null) {
                                 endListeners.remove(listenerIndex);
                              }
                           }
                           break;
                        }

                        if (endListeners.get(listenerIndex) != null) {
                           throw util.StringUtils.stateError(listenerIndex, endListeners);
                        }

                        ++listenerIndex;
                     }
                  }
               }
            }
         }

         // Compaction runs once after the pass, back to front for the same index reason.
         if (pool.listDirty) {
            for(int index = animations.size() - 1; index >= 0; --index) {
               if (animations.get(index) == null) {
                  animations.remove(index);
               }
            }

            // On API 33 and above, an empty pool unregisters its duration-scale listener and
            // clears the holder.
            if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
               AnimatorHolder durationHolder = pool.durationHolder;
               ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleListener)durationHolder.value);
               durationHolder.value = null;
            }

            pool.listDirty = false;
         }

         // A new frame callback is posted only while animations remain, so an empty pool stops
         // requesting frames.
         if (animations.size() > 0) {
            AnimatorHolder choreographerHolder = pool.choreographerHolder;
            TaskRunner callback = (TaskRunner)pool.callback;
            ((Choreographer)choreographerHolder.value).postFrameCallback(new FrameCallback(callback));
         }
         break;
      }
      case 4: {
         DeferredTask task = (DeferredTask)this.target;
         task.execute();
         break;
      }
      case 5: {
         com.google.firebase.messaging.x_2 owner = (com.google.firebase.messaging.x_2)this.target;
         ClientHolder client = (ClientHolder)owner.e;
         ParamCallback callback = new ParamCallback(owner, 25);
         ((TaskSource)client).attach(callback);
         break;
      }
      case 6: {
         FontLoader loader = (FontLoader)this.target;
         // Without a registered listener the load is skipped entirely and finish is not called.
         synchronized(loader.lock) {
            if (loader.listener == null) {
               return;
            }
         }

         // Anything thrown while loading, building the typeface or mapping the file reaches the
         // catch and is reported as a failure.
         try {
            FontResult font = loader.load();
            int resultCode = font.resultCode;
            if (resultCode == 2) {
               synchronized(loader.lock) {
                  ;
               }
            }

            // Any non-zero result code fails the load; code 1, for example, gives the message
            // "fetchFonts result is not OK. (1)".
            if (resultCode != 0) {
               StringBuilder message = new StringBuilder("fetchFonts result is not OK. (");
               message.append(resultCode);
               message.append(")");
               throw new RuntimeException(message.toString());
            }

            com.google.firebase.messaging.x_2 repo;
            // The nested trace sections close in finally blocks, so each beginSection is matched
            // even when a step throws.
            try {
               Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
               TypefaceFactory factory = loader.typefaceFactory;
               Context context = loader.context;
               factory.getClass();
               Typeface typeface = l0.e_2.a(context, new FontResult[]{font}, 0);
               MappedByteBuffer buffer = BaseConfig.mapFile(loader.context, font.uri);
               // Both the mapped file and the typeface are required; either being null fails the
               // load.
               if (buffer == null || typeface == null) {
                  throw new RuntimeException("Unable to open file.");
               }

               try {
                  Trace.beginSection("EmojiCompat.MetadataRepo.create");
                  o1.b_2 metadata = Repository.createMetadataRepo(buffer);
                  repo = new com.google.firebase.messaging.x_2(typeface, metadata);
               } finally {
                  Trace.endSection();
               }
            } finally {
               Trace.endSection();
            }

            synchronized(loader.lock) {
               // The listener is read again under the lock because the load ran outside it; with
               // none present the result is dropped, but finish still runs.
               ResultListener listener = loader.listener;
               if (listener != null) {
                  listener.onSuccess(repo);
               }
            }

            // finish is called on both the success and the failure path once the listener check
            // has passed.
            loader.finish();
            return;
         } catch (Throwable error) {
            synchronized(loader.lock) {
               ResultListener listener = loader.listener;
               if (listener != null) {
                  listener.onFailure(error);
               }
            }

            loader.finish();
            return;
         }
      }
      case 7:
         this.releaseOne();
         break;
      case 8: {
         TextRowHolder holder = (TextRowHolder)this.target;
         if (holder != null) {
            holder.cancel(null);
         }
         break;
      }
      case 9: {
         View view = (View)this.target;
         InputMethodManager inputManager = (InputMethodManager)view.getContext().getSystemService(InputMethodManager.class);
         // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
         inputManager.showSoftInput(view, 1);
         break;
      }
      case 10:
         this.flushSnapshot();
         break;
      case 11: {
         // Replaces the dynamic shortcuts and republishes them to every shortcut listener.
         ArrayList shortcuts = (ArrayList)this.target;
         Context appContext = AppManager.appContext;
         ((ShortcutManager)appContext.getSystemService(ShortcutManager.class)).removeAllDynamicShortcuts();
         Repository.getInstance(appContext);

         Iterator iterator;
         // The loop body sits in the update clause: removeAll is called on each listener's b field
         // before anything new is added.
         for(iterator = ((ArrayList)Repository.getListeners(appContext)).iterator(); iterator.hasNext(); ((ShortcutInfoChangeListenerImpl)iterator.next()).b.removeAll()) {
            ;
         }

         Context context = AppManager.appContext;
         ArrayList pending;
         if (Build.VERSION.SDK_INT > 32) {
            pending = shortcuts;
         } else {
            ArrayList copy = new ArrayList(shortcuts);
            Iterator checkIterator = shortcuts.iterator();

            while(checkIterator.hasNext()) {
               ((ShortcutInfoBuilder)checkIterator.next()).getClass();
            }

            pending = copy;
         }

         ArrayList infos = new ArrayList();
         Iterator builderIterator = pending.iterator();

         while(builderIterator.hasNext()) {
            ShortcutInfoBuilder shortcut = (ShortcutInfoBuilder)builderIterator.next();
            shortcut.getClass();
            // Each builder becomes a ShortcutInfo with its context, id, short label and intents;
            // an icon is set only when present.
            ShortcutInfo.Builder builder = (new ShortcutInfo.Builder(shortcut.context, shortcut.id)).setShortLabel(shortcut.label).setIntents(shortcut.intents);
            IconCompat icon = shortcut.icon;
            if (icon != null) {
               builder.setIcon(icon.toIcon());
            }

            boolean empty = TextUtils.isEmpty((CharSequence)null);
            if (!empty) {
               builder.setLongLabel((CharSequence)null);
            }

            empty = TextUtils.isEmpty((CharSequence)null);
            if (!empty) {
               builder.setDisabledMessage((CharSequence)null);
            }

            // Every shortcut gets rank 0 and is marked not long-lived.
            builder.setRank(0);
            builder.setLongLived(false);

            if (Build.VERSION.SDK_INT >= 33) {
               ShortcutApi33.apply(builder);
            }

            infos.add(builder.build());
         }

         // Listeners are notified only when addDynamicShortcuts returns true; a false result skips
         // publishing but keeps the earlier removals.
         if (((ShortcutManager)context.getSystemService(ShortcutManager.class)).addDynamicShortcuts(infos)) {
            Repository.getInstance(context);
            iterator = ((ArrayList)Repository.getListeners(context)).iterator();

            while(iterator.hasNext()) {
               ShortcutInfoChangeListenerImpl listener = (ShortcutInfoChangeListenerImpl)iterator.next();
               listener.getClass();
               ArrayList things = new ArrayList();
               Iterator shortcutIterator = pending.iterator();

               while(shortcutIterator.hasNext()) {
                  ShortcutInfoBuilder shortcut = (ShortcutInfoBuilder)shortcutIterator.next();
                  Context listenerContext = listener.a;
                  String shortcutId = shortcut.id;
                  // The id URL is an intent to TrampolineActivity carrying the shortcut id; toUri
                  // flag 1 is Intent.URI_INTENT_SCHEME.
                  Intent idIntent = new Intent(listenerContext, TrampolineActivity.class);
                  idIntent.setAction("androidx.core.content.pm.SHORTCUT_LISTENER");
                  idIntent.putExtra("id", shortcutId);
                  String idUrl = idIntent.toUri(1);
                  Intent[] intents = shortcut.intents;
                  // Only the last intent supplies the shortcut URL, so a builder with an empty
                  // intents array would throw ArrayIndexOutOfBoundsException here.
                  Intent lastIntent = intents[intents.length - 1];
                  KeysetHandle keys = listener.c;
                  String shortcutUrl = lastIntent.toUri(1);
                  // With a keyset, a tag is computed over the URL's UTF-8 bytes and
                  // Base64-encoded. The URL is then replaced by a package-bound trampoline intent
                  // that carries both the URL and the tag. On GeneralSecurityException the error
                  // is logged and the untagged URL is kept.
                  if (keys != null) {
                     try {
                        String tag = Base64.encodeToString(keys.tagSigner().computeTag(shortcutUrl.getBytes(Charset.forName("UTF-8"))), 0);
                        Intent taggedIntent = new Intent(listenerContext, TrampolineActivity.class);
                        taggedIntent.setPackage(listenerContext.getPackageName());
                        taggedIntent.setAction("androidx.core.content.pm.SHORTCUT_LISTENER");
                        taggedIntent.putExtra("shortcutUrl", shortcutUrl);
                        taggedIntent.putExtra("shortcutTag", tag);
                        shortcutUrl = taggedIntent.toUri(1);
                     } catch (GeneralSecurityException error) {
                        Log.e("ShortcutUtils", "failed to generate tag for shortcut.", error);
                     }
                  }

                  // Both the name and the shortcutLabel properties hold the label as a one-element
                  // array.
                  String[] labels = new String[1];
                  String[] names = new String[1];
                  String label = shortcut.label.toString();
                  names[0] = label;
                  ThingBuilder thing = new ThingBuilder("Shortcut", 19);
                  thing.put("id", shortcut.id);
                  com.google.android.gms.common.internal.k0.h(idUrl);
                  thing.url = idUrl;
                  com.google.android.gms.common.internal.k0.h(label);
                  labels[0] = label;
                  thing.put("name", names);
                  thing.put("shortcutLabel", labels);
                  thing.put("shortcutUrl", shortcutUrl);
                  IconCompat icon = shortcut.icon;
                  if (icon != null) {
                     int iconType = icon.mType;
                     // When mType is -1 the type is read from the platform Icon held in mObj1.
                     if (iconType == -1) {
                        iconType = ((Icon)icon.mObj1).getType();
                     }

                     String[] images;
                     // Only Icon types 6 (TYPE_URI_ADAPTIVE_BITMAP) and 4 (TYPE_URI) add an image
                     // property from the icon's URI; other types add none.
                     if (iconType != 6) {
                        int currentType = icon.mType;
                        if (currentType == -1) {
                           currentType = ((Icon)icon.mObj1).getType();
                        }

                        if (currentType == 4) {
                           images = new String[1];
                           com.google.android.gms.common.internal.k0.h(images[0] = icon.getUri().toString());
                           thing.put("image", images);
                        }
                     } else {
                        images = new String[1];
                        com.google.android.gms.common.internal.k0.h(images[0] = icon.getUri().toString());
                        thing.put("image", images);
                     }
                  }

                  Bundle source = (Bundle)thing.bundle;
                  // The builder's bundle is copied, shallowly, into the record, so later puts on
                  // the builder do not change it.
                  Bundle bundle = new Bundle(source);
                  Bundle firstExtras = new Bundle();
                  Bundle secondExtras = new Bundle();
                  ThingMetadata metadata = new ThingMetadata(false, 0, "", firstExtras, secondExtras);
                  String url = (String)thing.url;
                  String thingType = (String)thing.type;
                  things.add(new Thing(bundle, metadata, url, thingType));
               }

               // Each listener receives a freshly built array covering all pending shortcuts,
               // passed to the update call on its b field.
               listener.b.update((ThingElement[])things.toArray(new ThingElement[0]));
            }
         }
         break;
      }
      case 12:
         ((com.pushwoosh.b.d_2)this.target).a();
         break;
      case 13: {
         Scheduler scheduler = (Scheduler)this.target;
         scheduler.ticker.stop();
         break;
      }
      case 14: {
         Counter counter = (Counter)this.target;
         --counter.count;
         break;
      }
      case 15: {
         VsyncRequest request = (VsyncRequest)this.target;
         request.choreographer.postVsyncCallback(request);
         break;
      }
      case 16:
         ((com.pushwoosh.g0.d_2)this.target).c();
         break;
      case 17: {
         SurfaceResources resources = (SurfaceResources)this.target;
         Surface surface = resources.surface;
         // Players are detached by setting their output surface to null before the texture and
         // surface are released.
         if (surface != null) {
            Iterator listenerIterator = ((CopyOnWriteArrayList)resources.listeners).iterator();

            while(listenerIterator.hasNext()) {
               ((ListenerEntry)listenerIterator.next()).player.setOutputSurface(null);
            }
         }

         SurfaceTexture surfaceTexture = resources.surfaceTexture;
         if (surfaceTexture != null) {
            surfaceTexture.release();
         }

         if (surface != null) {
            surface.release();
         }

         // Both fields are cleared, so running again finds nothing to release and does nothing.
         resources.surfaceTexture = null;
         resources.surface = null;
         break;
      }
      default:
         ((com.pushwoosh.h0.a_2)this.target).a();
      }

   }

   // Counts down under the lock and completes the callback once the count reaches zero.
   private void releaseOne() {
      CountedCallback callback = (CountedCallback)this.target;
      synchronized(callback.lock) {
         // A closed callback ignores further releases.
         if (!callback.closed) {
            // Decrements under the lock: a positive remainder returns, zero completes, and a
            // negative remainder records an IllegalStateException as the failure instead of
            // completing. Example: remaining 1 becomes 0 and completes; one more call gives -1 and
            // records the failure.
            long remaining = callback.remaining -= 1L;
            if (remaining > 0L) {
               return;
            }

            if (remaining < 0L) {
               IllegalStateException failure = new IllegalStateException();
               // Re-entering the same lock is allowed because Java monitors are reentrant.
               synchronized(callback.lock) {
                  callback.failure = failure;
               }
               return;
            }

            callback.complete();
         }
      }
   }

   /**
    * Clears the queued reference, then, only if the pending map is marked, copies it into an
    * unmodifiable snapshot and clears the mark; the store write happens after both locks are
    * released.
    */
   private void flushSnapshot() {
      ResultHolder holder = (ResultHolder)this.target;
      ((AtomicReference)holder.queued).set(null);
      Map snapshot = null;
      synchronized(holder) {
         if (((AtomicMarkableReference)holder.pending).isMarked()) {
            MapBox box = (MapBox)((AtomicMarkableReference)holder.pending).getReference();
            synchronized(box) {
               snapshot = box.entries;
               // The copy is taken under the box's lock, so the writer gets a map that later edits
               // to box.entries cannot change.
               Map copy = Collections.unmodifiableMap(new HashMap(snapshot));
               snapshot = copy;
            }

            ((AtomicMarkableReference)holder.pending).set((MapBox)((AtomicMarkableReference)holder.pending).getReference(), false);
         }
      }

      // A null snapshot means nothing was marked, so no write is made.
      if (snapshot != null) {
         StoreTarget writer = (StoreTarget)holder.writer;
         ((FileStore)writer.store).writeMetadata((String)writer.key, snapshot, holder.scope);
      }

   }
}
