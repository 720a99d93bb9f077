package me.misaza.massrp;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import net.arikia.dev.drpc.DiscordRPC;

class Tray extends JFrame {

    private TrayIcon icon = null;

    /**
     * Does nothing when the platform has no system tray; arg is only compared against
     * "--autostart" when Make Visible is clicked, and window is the settings window hidden to the
     * tray otherwise.
     */
    void tray(String arg, JFrame window) {


        if (SystemTray.isSupported()) {
            final SystemTray tray = SystemTray.getSystemTray();



            Image image = null;
            try (InputStream ms = this.getClass().getResourceAsStream("/image/gif.gif")) {

                // The icon is read from the classpath; a missing resource or read failure is
                // printed and leaves image null.
                image = ImageIO.read(ms);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Removes the tray icon after use, and first creates an InvisibleHelper when started
            // with "--autostart", else shows the hidden window again, restored.
            ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (arg.equals("--autostart")) {
                        new InvisibleHelper();
                    } else {
                        window.setExtendedState(JFrame.NORMAL);
                        window.setVisible(true);
                    }
                    tray.remove(icon);
                }
            };
            ActionListener exitListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Shuts down Discord RPC before exiting so the presence is cleared.
                    DiscordRPC.discordShutdown();
                    System.exit(0);
                }
            };

            PopupMenu popup = new PopupMenu();
            MenuItem defaultItem = new MenuItem("Make Visible");
            MenuItem defaultItem1 = new MenuItem("Quit");
            defaultItem1.addActionListener(exitListener);
            defaultItem.addActionListener(listener);
            popup.add(defaultItem);
            popup.add(defaultItem1);
            // Without an image the method returns without an icon shown.
            if (image == null) {
                return;
            }
            icon = new TrayIcon(image, "MassRP", popup);
            icon.setImageAutoSize(true);

            try {
                // An AWTException from the tray is printed and the method returns without an icon
                // shown.
                tray.add(icon);
            } catch (AWTException e) {
                e.printStackTrace();
            }
        }
    }
}
