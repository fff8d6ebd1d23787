// Stand-in for com.google.android.datatransport.Priority, under the name that the code uses.
package priorities;

public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
