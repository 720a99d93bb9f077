/*
 * Checks which presence the program sends as the process table changes. Each test starts the
 * program with --autostart, writes table rows and answers "Yes" to the install question. It then
 * waits for "Discord presence" lines on the console. The start timestamp differs from run to run,
 * so lines are compared by prefix or by part.
 */
package me.misaza.massrp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The presence loop, with the default program files and the tasklist.exe stand-in. */
class PresenceTest {

    /**
     * Each row is a path and a tab; the title is appended, and a row with nothing appended has an
     * empty title.
     */
    static final String FIREFOX = "C:\\Program Files\\Mozilla Firefox\\firefox.exe\t";
    static final String CHROME = "C:\\Program Files\\Google\\Chrome\\Application\\chrome.exe\t";
    static final String CHROME_PRESENCE = "Discord presence: application DISCORD_CLIENT_ID_CHROME, state \"Browsing the web\", details \"News\", big image \"chrome\"";

    @TempDir
    Path dir;

    @Test
    void theProgramFirstByPriorityIsShownUntilItEnds() throws Exception {
        try (var app = new App(dir, "--autostart")) {
            app.table(FIREFOX + "Example Domain - Mozilla Firefox", CHROME + "News - Google Chrome");
            app.step("Yes");
            // With both running, the Firefox presence is expected, with " - Mozilla Firefox" cut
            // from the title to give the details.
            assertTrue(app.await("Discord presence:").startsWith("Discord presence: application DISCORD_CLIENT_ID_FIREFOX, state \"Browsing the web\", details \"Example Domain\", big image \"firefox\" \"\", small image \"\" \"\", start "));
            app.table(CHROME + "News - Google Chrome");
            assertTrue(app.await("Discord presence:").startsWith(CHROME_PRESENCE));
        }
    }

    @Test
    void aProgramWithoutTitleIsPassedOverAndNoneClears() throws Exception {
        try (var app = new App(dir, "--autostart")) {
            // The first row's title is "N/A"; the details are expected from the second Firefox
            // row.
            app.table(FIREFOX + "N/A", FIREFOX + "Example Domain - Mozilla Firefox");
            app.step("Yes");
            assertTrue(app.await("Discord presence").contains("details \"Example Domain\""));
            // A Firefox row with an empty title is expected to give way to Chrome.
            app.table(FIREFOX, CHROME + "News - Google Chrome");
            assertTrue(app.await("Discord presence").startsWith(CHROME_PRESENCE));
            // Only explorer.exe with "N/A" is left, and the presence is expected to be cleared.
            app.table("C:\\Windows\\explorer.exe\tN/A");
            assertEquals("Discord presence cleared", app.await("Discord presence"));
        }
    }

    @Test
    void aFileWithABadPriorityShowsOneErrorAndTheOthersLoad() throws Exception {
        try (var app = new App(dir, "--autostart")) {
            app.table(CHROME + "News - Google Chrome");
            app.step("Yes");
            // A non-numeric priority, a blank line inserted at index 2 of chrome.txt and a text
            // line of 42 in firefox.txt. Only broken.txt is expected in the error dialog.
            Files.write(dir.resolve("process/broken.txt"), List.of("id=1", "priority=first"));
            var chrome = Files.readAllLines(dir.resolve("process/chrome.txt"));
            chrome.add(2, "");
            Files.write(dir.resolve("process/chrome.txt"), chrome);
            var firefox = Files.readAllLines(dir.resolve("process/firefox.txt"));
            firefox.replaceAll(l -> l.startsWith("text=") ? "text=42" : l);
            Files.write(dir.resolve("process/firefox.txt"), firefox);
            // "OK" answers the error dialog, and the lines printed meanwhile include that dialog's
            // message.
            assertTrue(app.step("OK").stream().anyMatch(l -> l.startsWith("dialog: ") && l.endsWith("Not working file: broken.txt</html>")));
            app.await(CHROME_PRESENCE);
            app.table(FIREFOX + "Example Domain - Mozilla Firefox", CHROME + "News - Google Chrome");
            // With Firefox running, its changed file is expected to print a ClassCastException
            // while Chrome's presence goes on.
            app.await("java.lang.ClassCastException");
            app.await(CHROME_PRESENCE);
        }
    }
}
