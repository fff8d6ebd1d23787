// Stand-in for a Pushwoosh rich-media window style, under the name the code uses.
package styles;

/**
 * Stand-in for the Pushwoosh rich-media window style that the merged app.tasks.DispatchTask
 * (kind 3) passes to com.pushwoosh.t.b_2. The code calls none of its members.
 */
public class WindowStyle {}
