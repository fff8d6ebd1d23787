package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welriria.net.ServerRoute;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the stand-in server on a free loopback port with data made here, and reaches it the way
 * the app does: through the "buller.server" setting and ServerRoute on an OkHttp client.
 */
public class AppServerTest {
    private static final String API = "https://api.skiapp.example/api/v1/";
    private static final MediaType JSON = MediaType.get("application/json;charset=UTF-8");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppServer server;
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ServerRoute()).build();

    @Before
    public void start() throws IOException {
        server = AppServer.start(0, folder.getRoot());
        assertTrue(server.port() > 0);
        System.setProperty(ServerRoute.PROPERTY, server.url());
    }

    @After
    public void stop() {
        System.clearProperty(ServerRoute.PROPERTY);
        server.stop();
    }

    @Test
    public void servesFeedsFromTheDataFolder() throws IOException {
        String lifts = "{\"lifts\":[{\"id\":\"1\",\"display_name\":\"Summit Quad\",\"status\":\"open\"}]}";
        write("api.skiapp.example/api/v1/resorts/_/lifts", lifts);
        write("parking-admin.example/getParkingFeed", "[{\"name\":\"Village\",\"isActive\":true}]");

        try (Response response = call("GET", API + "resorts/buller/lifts?season=winter", null, null)) {
            assertEquals(200, response.code());
            assertEquals(lifts, response.body().string());
        }
        try (Response response = call("GET", "https://parking-admin.example/getParkingFeed?resortId=buller", null, null)) {
            assertTrue(response.body().string().contains("Village"));
        }
        try (Response response = call("GET", "https://notices.example/getNoticeDictionary?resortId=buller", null, null)) {
            assertEquals(404, response.code());
        }

        // Without the setting nothing leaves the process.
        System.clearProperty(ServerRoute.PROPERTY);
        try (Response response = call("GET", API + "resorts/buller/lifts", null, null)) {
            fail("reached " + response.request().url());
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains(ServerRoute.PROPERTY));
        }
    }

    @Test
    public void ranksTheLeaderboardFromPostedDays() throws IOException {
        String appToken = token("auth?app_id=buller&auth_id=test");
        for (String[] skier : new String[][]{{"ann", "Ann", "350.5"}, {"bob", "Bob", "900"}}) {
            String user = "{\"user\":{\"external_id\":\"" + skier[0] + "\",\"display_name\":\"" + skier[1]
                    + "\",\"email_address\":\"" + skier[0] + "@example.com\",\"is_private\":false}}";
            try (Response response = call("POST", API + "users", user, appToken)) {
                assertEquals(201, response.code());
            }
            String userToken = token("auth?app_id=buller&auth_id=test&user_external_id=" + skier[0]);
            String day = "{\"resort_day\":{\"log_date\":\"2027-07-10T00:00:00+10:00\",\"resort_identifier\":\"buller\","
                    + "\"tracks\":[{\"start_time\":\"2027-07-10T09:00:00+10:00\",\"duration\":300,\"distance_vertical\":"
                    + skier[2] + ",\"distance_surface\":2000,\"speed_max\":15}]}}";
            try (Response response = call("POST", API + "users/" + skier[0] + "/resort_days", day, userToken)) {
                assertEquals(201, response.code());
            }
        }

        Map<String, Object> board;
        try (Response response = call("GET", API + "leaderboard?resort_identifier=buller&start_date=2027-06-01T00:00:00+10:00"
                + "&end_date=2027-09-30T00:00:00+10:00&order_by=total_distance_vertical&user_external_id=ann&limit=50", null, appToken)) {
            board = Json.object(Json.parse(response.body().string()));
        }
        List<Object> rows = Json.array(board.get("leaderboard"));
        assertEquals(2, rows.size());
        assertEquals("bob", Json.object(rows.get(0)).get("external_id"));
        assertEquals(900.0, Json.number(Json.object(rows.get(0)).get("total")), 0.0);
        assertEquals(2L, Json.object(board.get("user")).get("rank"));
        assertEquals(1L, Json.object(board.get("user")).get("total_days_skied"));

        try (Response response = call("GET", API + "leaderboard?order_by=total_tracks", null, "not-a-token")) {
            assertEquals(401, response.code());
        }
    }

    private void write(String path, String text) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String token(String endPoint) throws IOException {
        try (Response response = call("POST", API + endPoint, "", null)) {
            assertEquals(200, response.code());
            return (String) Json.object(Json.parse(response.body().string())).get("token");
        }
    }

    private Response call(String method, String url, String body, String token) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).method(method, body != null ? RequestBody.create(body, JSON) : null);
        if (token != null) builder.addHeader("Authorization", "Bearer " + token);
        return client.newCall(builder.build()).execute();
    }
}
