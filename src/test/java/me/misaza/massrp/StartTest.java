/*
 * Covers first starts and exits: the install question, the default files it writes, rewriting a
 * missing config, exiting on "No", the autostart shortcut, and saving the tray box on close. Each
 * test runs the program without --autostart in an empty temporary folder, or one prepared
 * beforehand.
 */
package me.misaza.massrp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir
    Path dir;

    @Test
    void firstStartInstallsTheDefaultsAndOpensTheSettings() throws Exception {
        try (var app = new App(dir)) {
            // Driver prints the dialog's message before clicking "Yes", so it is among the lines
            // that step returns.
            assertTrue(app.step("Yes").contains("dialog: <html>MassRP don't seems like it's installed. <br/>Should I install it for you?</html>"));
            app.awaitStatus("status: window mrp4d shown");
            // The install is expected to write 11 program files.
            assertEquals(11, dir.resolve("process").toFile().list().length);
            assertEquals(List.of("refreshrate=5", "tray=true"), Files.readAllLines(dir.resolve("config.txt")));
        }
    }

    @Test
    void aMissingConfigIsWrittenAgain() throws Exception {
        // With the process folder present but no config.txt, the install question is skipped and
        // only the config dialog appears.
        Files.createDirectory(dir.resolve("process"));
        try (var app = new App(dir)) {
            assertTrue(app.step("OK").contains("dialog: The config file didn't exist, I created it for you."));
            assertEquals(List.of("refreshrate=5", "tray=true"), Files.readAllLines(dir.resolve("config.txt")));
        }
    }

    @Test
    void noToTheInstallQuestionExits() throws Exception {
        try (var app = new App(dir)) {
            app.step("No");
            // After "No", a second dialog comes, and "OK" on it ends the program with exit code 0
            // before anything is written.
            assertTrue(app.step("OK").contains("dialog: The program will exit now."));
            assertEquals(0, app.exitCode());
            assertFalse(Files.exists(dir.resolve("process")) || Files.exists(dir.resolve("config.txt")));
        }
    }

    @Test
    void autostartIsAddedAndRemoved() throws Exception {
        var shortcut = dir.resolve("home\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs\\Startup\\MassRP.lnk");
        try (var app = new App(dir)) {
            app.step("Yes");
            app.step("Add to Autostart.");
            // The link file is expected to hold two lines: the jar in the working folder and the
            // argument.
            assertEquals(List.of(dir.toRealPath() + "\\MassRP.jar", "--autostart"), Files.readAllLines(shortcut));
            app.step("Remove from Autostart.");
            assertFalse(Files.exists(shortcut));
        }
    }

    @Test
    void closingTheSettingsSavesTheTrayBoxAndExits() throws Exception {
        Files.createDirectory(dir.resolve("process"));
        // With both process and config present, the settings open at once. The step unticks the
        // tray box, and close must write tray=false while keeping refreshrate=3.
        Files.write(dir.resolve("config.txt"), List.of("refreshrate=3", "tray=true"));
        try (var app = new App(dir)) {
            app.step("Hide to tray on minimize.");
            assertTrue(app.step("close").contains("Discord connection shut down"));
            assertEquals(0, app.exitCode());
            assertEquals(List.of("refreshrate=3", "tray=false"), Files.readAllLines(dir.resolve("config.txt")));
        }
    }
}
