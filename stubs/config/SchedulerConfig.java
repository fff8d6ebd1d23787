// Stand-in for androidx.work.Configuration, under the name that the code uses.
package config;

/** WorkManager's settings; only passed along by the code. */
public class SchedulerConfig {
}
