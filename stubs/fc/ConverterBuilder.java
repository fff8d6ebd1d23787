// Stand-in for Firebase encoders' JsonDataEncoderBuilder, under the name the code uses.
package fc;

import java.util.HashMap;
import java.util.Map;

/** Collects the encoder of each type that a data encoder may write. */
public final class ConverterBuilder {
    public final Map<Class<?>, Object> encoders = new HashMap<>();

    public ConverterBuilder register(Class<?> type, Object encoder) {
        encoders.put(type, encoder);
        return this;
    }
}
