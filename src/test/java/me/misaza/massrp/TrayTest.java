/*
 * Follows the settings window and the tray icon through minimizing, the Make Visible menu item and
 * Quit. It reads each state through Driver's status line, polling with awaitStatus because the
 * window changes after the step returns.
 */
package me.misaza.massrp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tray icon, under a tray host and a window manager. */
class TrayTest {

    @TempDir
    Path dir;

    @Test
    void minimizingHidesToTheTrayAndMakeVisibleShowsTheWindowAgain() throws Exception {
        try (var app = new App(dir)) {
            app.step("Yes");
            app.awaitStatus("status: window mrp4d shown");
            app.step("minimize");
            // With the tray box ticked, minimizing hides the window and adds the tray icon.
            app.awaitStatus("status: window mrp4d hidden minimized tray MassRP");
            app.step("Make Visible");
            app.awaitStatus("status: window mrp4d shown");
            // Unticking the box makes the next minimize leave the window shown, minimized, with no
            // tray icon.
            app.step("Hide to tray on minimize.");
            app.step("minimize");
            app.awaitStatus("status: window mrp4d shown minimized");
        }
    }

    @Test
    void theAutostartStartIsInTheTrayAndMakeVisibleOpensTheSettings() throws Exception {
        try (var app = new App(dir, "--autostart")) {
            app.step("Yes");
            // An autostart start shows only the tray icon, no window.
            app.awaitStatus("status: tray MassRP");
            app.step("Make Visible");
            app.awaitStatus("status: window mrp4d shown");
        }
    }

    @Test
    void quitShutsDiscordDownAndExits() throws Exception {
        try (var app = new App(dir, "--autostart")) {
            app.step("Yes");
            // "Quit" is a tray menu item, and it is expected to shut Discord down and exit with
            // code 0.
            assertTrue(app.step("Quit").contains("Discord connection shut down"));
            assertEquals(0, app.exitCode());
        }
    }
}
