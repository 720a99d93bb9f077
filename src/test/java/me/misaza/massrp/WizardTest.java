/*
 * Adds vlc.exe through the add-program dialogs and checks both the presence it then gets and the
 * empty-answer failure. addVlc installs the defaults, opens the wizard and plays a fixed series of
 * answers, changing only the picture key.
 */
package me.misaza.massrp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Add new programs, its executable picked from the wmic.exe stand-in's list. */
class WizardTest {

    @TempDir
    Path dir;

    /** Answers each of the wizard's dialogs for vlc.exe. */
    private static void addVlc(App app, String picture) throws Exception {
        // VLC is in the table beside Firefox, so the added program competes with a default one.
        app.table(PresenceTest.FIREFOX + "Example Domain - Mozilla Firefox",
                "C:\\Program Files\\VideoLAN\\VLC\\vlc.exe\tsong.mp3 - VLC media player");
        app.step("Yes");
        app.step("Add new programs.");
        // The answers, in order: the executable, the application id, four OK presses, the picture
        // key, a details expression over the window title, the state "VLC" and a final value of 2.
        for (var step : List.of("=vlc.exe", "=123456", "OK", "OK", "OK", "OK", "=" + picture, "OK",
                "=\"Playing \" + title.split(\" - \")[0]", "OK", "=\"VLC\"", "=2", "OK")) {
            app.step(step);
        }
    }

    @Test
    void anAddedProgramShowsItsPresenceBeforeTheDefaults() throws Exception {
        try (var app = new App(dir)) {
            addVlc(app, "vlc");
            // The expression turns "song.mp3 - VLC media player" into "Playing song.mp3", and
            // 123456 becomes the application.
            assertTrue(app.await("Discord presence: application 123456").startsWith(
                    "Discord presence: application 123456, state \"VLC\", details \"Playing song.mp3\", big image \"vlc\" \"\", small image \"\" \"\", start "));
        }
    }

    @Test
    void anEmptyAnswerAddsNothing() throws Exception {
        try (var app = new App(dir)) {
            // An empty picture answer is expected to end in a failure dialog, with no vlc.txt
            // written.
            addVlc(app, "");
            assertTrue(app.step("OK").contains("dialog: Something didn't worked. The program wasn't added."));
            assertFalse(Files.exists(dir.resolve("process/vlc.txt")));
        }
    }
}
