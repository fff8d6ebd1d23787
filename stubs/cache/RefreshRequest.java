// Stand-in for the refresh request that z_2 kind 25 is built with (its target is a core.DataCache), under the name that the code uses.
package cache;

public class RefreshRequest {
    public Object target;
}
