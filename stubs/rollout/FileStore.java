// Stand-in for Crashlytics' MetaDataStore, under the name the code uses.
package rollout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Writes the custom keys and rollouts of a crash session into the session's folder. */
public final class FileStore {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    public final Directories directories;

    public FileStore(File root) {
        directories = new Directories(root);
    }

    /** The files of each session, one folder per session id. */
    public static final class Directories {
        private final File root;

        Directories(File root) {
            this.root = root;
        }

        public File fileFor(String sessionId, String name) {
            File folder = new File(root, sessionId);
            folder.mkdirs();
            return new File(folder, name);
        }
    }

    /** Internal keys go to their own file, so user keys cannot overwrite them. */
    public void writeMetadata(String sessionId, Map<?, ?> keys, boolean isInternal) {
        File file = directories.fileFor(sessionId, isInternal ? "internal-keys" : "keys");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), CHARSET)) {
            writer.write(new JSONObject(keys).toString());
        } catch (IOException e) {
            deleteFile(file);
        }
    }

    public static void logEmptyRollouts(File file, String message) {
        android.util.Log.d("FirebaseCrashlytics", message);
        deleteFile(file);
    }

    /** The rollouts as {"rolloutsState": [...]}, each RolloutParameter an object of its fields. */
    public static String toJson(List<?> rollouts) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object item : rollouts) {
            RolloutParameter rollout = (RolloutParameter) item;
            array.put(new JSONObject().put("rolloutId", rollout.rolloutId).put("parameterKey", rollout.parameterKey)
                    .put("parameterValue", rollout.parameterValue).put("variantId", rollout.variantId)
                    .put("templateVersion", rollout.templateVersion));
        }
        return new JSONObject().put("rolloutsState", array).toString();
    }

    public static void deleteFile(File file) {
        if (file.exists()) file.delete();
    }
}
