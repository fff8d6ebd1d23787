/*
 * Saves a downloaded image and then announces it. The bitmap is scaled, written as a PNG, and a
 * notification carrying position and listener is sent. When kind is 0, payload is the target File
 * and contactImageLoadedAction is sent. Any other kind treats payload as a file name inside the
 * app cache directory and sends EVENT_IMAGE_LOADED_ACTION. Failures and HTTP errors are only
 * logged.
 */
package app.core;

import static app.core.AppManager.appContext;
import static app.core.AppManager.sendNotification;
import static app.core.ContactsManager.contactImageLoadedAction;
import static app.core.EventRepository.EVENT_IMAGE_LOADED_ACTION;
import static app.core.DateUtils.scale;

import android.graphics.Bitmap;
import android.util.Log;

import com.welriria.apis.IndexPath;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageCallback extends HttpCallback {
	/**
	 * A File when kind is 0, otherwise a String file name resolved against
	 * appContext.getCacheDir().
	 */
	public final Object payload;
	public final int kind, position;
	public final IndexPath listener;
	
	public ImageCallback (final Object aPayload, final int anIndex, final IndexPath aListener, final int aKind) {
		kind = aKind;
		payload = aPayload;
		position = anIndex;
		listener = aListener;
	}
	
	@Override
	public void onSuccess (Object imageObject) {
		switch (kind) {
			case 0:
				if (imageObject != null) {
					final Bitmap image = scale((Bitmap)imageObject, 512);
					try {
						final File imageFile = (File)payload;
						final FileOutputStream out = new FileOutputStream(imageFile);
						// PNG is lossless, so Android ignores the quality argument of 100.
						image.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();
						// Reached only when the cast, open, write, flush and close all succeed;
						// any exception skips the notification and just prints the stack trace.
						sendNotification(contactImageLoadedAction, position, listener);
					} catch (final Exception error) {
						error.printStackTrace();
					}
				}
				break;
			default:
				if (imageObject != null) {
					final Bitmap image = scale((Bitmap)imageObject, 512);
					// The String cast and cache path sit outside the try, so a payload that is not
					// a String throws out of onSuccess instead of being logged.
					final String fileName = (String)payload;
					final File imageFile = new File(appContext.getCacheDir(), fileName);
					// Declared before the try so the finally block can close the stream even when
					// compress or flush throws.
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(imageFile);
						image.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					} catch (final Exception error) {
						error.printStackTrace();
						// Only announce the image once it has been written
						return;
					} finally {
						try {
							// out stays null when the FileOutputStream constructor threw.
							if (out != null) out.close();
						} catch (final Exception ignored) {}
					}
					sendNotification(EVENT_IMAGE_LOADED_ACTION, position, listener);
				}
				break;
		}
	}
	
	@Override
	public void onFailure (final Exception error) {
		// Both branches only print the stack trace, so kind makes no difference here.
		switch (kind) {
			case 0:
				error.printStackTrace();
				break;
			default:
				error.printStackTrace();
				break;
		}
	}
	
	@Override
	public void onHttpError (int statusCode) {
		switch (kind) {
			case 0:
				// Only the log tag depends on kind.
				Log.e("ContactsManager", String.format("HTTP error: status %d", statusCode));
				break;
			default:
				Log.e("EventsManager", String.format("HTTP error: status %d", statusCode));
				break;
		}
	}
}
