/*
 * Parses a JSON rollout assignment string into a RolloutParameter and holds a converter registry
 * configured for the rollout classes.
 */
package rollout;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RolloutParser {

    public static final uc.ConverterRegistry converters;

    static {
        fc.ConverterBuilder builder = new fc.ConverterBuilder();
        // Both classes share ButtonListener.INSTANCE as their converter.
        builder.register(RolloutParser.class, ButtonListener.INSTANCE);
        builder.register(RolloutParameter.class, ButtonListener.INSTANCE);
        converters = new uc.ConverterRegistry(builder, 19);
    }

    public static RolloutParameter parseParameter(String str) throws JSONException {
        JSONObject obj = new JSONObject(str);

        // A missing field or wrong type throws JSONException to the caller.
        String rolloutId = obj.getString("rolloutId");
        String key = obj.getString("parameterKey");
        String value = obj.getString("parameterValue");
        String variantId = obj.getString("variantId");
        long templateVersion = obj.getLong("templateVersion");
        // Parameter values are cut to at most 256 characters
        if (value.length() > 256) {
            // A 300-character value keeps its first 256; one of exactly 256 is unchanged.
            value = value.substring(0, 256);
        }
        RolloutParameter parameter = new RolloutParameter(rolloutId,
                key, value, variantId, templateVersion);
        return parameter;
    }
}
