// Stand-in for the scope of an unidentified cache library (app.cache.CacheRefreshContinuation asks it to refresh), under the name that the code uses.
package j1;

public interface CacheScope {
    void refresh(CacheStore store, Long key);
}
