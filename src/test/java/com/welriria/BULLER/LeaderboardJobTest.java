/*
 * Starts the app on a chosen season day through LeaderFixture, then signs up, posts days, opens
 * pages and checks the leaderboard's ranking, token renewal, milestones, challenges and My Tracks'
 * season menu by matching the screen's text, whose rows come out as one value per line. Each test
 * builds its own fixture into the shared field app, and stop() runs after every test with no null
 * check, so each test assigns app as its first step. Other users' days are posted straight to the
 * stub server under short keys, so the rankings can be set up without driving the app.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.regex.Pattern;

import com.welriria.apis.BaseTableFragment;

import app.core.AppPrefs;
import app.core.LeaderboardManager;
import app.core.ProfileManager;

/**
 * The leaderboard: a day posted from its page in My Tracks, ranked by the server from the posted
 * days over the chosen span and statistic, and the milestones and challenges it counts toward.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardJobTest {
    /**
     * Assigned by each test's start call and read by assertRanks and stop().
     */
    private LeaderFixture app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void signUpThenRankedAfterPostingADay() throws Exception {
        // The same day is passed to postDay, so the log that start seeds for this day is the one
        // posted.
        LocalDate day = LeaderFixture.seasonDay();
        app = LeaderFixture.start(day);
        app.signUp("Ann Skier", LeaderFixture.email("Ann Skier"), "secret1");
        app.postDay(day);
        assertEquals("Statistics Posted to Leaderboard", ShadowToast.getTextOfLatestToast());
        app.openLeaderboard();
        // The row runs rank 1, the name, the value of the chosen statistic, then two counts, each
        // on its own line.
        app.host.tap("Season");
        assertTrue(app.screen(), app.screen().contains("1\nAnn Skier\n984\n1\n1"));
    }

    /** Order by vertical, surface distance or days, over the season, this month or the days picked. */
    @Test
    public void rankingFollowsTheStatisticAndTheSpan() throws Exception {
        LocalDate day = LeaderFixture.seasonDay();
        app = LeaderFixture.start(day);
        // otherUser registers a user on the stub server under a key ("kim", "lou") that otherDay
        // then uses to post that user's days.
        app.otherUser("kim", "Kim Long", LeaderFixture.email("Kim Long"));
        app.otherUser("lou", "Lou Steep", LeaderFixture.email("Lou Steep"));
        // Kim gets three days in a row starting on the season day and Lou one day five days later,
        // so only Kim shares the season day with Ann; the custom range below relies on this.
        for (int i = 0; i < 3; i++) {
            app.otherDay("kim", day.plusDays(i), 500, 2000);
        }
        app.otherDay("lou", day.plusDays(5), 2000);
        app.signUp("Ann Skier", LeaderFixture.email("Ann Skier"), "secret1");
        app.postDay(day);
        app.openLeaderboard();

        app.host.tap("Season");
        assertRanks("Lou Steep", "Kim Long", "Ann Skier");
        app.host.menu("Distance");
        assertTrue(app.screen(), app.screen().contains("Surface mi\n"));
        assertRanks("Kim Long", "Lou Steep", "Ann Skier");
        app.host.tap("Days");
        // Kim leads with three days; Ann and Lou have one day each.
        assertRanks("Kim Long", "Ann Skier", "Lou Steep");
        app.host.tap("Month");
        assertFalse(app.screen(), app.screen().contains("Kim Long"));

        app.host.tap("Custom");
        // Tapping the span field opens the popup with the start and end pickers; DatePicker months
        // count from 0, hence getMonthValue() - 1.
        app.host.tap(app.host.page().getView().findViewById(R.id.intervalSpan));
        PopupWindow dates = LeaderFixture.popup();
        assertNotNull(dates);
        ((DatePicker) dates.getContentView().findViewById(R.id.startPicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((DatePicker) dates.getContentView().findViewById(R.id.endPicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The ranking after this shows the range takes effect once the popup is dismissed; settle
        // gives the reload time to finish.
        dates.dismiss();
        app.host.settle(10000);
        // With start and end both on the season day, only Ann and Kim have a day in range, and
        // Lou's single day, five days later, drops him from the list.
        assertRanks("Ann Skier", "Kim Long");
        assertFalse(app.screen(), app.screen().contains("Lou Steep"));
    }

    /** The names shown in the ranked list (the user's own row says "Me"), numbered from 1; a name without a picture has its initials. */
    private void assertRanks(String... names) {
        // For names ("A", "B") this builds (?s).*\n1\n([A-Z]{2}\n)?A\n.*\n2\n([A-Z]{2}\n)?B\n.*,
        // where (?s) lets . cross line breaks. Each name must follow its rank line, with an
        // optional two-letter initials line between, and the names must appear in order with other
        // rows allowed between them. Names go into the pattern unquoted, so they must hold no
        // regex metacharacters.
        String screen = app.screen();
        StringBuilder expected = new StringBuilder("(?s)");
        for (int i = 0; i < names.length; i++) {
            expected.append(".*\n").append(i + 1).append("\n([A-Z]{2}\n)?").append(names[i]).append("\n");
        }
        // matches() needs the whole screen to fit the pattern, hence the trailing .*; on failure
        // the message shows the names and the full screen.
        assertTrue(String.join(", ", names) + " in " + screen, Pattern.compile(expected + ".*").matcher(screen).matches());
    }

    /**
     * Posting needs a signed-in user: the alert leads to the sign-in. A token that the server no
     * longer knows (401 INVALID_TOKEN) is renewed and the request sent again with the new one: the
     * user token of the day's post, the app token of the ranking.
     */
    @Test
    public void postingNeedsASignedInUserAndExpiredTokensAreRenewed() throws Exception {
        LocalDate day = LeaderFixture.seasonDay();
        app = LeaderFixture.start(day);
        // No one is signed in yet, so posting brings up the alert instead of sending the day.
        app.postDay(day);
        assertTrue(AppHost.alert(), AppHost.alert().contains("You must be signed in to post data to the Leaderboard."));
        app.host.press("Sign In");
        assertNotNull(app.profileDialog());
        app.submitProfile("Ann Skier", LeaderFixture.email("Ann Skier"), "secret1", "secret1");
        assertTrue(LeaderboardManager.getInstance().isSignedIn());

        // Overwrites the saved user token with one the stub server never issued, so the next post
        // gets 401 INVALID_TOKEN.
        AppPrefs.setString("RT-UserAuthToken", "expired-token");
        app.host.tap("Post Log to Leaderboard");
        app.host.settle(10000);
        // The saved token has changed, so the renewal ran; the summary query below shows that the
        // retried post reached the server.
        assertFalse("expired-token".equals(AppPrefs.getString("RT-UserAuthToken")));
        // api sends a raw request to the stub server; a one-day range and the user's getUid2 id
        // limit the summary to this user's post.
        String summary = app.api("GET", "leaderboard?start_date=" + day + "&end_date=" + day
                + "&user_external_id=" + ProfileManager.getInstance().getUid2());
        assertTrue(summary, summary.contains("\"total_days_skied\":1,\"total_tracks\":1"));

        // The same check for the app token, which the ranking fetch uses instead of the user
        // token.
        AppPrefs.setString("RT-AppAuthToken", "expired-token");
        app.openLeaderboard();
        app.host.tap("Season");
        assertFalse("expired-token".equals(AppPrefs.getString("RT-AppAuthToken")));
        assertTrue(app.screen(), app.screen().contains("1\nAnn Skier\n984\n1\n1"));
    }

    /**
     * After a posted day the refreshed My Tracks shows the milestone it reached (its popup with
     * the reward's code), the one still to go, and the user's rank in a running challenge.
     */
    @Test
    public void postedDayReachesAMilestoneAndRanksInAChallenge() throws Exception {
        LocalDate day = LeaderFixture.seasonDay();
        // A writable copy of the stub data, so the two resort documents written below are the ones
        // the server gives for milestones and campaigns when started on it.
        File data = FreshStart.copyOfData();
        File resort = new File(data, "api.skiapp.example/api/v1/resorts/_");
        // Milestone 1 counts vertical up to value 200 and allows a reward, so its popup carries a
        // code; milestone 2 needs 5 days, so one posted day leaves 4 to go, as the screen checks
        // show.
        Files.write(new File(resort, "leaderboard_milestones").toPath(), ("{\"leaderboard_milestones\": ["
                + "{\"id\": 1, \"name\": \"First Summit\", \"description\": \"\", \"order_by_column\": \"total_distance_vertical\","
                + " \"value\": 200, \"rewardAllowed\": true},"
                + "{\"id\": 2, \"name\": \"Five Days\", \"description\": \"\", \"order_by_column\": \"total_days_skied\", \"value\": 5}]}")
                .getBytes(StandardCharsets.UTF_8));
        // The campaign starts on the posted day and ends two years later, so it is in progress and
        // Ann's day ranks her 1 of 1.
        Files.write(new File(resort, "leaderboard_campaigns").toPath(), ("{\"leaderboard_campaigns\": ["
                + "{\"id\": 7, \"name\": \"Season Vertical\", \"description\": \"Most vertical\", \"order_by_column\": \"total_distance_vertical\","
                + " \"start_date\": \"" + day + "T00:00:00+10:00\", \"end_date\": \"" + day.plusYears(2) + "T00:00:00+10:00\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        app = LeaderFixture.start(data, day);
        app.signUp("Ann Skier", LeaderFixture.email("Ann Skier"), "secret1");
        app.postDay(day);
        app.host.open("My Tracks");
        ((BaseTableFragment) app.host.page()).startRefresh();
        app.host.settle(10000);
        String screen = app.screen();
        assertTrue(screen, screen.contains("First Summit\nCongratulations on reaching 656 ft!\n"));
        assertTrue(screen, screen.contains("Five Days\nYou have 4 days still to go to reach the 5 days milestone!\n1 days\ncompleted\n5 days"));
        assertTrue(screen, screen.contains("In Progress\nSeason Vertical\nMost vertical (Ends "));
        assertTrue(screen, screen.contains("Rank\n1/1\n984 ft"));

        app.host.tap("First Summit");
        PopupWindow popup = LeaderFixture.popup();
        assertNotNull(popup);
        assertEquals("Milestone Achieved!", ((TextView) popup.getContentView().findViewById(R.id.title)).getText().toString());
        // The reward code is drawn as an image in R.id.qrcode, so a non-null drawable shows it was
        // made.
        assertNotNull(((ImageView) popup.getContentView().findViewById(R.id.qrcode)).getDrawable());
    }

    /** My Tracks' season menu lists the seasons that have logs; a season shows only its logs. */
    @Test
    public void theSeasonMenuShowsTheLogsOfTheChosenSeason() throws Exception {
        LocalDate day = LeaderFixture.seasonDay();
        LocalDate earlier = day.minusYears(1);
        // Seeds logs on both days, a year apart, so two winter seasons have logs.
        app = LeaderFixture.start(day, earlier);
        app.host.open("My Tracks");
        // Only the earlier season's row includes its year, which lets the contains checks tell the
        // two logs apart.
        String then = "Jun 1 " + earlier.getYear() + ":  1 run";
        assertTrue(app.screen(), app.screen().contains("Winter " + day.getYear() + " Details\nJun 1:  1 run\n"));
        assertFalse(app.screen(), app.screen().contains(then));

        app.host.menu("Winter " + earlier.getYear());
        assertTrue(app.screen(), app.screen().contains("Winter " + earlier.getYear() + " Details\n" + then + "\n"));
        assertFalse(app.screen(), app.screen().contains("Jun 1:  1 run"));

        // All Winter Seasons joins both seasons, so both logs show and the vertical is summed over
        // them.
        app.host.menu("All Winter Seasons");
        assertTrue(app.screen(), app.screen().contains("All Winter Seasons Summary\nVertical\n1,969 ft\n"));
        assertTrue(app.screen(), app.screen().contains("Jun 1:  1 run") && app.screen().contains(then));
    }
}
