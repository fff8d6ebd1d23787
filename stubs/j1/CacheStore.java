// Stand-in for the store of an unidentified cache library (refreshed by app.cache.CacheRefreshContinuation), under the name that the code uses.
package j1;

public class CacheStore {
}
