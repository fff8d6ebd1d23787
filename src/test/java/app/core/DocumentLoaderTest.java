package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import json.JsonArray;
import json.JsonObject;

/** The (null, name) loader reads a bundled document from assets; with a folder it reads the app's own file. */
@RunWith(RobolectricTestRunner.class)
public class DocumentLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsBundledDocumentsAndFiles() throws Exception {
        AppManager.appContext = RuntimeEnvironment.getApplication();
        JsonObject resort = (JsonObject) DateUtils.loadPlist(null, "Resort");
        assertEquals("Australia/Melbourne", resort.getString("timeZone"));
        JsonArray leader = (JsonArray) DateUtils.loadPlist(null, "LeaderParameters");
        assertEquals("Hide My Name", ((JsonObject) leader.getObject(0).get("values")).getString("1"));
        assertNull(DateUtils.loadPlist(null, "NoSuchDocument"));

        File dir = folder.newFolder();
        try (FileWriter out = new FileWriter(new File(dir, "log.plist"))) {
            out.write("{\"logRuns\": [1, 2]}");
        }
        assertEquals(2, ((JsonObject) DateUtils.loadPlist(dir, "log")).getArray("logRuns").size());
    }
}
