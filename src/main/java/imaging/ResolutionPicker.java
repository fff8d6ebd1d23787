/*
 * The four Object fields are cast differently in each method. chooseSizes finds, within a
 * resolution set, the smallest pixel count that still fills about 98% of a target box. It then
 * builds one decode task per resolution, flagged by whether that resolution fits within that
 * count. create builds a FirebaseAppCheck from a component container, using four executor
 * dependencies held in the fields. process forwards a result to a d_2 call whose argument order
 * depends on kind. Only the casts for the method actually called need to hold; any other mismatch
 * throws ClassCastException.
 */
package imaging;

import android.graphics.Point;

import media.Resolution;
import media.ResolutionSet;

import com.google.firebase.messaging.q_2;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.k.d_2;

import util.MathUtils;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import components.ComponentContainer;
import components.ComponentFactory;
import components.Dependency;

import provider.Provider;

import collect.BuilderFactory;
import collect.ListBuilder;
import collect.ResultList;

import image.ImageConfig;
import image.ImageDecodeTask;
import image.ImageTask;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

public final class ResolutionPicker implements ComponentFactory, Callback, ImageTask {

    /**
     * Used only by process: 1 picks one argument order, and any other value picks the other.
     */
    public final int kind;

    /**
     * Each field's type depends on the method. In chooseSizes they are ImageConfig, String, int[]
     * and Point. In create they are executor dependencies. In process they are a d_2 target and
     * call arguments.
     */
    public final Object config;
    public final Object name;
    public final Object sizes;
    public final Object maxSize;

    @Override
    public ResultList chooseSizes(int index, ResolutionSet result, int[] limit) {

        ImageConfig config = (ImageConfig) this.config;
        String name = (String) this.name;
        int[] sizes = (int[]) this.sizes;
        Point maxSize = (Point) this.maxSize;
        // index must fall within sizes, and limit needs at least result.count entries, or the
        // array access throws.
        int indexSize = sizes[index];

        // Use the given size when present, else the configured viewport
        int maxWidth = maxSize != null ? maxSize.x : config.viewportWidth;
        int maxHeight = maxSize != null ? maxSize.y : config.viewportHeight;

        // Find the smallest pixel count among sizes that fill at least 98% of the target bounds
        int minPixelCount = Integer.MAX_VALUE;
        // If either target side is unbounded, the search is skipped and minPixelCount stays at
        // MAX_VALUE, so every resolution is later flagged as within the limit.
        if (maxWidth != Integer.MAX_VALUE && maxHeight != Integer.MAX_VALUE) {
            for (var i = 0; i < result.count; i++) {
                Resolution sourceSize = result.items[i];
                int width = sourceSize.width;
                int height = sourceSize.height;
                // Skipping sides of zero or less also keeps the later roundup divisions by width
                // and height away from zero.
                if (width <= 0 || height <= 0) continue;

                int maxTargetWidth;
                int maxTargetHeight;

                if (config.rotationAllowed) {
                    boolean isSourceSquarer = width <= height;
                    boolean isTargetSquarer = maxWidth <= maxHeight;

                    // When rotation is allowed, place the greater dimension of the source
                    // along the greater dimension of the target.
                    if (isSourceSquarer != isTargetSquarer) {
                        // Example: a 1080x1920 source against a 1920x1080 target swaps the target
                        // to 1080x1920.
                        maxTargetWidth = maxHeight;
                        maxTargetHeight = maxWidth;
                    } else {
                        maxTargetWidth = maxWidth;
                        maxTargetHeight = maxHeight;
                    }
                } else {
                    maxTargetWidth = maxWidth;
                    maxTargetHeight = maxHeight;
                }

                // Cross-multiplying compares aspect ratios without division: width/height is at
                // least targetWidth/targetHeight exactly when width*targetHeight is at least
                // height*targetWidth. These are int products, so very large sides can overflow.
                int scaledWidth = width * maxTargetHeight;
                int scaledHeight = height * maxTargetWidth;

                Point maxSourceSize;

                // The box is fitted to the source's aspect ratio. Example: a 4000x3000 source with
                // a 1000x1000 target gives 4000000 >= 3000000, so the box is 1000 wide and
                // ceil(3000000/4000) = 750 high.
                if (scaledWidth >= scaledHeight) {
                    maxSourceSize = new Point(maxTargetWidth, MathUtils.divideRoundUp(scaledHeight, width));
                } else {
                    maxSourceSize = new Point(MathUtils.divideRoundUp(scaledWidth, height), maxTargetHeight);
                }

                int pixelCount = sourceSize.width * height;
                // Each side must reach 98% of the box, truncated. For a 1000x750 box, the source
                // must be at least 980x735.
                if (sourceSize.width < (int) (maxSourceSize.x * 0.98F)) {
                    continue;
                }

                if (height < (int) (maxSourceSize.y * 0.98F)) {
                    continue;
                }

                // Keeps the smallest area among adequate sources. For example, 1000x750 (750000)
                // wins over 4000x3000.
                if (pixelCount < minPixelCount) {
                    minPixelCount = pixelCount;
                }
            }
        }

        // Build the list of tasks
        ListBuilder loadListBuilder = BuilderFactory.newListBuilder();
        for (var i = 0; i < result.count; i++) {
            Resolution resolution = result.items[i];

            // -1 marks an unknown area and is kept if either side is exactly -1.
            int pixelCount = -1;
            if (resolution.width != -1 && resolution.height != -1) {
                pixelCount = resolution.width * resolution.height;
            }

            boolean withinLimit;
            if (minPixelCount == Integer.MAX_VALUE) {
                // No pixel count limit was found
                withinLimit = true;
            } else if (pixelCount == -1) {
                // No size information
                withinLimit = false;
            }  else if (pixelCount <= minPixelCount) {
                // Within the pixel count limit
                withinLimit = true;
            } else {
                // The area is larger than the smallest adequate source, so it is outside the
                // limit.
                withinLimit = false;
            }

            // Each task gets its own position i and limit[i], plus the shared index, set, config,
            // name and the size taken from sizes.
            ImageDecodeTask loadTask = new ImageDecodeTask(index, result, i, config, limit[i], name, indexSize, withinLimit);
            loadListBuilder.add(loadTask);
        }

        return loadListBuilder.build();
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        Dependency firstExecutor = (Dependency) config;
        Dependency secondExecutor = (Dependency) name;
        Dependency thirdExecutor = (Dependency) sizes;
        Dependency scheduledExecutor = (Dependency) maxSize;

        // The executors are passed in field order: config, name and sizes as plain executors, then
        // maxSize as the scheduled one.
        q_2 container = (q_2) componentContainer;
        return new FirebaseAppCheck((FirebaseApp) container.a(FirebaseApp.class), container.d(Provider.class), (Executor) container.b(firstExecutor), (Executor) container.b(secondExecutor), (Executor) container.b(thirdExecutor), (ScheduledExecutorService) container.b(scheduledExecutor));
    }

    @Override
    public void process(Result result) {
        switch (kind) {
            // Kind 1 passes the callback first and a string third. Other kinds pass a string and a
            // list first and the callback third. The result always comes last.
            case 1 -> ((d_2) config).a((Callback) name, (com.pushwoosh.k.c_2) sizes, (String) maxSize, result);
            default -> ((d_2) config).a((String) name, (List) sizes, (Callback) maxSize, result);
        }
    }

    public ResolutionPicker(Object config, Object name, Object sizes, Object maxSize, int kind) {
        this.kind = kind;
        this.config = config;
        this.name = name;
        this.sizes = sizes;
        this.maxSize = maxSize;
    }
}
