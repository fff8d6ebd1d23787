/*
 * Runs the app on a fresh data copy whose resort config gains an addressCollectionDictionary
 * entry. It then brings the app to the front again, so the prompt appears as an
 * AccessDialogFragment tagged "dialog". Each test fills the input, presses the positive button,
 * and reads the toast, the dialog state, the preference flag and what the local server received.
 * The host is stopped after every test, so each test starts its own server.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.welriria.apis.AccessDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.core.AppPrefs;

/**
 * The access prompt that the resort config asks for (addressCollectionDictionary): from the
 * start after the first, an e-mail address is asked for and sent to the collection address, or
 * an access code must match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class AccessJobTest {
    private AppHost host;

    @After
    public void stop() {
        host.stop();
    }

    /** Starts on a data copy whose resort config holds the prompt, then comes to the front again. */
    private AccessDialogFragment start(String prompt) throws IOException {
        FreshStart.reset();
        File data = FreshStart.copyOfData();
        String config = new String(java.nio.file.Files.readAllBytes(
                new File(data, "config.trailapp.example/getResortConfig").toPath()), StandardCharsets.UTF_8);
        // The entry is spliced in before the config's last closing brace, so the config must be a
        // JSON object ending in '}' for the result to stay valid.
        FreshStart.write(data, "config.trailapp.example/getResortConfig",
                config.substring(0, config.lastIndexOf('}')) + ", \"addressCollectionDictionary\": " + prompt + "}");
        host = AppHost.start(data);
        // The prompt comes on returning to the front, not at the first start, so the test comes
        // back once before looking.
        return restart();
    }

    /** The app comes to the front again; the access prompt it shows then, or null. */
    private AccessDialogFragment restart() {
        host.toFront();
        // Null when no fragment has the tag, which the email test relies on after the address was
        // sent.
        return (AccessDialogFragment) host.activity.fragmentManager.findFragmentByTag("dialog");
    }

    private void send(AccessDialogFragment prompt, String text) {
        prompt.emailInput.setText(text);
        ((AlertDialog) prompt.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Half a second lets the check, the toast and any post run before the test looks.
        host.settle(500);
    }

    /**
     * The job: the prompt shows the config's message; a wrong address is refused with a toast,
     * a right one is posted to the config's url and closes the prompt for good.
     */
    @Test
    public void anEmailAddressIsAskedForOnceAndSent() throws IOException {
        AccessDialogFragment prompt = start("{\"accessMode\": \"email\", \"message\": \"Tell us your email\","
                + " \"url\": \"https://access.example/addresses\", \"placeholder\": \"Email\", \"logoImage\": \"logo\"}");
        TextView message = prompt.getDialog().findViewById(R.id.message);
        assertEquals("Tell us your email", message.getText().toString());

        send(prompt, "not an address");
        assertEquals("The email address is invalid", FeedsFixture.toast());
        assertTrue(prompt.getDialog().isShowing());

        send(prompt, "skier@example.com");
        // getDialog gives null once the fragment is dismissed, so this shows the prompt closed.
        assertNull(prompt.getDialog());
        assertTrue(AppPrefs.getTrailMapFlag("RT-ProvidedAccessEmail"));
        // Reads back what the server holds at the configured url's host and path, placed under the
        // local server's url.
        try (Scanner in = new Scanner(new URL(host.server.url() + "/access.example/addresses").openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("\"address\":\"skier@example.com\""));
        }
        assertNull(restart());
    }

    /** With an access code, only the config's code opens the app; there is no Skip. */
    @Test
    public void anAccessCodeMustMatch() throws IOException {
        AccessDialogFragment prompt = start("{\"accessMode\": \"key\", \"message\": \"Enter the code\", \"accessKey\": \"BULLER27\"}");
        // isShown needs the button and all its parents visible, so a hidden negative button
        // passes.
        assertFalse(((AlertDialog) prompt.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).isShown());

        send(prompt, "SNOW");
        assertEquals("The access code is invalid", FeedsFixture.toast());
        // A refused code leaves the prompt open for another try.
        assertTrue(prompt.getDialog().isShowing());

        send(prompt, "BULLER27");
        assertNull(prompt.getDialog());
    }
}
