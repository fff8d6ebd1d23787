// Stand-in for a library's notice (merged into app.tasks.DispatchTask kind 7), under the name that the code uses.
package notices;

public class Notice {
}
