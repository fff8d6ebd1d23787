/*
 * One Callback type whose mode chooses the step it handles. Mode 0 success schedules
 * manager.registerToken on mainHandler after 2000 ms. Mode 1 success asks Pushwoosh for tags with
 * a new mode 2 callback. Mode 2, and any other value, stores the returned TagsBundle and sends
 * tags, and updates the base distance tag when no bundle was held before. On failure, mode 0 logs
 * the message and mode 1 shows a toast.
 */
package app.core;

import static app.core.AppManager.mainHandler;
import static app.core.AppManager.showToast;

import android.util.Log;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.tags.TagsBundle;

public final class PushwooshCallback implements Callback {
	public final PushManager manager;
	public final int mode;
	
	public PushwooshCallback (final PushManager aManager, final int aMode) {
		mode = aMode;
		manager = aManager;
	}
	
	@Override
	public void process (final Result result) {
		switch (mode) {
			case 0:
				if (result.isSuccess()) mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						manager.registerToken();
					}
				}, 2000);
				else {
					final Throwable throwable = result.getException();
					if (throwable != null) Log.e("RTPushwooshManager", String.valueOf(throwable.getMessage()));
				}
				break;
			case 1:
				if (result.isSuccess()) {
					// Chains to the default branch below; nothing is requested while
					// manager.pushwoosh is null.
					if (manager.pushwoosh != null) manager.pushwoosh.getTags(new PushwooshCallback(manager, 2));
				} else {
					final Throwable throwable = result.getException();
					if (throwable != null) {
						throwable.getMessage();
						// The toast appears only when the failed result carries an exception.
						showToast(0, "Unable to register for push notifications");
					}
				}
				break;
			default:
				if (result.isSuccess()) {
					// A successful result with null data leaves tagsBundle unchanged and sends
					// nothing.
					if (result.getData() != null) {
						// Read before the assignment, so it is true only when no bundle was held
						// before this result.
						final boolean needsLocationUpdate = manager.tagsBundle == null;
						manager.tagsBundle = (TagsBundle)result.getData();
						manager.sendTags();
						if (needsLocationUpdate) manager.updateBaseDistanceTag();
					}
				} else {
					final Throwable throwable = result.getException();
					if (throwable != null) throwable.getMessage();
				}
				break;
		}
	}
}
