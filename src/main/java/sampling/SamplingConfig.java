/*
 * Extends BaseConfig with a public set of sampled keys, and runs a static block at class load that
 * builds empty sample-count maps.
 */
package sampling;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import config.BaseConfig;
import util.Checks;

public final class SamplingConfig extends BaseConfig {
  
  /**
   * Raw-typed and publicly reachable, so callers can add any keys; each instance starts with an
   * empty set.
   */
  public final HashSet sampledKeys = new HashSet<>() ;
  
  // Builds and validates empty latency and error sample counts; the results are not kept.
  static {
    Map emptyCounts = Collections.EMPTY_MAP ;
    Checks.checkNotNull( emptyCounts, "numbersOfLatencySampledSpans" ) ;
    
    // Each map copies the empty source into a new HashMap and wraps it read-only, so both end up
    // empty and unmodifiable.
    Map latencyCounts = Collections.unmodifiableMap( new HashMap<>( emptyCounts ) ) ;
    Map errorCounts = Collections.unmodifiableMap( new HashMap<>( emptyCounts ) ) ;
    if ( latencyCounts == null ) {
      throw new NullPointerException( "Null numbersOfLatencySampledSpans" ) ;
    }
    if ( errorCounts == null ) {
      throw new NullPointerException( "Null numbersOfErrorSampledSpans" ) ;
    }
  }
}
