// Stand-in for androidx.work.WorkRequest.
package androidx.work;

import java.util.LinkedHashSet;
import java.util.Set;

/** A piece of work: the worker class to run, its conditions and its tags. */
public abstract class WorkRequest {
    public final Class<? extends ListenableWorker> workerClass;
    public final Constraints constraints;
    public final Set<String> tags;

    WorkRequest(Builder builder) {
        workerClass = builder.workerClass;
        constraints = builder.constraints;
        tags = new LinkedHashSet<>(builder.tags);
    }

    public abstract static class Builder {
        final Class<? extends ListenableWorker> workerClass;
        Constraints constraints = Constraints.NONE;
        /** Tags to find the work by; callers add to it directly. */
        public final Set<String> tags = new LinkedHashSet<>();

        Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
            tags.add(workerClass.getName());
        }

        public Builder setConstraints(Constraints constraints) {
            this.constraints = constraints;
            return this;
        }

        public abstract WorkRequest build();
    }
}
