/*
 * Drives the Leaderboard's group features under Robolectric through a LeaderFixture. The fixture
 * signs users up, makes other users and their days, and calls the resort's API as any user. Tests
 * reach the groups page through openGroups() and read the visible text with app.screen(). They set
 * up or check server state directly with apiAs, while the app itself is driven by menus, taps and
 * alert buttons. ownGroup() leaves a signed-in owner on the members page of a new group.
 * DeviceContacts acts as the device's contacts for the picker test, and callouts() reads the names
 * on the Trail Map's member markers.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welriria.apis.GroupMembersController;
import com.welriria.apis.IndexPath;
import com.welriria.apis.LeaderboardGroupsFragment;
import com.welriria.apis.MapViewFragment;
import com.welriria.app.LocationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppPrefs;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.mapui.CalloutView;
import json.JsonObject;

/**
 * Leaderboard groups: made and managed from the Leaderboard's "User & Group Settings", members
 * invited by address, invitations taken up, a group's own leaderboard, leaving a group, and the
 * choice to hide the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobTest {
    private LeaderFixture app;

    @After
    public void stop() {
        app.stop();
    }

    /** Opens the groups page from the Leaderboard's group menu. */
    private void openGroups() {
        app.openLeaderboard();
        // item_manage moves from the Leaderboard to its groups page.
        app.host.menu(R.id.item_manage);
    }

    /** Types the name into the New Group alert; true when Create may be pressed. */
    private boolean nameGroup(String name) {
        ((EditText) AppHost.dialog().findViewById(R.id.groupName)).setText(name);
        // The dialog is looked up again after typing, and Create's enabled state is the app's own
        // check of the typed name.
        return AppHost.find(AppHost.dialog().getWindow().getDecorView(), "Create").isEnabled();
    }

    /** Al Owner signs up, makes "Powder Hounds" and opens its members. */
    private void ownGroup() {
        app.signUp("Al Owner", LeaderFixture.email("Al Owner"), "secret1");
        openGroups();
        app.host.menu(R.id.leaderGroup);
        nameGroup("Powder Hounds");
        app.host.press("Create");
        // A group the user owns is listed with a filled dot; tapping it opens its members page.
        app.host.tap("● Powder Hounds");
    }

    @Test
    public void createAGroupAndSeeItsMembers() throws Exception {
        app = LeaderFixture.start();
        app.signUp("Al Owner", LeaderFixture.email("Al Owner"), "secret1");
        openGroups();
        app.host.menu(R.id.leaderGroup);
        nameGroup("Powder Hounds");
        app.host.press("Create");
        // A new group counts its creator, so it starts at "1 member".
        assertTrue(app.screen(), app.screen().contains("Groups I Belong to\n● Powder Hounds\n1 member\n"));
        app.host.tap("● Powder Hounds");
        // The creator is listed first, as both me and manager, and is already active.
        assertTrue(app.screen(), app.screen().startsWith("Al Owner (me, manager)\nactive\n"));
    }

    /** The owner invites by address (the member shows as invited) and can take a member out again. */
    @Test
    public void ownerInvitesByEmailAndRemovesAMember() throws Exception {
        app = LeaderFixture.start();
        String bea = LeaderFixture.email("Bea Friend");
        app.otherUser("bea", "Bea Friend", bea);
        ownGroup();
        // The member menu opens the invite dialog, whose phone field also takes an email address.
        app.host.menu(R.id.leaderGroupMember);
        ((TextView) AppHost.dialog().findViewById(R.id.phone)).setText(bea);
        app.host.press("Add");
        assertTrue(app.screen(), app.screen().startsWith("Al Owner (me, manager)\nactive\nBea Friend\ninvited\n"));
        // On the server the invitee waits to accept, with status PENDING_USER_ACCEPTANCE.
        assertTrue(app.apiAs("bea", "GET", "users/bea/user_group_memberships", null).contains("\"status\":\"PENDING_USER_ACCEPTANCE\""));

        ((GroupMembersController) app.host.page()).removeItemAt(new IndexPath(0, 1));
        app.host.settle(10000);
        assertTrue(AppHost.alert(), AppHost.alert().contains("Really remove Bea Friend from group?"));
        app.host.press("Remove");
        // With only the owner left, the list shows the add hint after the owner row.
        assertTrue(app.screen(), app.screen().startsWith("Al Owner (me, manager)\nactive\nTap + to add a member."));
        // Bea's membership is gone on the server too.
        assertTrue(app.apiAs("bea", "GET", "users/bea/user_group_memberships", null).contains("\"user_group_memberships\":[]"));
    }

    /** "Find in Contacts" invites the address picked in the device's contacts. */
    @Test
    public void ownerInvitesAnAddressPickedInTheContacts() throws Exception {
        app = LeaderFixture.start();
        // Set before the provider is queried, since DeviceContacts reads it from a static field.
        DeviceContacts.address = LeaderFixture.email("Bea Friend");
        app.otherUser("bea", "Bea Friend", DeviceContacts.address);
        ownGroup();
        // Grants READ_CONTACTS and registers DeviceContacts under the contacts authority, so the
        // app's query for the picked row reaches it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        app.host.menu(R.id.leaderGroupMember);
        app.host.press("Find in Contacts");
        ShadowActivity.IntentForResult pick = shadowOf(app.host.activity).getNextStartedActivityForResult();
        // The app asks the picker for email addresses, not whole contacts.
        assertEquals(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE, pick.intent.getType());
        // Whatever row the URI names, DeviceContacts answers with the same name and address.
        shadowOf(app.host.activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/7")));
        app.host.settle(10000);
        assertTrue(app.screen(), app.screen().startsWith("Al Owner (me, manager)\nactive\nBea Friend\ninvited\n"));
    }

    /** The device's contacts as the picker leaves them: the picked contact's name and address. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates sees the value the test sets.
         */
        static String address;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs exactly one value per column. The query must therefore ask for two
            // columns, name first and address second; any other projection makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Bea Friend", address});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is typed as a single email item.
            return ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing and report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A group needs a signed-in user and a name of six letters or more that no other group has. */
    @Test
    public void groupNamesAreCheckedAndNeedASignedInUser() throws Exception {
        app = LeaderFixture.start();
        openGroups();
        // Signed out, the groups page shows a sign-in hint instead of groups.
        assertTrue(app.screen(), app.screen().contains("Sign in to view or manage leaderboard groups."));
        app.host.menu(R.id.leaderGroup);
        // The + menu is refused with an alert instead of the name dialog.
        assertTrue(AppHost.alert(), AppHost.alert().contains("You must be signed-in to create a group."));
        app.host.press("OK");

        app.otherUser("bea", "Bea Friend", LeaderFixture.email("Bea Friend"));
        // Bea owns "Mogul Club" on the server, so the name is taken before Al tries it.
        app.apiAs("bea", "POST", "resorts/buller/user_groups", "{\"user_group\":{\"name\":\"Mogul Club\"}}");
        app.signUp("Al Owner", LeaderFixture.email("Al Owner"), "secret1");
        openGroups();
        app.host.menu(R.id.leaderGroup);
        // Five letters is below the six the check needs, so Create stays disabled.
        assertFalse(nameGroup("Mogul"));
        // Passes the app's own check; the server then refuses it as a name already in use.
        assertTrue(nameGroup("\"Mogul\" Club"));
        app.host.press("Create");
        assertTrue(AppHost.alert(), AppHost.alert().contains("Cannot Create Group\nA group with that name is already in use."));
        app.host.press("OK");
        // After the refusal Al has no group, so the create hint shows.
        assertTrue(app.screen(), app.screen().contains("Tap + to create a leaderboard group."));
    }

    /**
     * Another user's invitation is taken up when the groups are read; the group's leaderboard then
     * ranks its members only, and leaving the group takes it from the list.
     */
    @Test
    public void joinAnInvitationSeeTheGroupLeaderboardAndLeave() throws Exception {
        // One season day shared by every user's day, so all of them rank on the same Season board.
        LocalDate day = LeaderFixture.seasonDay();
        app = LeaderFixture.start();
        String email = LeaderFixture.email("Al Member");
        app.signUp("Al Member", email, "secret1");
        String me = ProfileManager.getInstance().getUid2();
        app.otherUser("bea", "Bea Friend", LeaderFixture.email("Bea Friend"));
        app.otherUser("cy", "Cy Outsider", LeaderFixture.email("Cy Outsider"));
        // Bea gets 800, Cy 900 and Al 400. The board shows each value times 3.28, e.g. 800 as
        // 2,624 and 400 as 1,312.
        app.otherDay("bea", day, 800);
        app.otherDay("cy", day, 900);
        app.otherDay(me, day, 400);
        String group = app.apiAs("bea", "POST", "resorts/buller/user_groups", "{\"user_group\":{\"name\":\"Bea's Crew\"}}");
        // Takes the number after "user_group":{"id": in the answer, with (?s) letting .* cross
        // newlines; ..."user_group":{"id":42,... gives "42".
        String groupId = group.replaceAll("(?s).*\"user_group\":\\{\"id\":(\\d+).*", "$1");
        app.apiAs("bea", "POST", "resorts/buller/user_groups/" + groupId + "/user_group_memberships/bulk_add",
                "{\"member_emails\":[\"" + email + "\"]}");

        openGroups();
        ((LeaderboardGroupsFragment) app.host.page()).startRefresh();
        app.host.settle(10000);
        assertTrue(AppHost.alert(), AppHost.alert().contains("You have an invitation to join the private leaderboard group “Bea's Crew”"));
        app.host.press("Join");
        // A group the user only belongs to is listed with a hollow dot; the 2 members are Bea and
        // Al.
        assertTrue(app.screen(), app.screen().contains("○ Bea's Crew\n2 members\n"));
        app.host.tap("○ Bea's Crew");
        assertTrue(app.screen(), app.screen().startsWith("Al Member (me)\nactive\nBea Friend (manager)\nactive\n"));

        app.openLeaderboard();
        app.host.tap("Season");
        // The whole-resort Season board includes Cy.
        assertTrue(app.screen(), app.screen().contains("Cy Outsider"));
        app.host.menu("Bea's Crew");
        // On the group's board only members rank, with Bea at 2,624, which is 800 × 3.28.
        assertTrue(app.screen(), app.screen().contains("Bea's Crew") && app.screen().contains("Bea Friend\n2,624\n1\n1\n2\n"));
        assertFalse(app.screen(), app.screen().contains("Cy Outsider"));

        app.host.menu(R.id.item_manage);
        ((LeaderboardGroupsFragment) app.host.page()).removeItemAt(new IndexPath(1, 0));
        app.host.settle(10000);
        assertTrue(AppHost.alert(), AppHost.alert().contains("Really remove yourself from group Bea's Crew?"));
        app.host.press("Remove");
        assertTrue(app.screen(), app.screen().contains("Tap + to create a leaderboard group."));
        // Al has no memberships left on the server.
        assertTrue(app.apiAs(me, "GET", "users/" + me + "/user_group_memberships", null).contains("\"user_group_memberships\":[]"));
    }

    /**
     * Sharing from the Trail Map's group menu: the user's position goes to the group, the members
     * who share (the user too) show on the map and move with the polls, and choosing the group
     * again stops it.
     */
    @Test
    public void sharingShowsTheMembersOnTheTrailMap() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Location permission and an enabled GPS are set before the app starts.
        shadowOf(context).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        LocationManager gps = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app = LeaderFixture.start();
        String email = LeaderFixture.email("Al Member");
        app.signUp("Al Member", email, "secret1");
        String me = ProfileManager.getInstance().getUid2();
        app.otherUser("bea", "Bea Friend", LeaderFixture.email("Bea Friend"));
        String group = app.apiAs("bea", "POST", "resorts/buller/user_groups", "{\"user_group\":{\"name\":\"Bea's Crew\"}}");
        String groups = "resorts/buller/user_groups/" + group.replaceAll("(?s).*\"user_group\":\\{\"id\":(\\d+).*", "$1");
        // mine keeps the bulk_add answer, whose first membership id is Al's.
        String mine = app.apiAs("bea", "POST", groups + "/user_group_memberships/bulk_add", "{\"member_emails\":[\"" + email + "\"]}");
        // In the creation answer the first membership id is Bea's own, as the creator.
        String beas = group.replaceAll("(?s).*\"user_group_memberships\":\\[\\{\"id\":(\\d+).*", "$1");
        // Al accepts through the API, so the app finds an active membership and shows no Join
        // alert.
        app.apiAs(me, "PATCH", groups + "/user_group_memberships/" + mine.replaceAll("(?s).*\"user_group_memberships\":\\[\\{\"id\":(\\d+).*", "$1"),
                "{\"user_group_membership\":{\"status\":\"ACTIVE\"}}");
        app.apiAs("bea", "PATCH", groups + "/user_group_memberships/" + beas, "{\"user_group_membership\":{\"is_sharing_location\":true}}");
        // Bea shares and posts a position, so the map has a member to show.
        app.apiAs("bea", "POST", groups + "/locations", "{\"location\":{\"latitude\":-37.1466,\"longitude\":146.4361}}");
        openGroups();
        ((LeaderboardGroupsFragment) app.host.page()).startRefresh();
        app.host.settle(10000);

        app.host.open("Trail Map");
        // Choosing the group in the Trail Map's menu turns Al's sharing on, as the server shows
        // straight away.
        app.host.menu("Bea's Crew");
        assertTrue(app.apiAs("bea", "GET", groups, null).contains("\"external_id\":\"" + me + "\",\"status\":\"ACTIVE\",\"is_owner\":false,\"is_sharing_location\":true"));
        // Robolectric only records a started service, so the test builds LocationService from that
        // intent and runs create and startCommand itself.
        Robolectric.buildService(LocationService.class, shadowOf(context).getNextStartedService()).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-37.1536);
        fix.setLongitude(146.4326);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps).simulateLocation(fix);
        // The test gives the main looper 61 s for Al's fix to reach the group before Bea reads the
        // locations back.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        app.host.settle(10000);
        String shared = app.apiAs("bea", "GET", groups + "/locations", null);
        assertTrue(shared, shared.contains("\"display_name\":\"Al Member\"") && shared.contains("\"latitude\":-37.1536"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        app.host.settle(10000);
        // Bea's marker comes first, then Al's.
        assertEquals(Arrays.asList("Bea Friend", "Al Member"), callouts());
        com.welriria.core.MapView map = ((MapViewFragment) app.host.page()).getMapView();
        // The map's content must be at least as tall as its view.
        assertTrue(map.getContentHeight() + " < " + map.getHeight(), map.getContentHeight() >= map.getHeight());

        app.apiAs("bea", "POST", groups + "/locations", "{\"location\":{\"latitude\":-37.15,\"longitude\":146.435}}");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        app.host.settle(10000);
        // After Bea moves and the next poll, the first entry of resortFilters holds her new
        // latitude.
        JsonObject bea = LeaderboardManager.getInstance().resortFilters.getObject(0);
        assertEquals("Bea Friend", bea.getString("name"));
        // getFloat loses precision, so the latitude is compared within 0.0001.
        assertEquals(-37.15, bea.getFloat("latitude"), 0.0001);

        app.host.menu("Bea's Crew");
        // Choosing the group again stops sharing, and Al drops out of the server's list.
        assertFalse(app.apiAs("bea", "GET", groups + "/locations", null).contains("Al Member"));
    }

    /** The names of the members whom the Trail Map shows. */
    @SuppressWarnings("unchecked")
    private List<String> callouts() throws Exception {
        // calloutList is private, so it is read by reflection; each entry is a HashMap whose
        // "cview" is the marker's CalloutView.
        Field field = MapViewFragment.class.getDeclaredField("calloutList");
        field.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (HashMap callout : (List<HashMap>) field.get(app.host.page())) {
            names.add(((CalloutView) callout.get("cview")).titleView.getText().toString());
        }
        return names;
    }

    /** Hiding the name makes the user private on the server: the leaderboard then shows "Anonymous". */
    @Test
    public void hideMyNameShowsTheUserAsAnonymous() throws Exception {
        LocalDate day = LeaderFixture.seasonDay();
        app = LeaderFixture.start();
        app.signUp("Al Member", LeaderFixture.email("Al Member"), "secret1");
        String me = ProfileManager.getInstance().getUid2();
        app.otherDay(me, day, 400);
        openGroups();
        app.host.tap("Show My Name");
        View hide = AppHost.find(AppHost.dialog().getWindow().getDecorView(), "Hide My Name");
        // The checkbox sits next to the "Hide My Name" label, in the same parent view.
        app.host.tap(((View) hide.getParent()).findViewById(R.id.checkBox));
        assertTrue(app.screen(), app.screen().contains("Leaderboard Name\nHide My Name\n"));
        // Hiding the name sets is_private on the user on the server.
        assertTrue(app.api("GET", "users/" + me).contains("\"is_private\":true"));

        app.openLeaderboard();
        app.host.tap("Season");
        // Al ranks first as Anonymous with 1,312, which is 400 × 3.28.
        assertTrue(app.screen(), app.screen().contains("1\nAnonymous\n1,312\n"));
        assertFalse(app.screen(), app.screen().contains("Al Member"));
    }

    /** Turning the device with the name choice open shows the choice again, and it is still saved. */
    @Test
    public void theNameChoiceOutlivesTheScreenTurning() throws Exception {
        app = LeaderFixture.start();
        app.signUp("Al Member", LeaderFixture.email("Al Member"), "secret1");
        openGroups();
        app.host.tap("Show My Name");
        // The activity is recreated while the name dialog is open; host.activity must then point
        // at the new activity.
        app.host.controller.recreate();
        app.host.activity = app.host.controller.get();
        app.host.settle(500);
        // The dialog is shown again after the turn, so its checkbox can still be used.
        View hide = AppHost.find(AppHost.dialog().getWindow().getDecorView(), "Hide My Name");
        app.host.tap(((View) hide.getParent()).findViewById(R.id.checkBox));
        // The choice is saved under "RT-LeaderboardHideUserName" with state 1.
        assertEquals(1, ((JsonObject) AppPrefs.getXmlDocument("RT-LeaderboardHideUserName")).getInt("state"));
    }
}
