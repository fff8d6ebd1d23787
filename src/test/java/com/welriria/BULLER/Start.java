/*
 * Runs the whole app once and reports its screen, as a command rather than a check. The data
 * folder and the page come from the data and page system properties, and native graphics mode lets
 * screenshot render real pixels.
 */
package com.welriria.BULLER;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): runs the app from its launcher under Robolectric with the stand-in
 * server, opens the page that -Dpage names (a bar item or a page title; Home when unset), prints
 * the text on the screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class Start {
    @Test
    public void run() throws Exception {
        AppHost host = AppHost.start(new File(System.getProperty("data", "stubs/server/data")));
        String page = System.getProperty("page", "");
        // An unknown page does not fail the run: the bar titles are printed to help pick a valid
        // one, and the screen shown is whatever is already open.
        if (!page.isEmpty() && !host.open(page)) {
            System.out.println("No bar item or page titled " + page + "; bar: " + host.barTitles());
        }
        System.out.println("---- screen ----");
        System.out.print(host.visibleText());
        File png = new File("target/screenshot.png");
        host.screenshot(png);
        System.out.println("---- screenshot: " + png.getAbsolutePath());
        host.stop();
    }
}
