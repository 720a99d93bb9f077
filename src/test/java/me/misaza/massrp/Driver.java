/*
 * Drives the program from the child JVM's standard input: a daemon thread reads one step per line
 * while the main thread runs MassRP.main. For each step other than status, act is retried until it
 * finds something to press. The thread then pauses, drains the AWT event queue and prints "done
 * <step>", which App waits for. act looks first at visible dialogs, then at visible frames, then
 * at tray menu items, so any visible JDialog takes the step. Clicks and menu actions are queued on
 * the event thread and not run on the player thread.
 */
package me.misaza.massrp;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Test helper run in the child JVM: starts the program through MassRP.main and plays each line of
 * standard input as a user's step, printing "done <step>" after it:
 * a button's text in the open dialog or the settings window ("Yes", "Add to Autostart."), "=value"
 * to answer the open dialog's field or list and press OK, a tray menu item ("Make Visible"),
 * "minimize", "close", or "status" to print the program's windows and tray icons.
 */
public class Driver {

    public static void main(String[] args) {
        var player = new Thread(() -> {
            try (var in = new BufferedReader(new InputStreamReader(System.in))) {
                String step;
                while ((step = in.readLine()) != null) {
                    // Retries up to 200 times, 100 ms apart, so about 20 seconds. A step that
                    // never finds a target still ends with "done".
                    for (int tries = 0; !step.equals("status") && !act(step) && tries < 200; tries++) {
                        Thread.sleep(100);
                    }
                    // The pause lets queued clicks and what they trigger get going. invokeAndWait
                    // with an empty task returns only after the events queued before it have run,
                    // so their output comes before "done".
                    Thread.sleep(300);
                    EventQueue.invokeAndWait(() -> { });
                    if (step.equals("status")) {
                        System.out.println(status());
                    }
                    System.out.println("done " + step);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // As a daemon, the player does not keep the JVM alive once the program exits, even while
        // it blocks reading standard input.
        player.setDaemon(true);
        player.start();
        MassRP.main(args);
    }

    private static boolean act(String step) throws Exception {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isVisible()) {
                // Only the first visible JDialog is handled. Its message is printed on every
                // attempt, so a retried step can print it more than once.
                var pane = all(w, JOptionPane.class).get(0);
                if (pane.getMessage() instanceof String) {
                    System.out.println("dialog: " + pane.getMessage());
                }
                // Without a leading "=", answer is null, so fields and lists are set to null
                // before the button named by the step is clicked. With "=", the value is filled in
                // and OK is pressed.
                var answer = step.startsWith("=") ? step.substring(1) : null;
                all(w, JTextField.class).forEach(field -> field.setText(answer));
                all(w, JComboBox.class).forEach(box -> box.setSelectedItem(answer));
                return click(w, answer != null ? "OK" : step);
            }
        }
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible() && step.equals("minimize")) {
                f.setExtendedState(Frame.ICONIFIED);
                return true;
            }
            if (f.isVisible() && step.equals("close")) {
                // Dispatching WINDOW_CLOSING on the event thread runs the program's window
                // listeners as a user's close would.
                EventQueue.invokeLater(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
                return true;
            }
            if (f.isVisible() && click(f, step)) {
                return true;
            }
        }
        // Without system tray support the array is empty, so tray steps never match and are
        // retried until they give up.
        for (TrayIcon icon : SystemTray.isSupported() ? SystemTray.getSystemTray().getTrayIcons() : new TrayIcon[0]) {
            for (int i = 0; i < icon.getPopupMenu().getItemCount(); i++) {
                MenuItem item = icon.getPopupMenu().getItem(i);
                if (item.getLabel().equals(step)) {
                    // Each listener is called directly with an event whose command is the step,
                    // rather than through a real menu click.
                    for (ActionListener l : item.getActionListeners()) {
                        EventQueue.invokeLater(() -> l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, step)));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean click(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                // Returns true as soon as the click is queued, not once it has run.
                EventQueue.invokeLater(b::doClick);
                return true;
            }
        }
        return false;
    }

    private static <T> List<T> all(Container c, Class<T> type) {
        // Searches depth first, so buttons and fields nested in panels are found too.
        var found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** For example "status: window mrp4d hidden minimized tray MassRP". */
    private static String status() {
        var s = new StringBuilder("status:");
        for (Frame f : Frame.getFrames()) {
            // Only JFrames with a non-empty title are listed. " minimized" follows shown or hidden
            // when the frame is iconified, which gives "hidden minimized".
            if (f instanceof JFrame && !f.getTitle().isEmpty()) {
                s.append(" window ").append(f.getTitle()).append(f.isVisible() ? " shown" : " hidden")
                        .append(f.getExtendedState() == Frame.ICONIFIED ? " minimized" : "");
            }
        }
        for (TrayIcon icon : SystemTray.isSupported() ? SystemTray.getSystemTray().getTrayIcons() : new TrayIcon[0]) {
            s.append(" tray ").append(icon.getToolTip());
        }
        return s.toString();
    }
}
