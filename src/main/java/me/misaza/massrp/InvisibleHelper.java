/*
 * Builds the visible settings window that is shown when the program is not started in autostart
 * mode. Its buttons add or remove the startup shortcut and launch the program-adding dialogs, and
 * its check box controls hiding to the tray. The check box starts from the "tray" value in
 * config.txt. Closing the window writes config.txt back with the current refresh rate and check
 * box state, shuts down Discord RPC and exits. Minimizing while the box is checked hands the
 * window to a Tray and hides it.
 */
package me.misaza.massrp;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import net.arikia.dev.drpc.DiscordRPC;

class InvisibleHelper extends JFrame {

    InvisibleHelper() {
        // Read before the check box exists; it is applied as the box's initial state further down.
        var s = HelperClass.configHelper("tray");
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch(Exception e) {
            e.printStackTrace();
            try {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null, "Error while building GUI." + ex.toString(), "Error", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        // Both fonts stay null if the bundled font is missing or fails to load. setFont(null) then
        // leaves the components inheriting the default font.
        Font font2 = null;
        Font font = null;
        try {
            InputStream is = getClass().getResourceAsStream("/image/Lato.ttf");
            if(is != null) {
                font2 = Font.createFont(Font.TRUETYPE_FONT, is);
                font = font2.deriveFont(12.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setTitle("mrp4d");
        this.setSize(300, 225);
        this.setVisible(true);
        JLabel text = new JLabel("<html>Change your current game to \"mrp4d\" in Discord.<br/>Autostart will start the program in Tray.<br/>Coded by Alex (alex.example / Alex#0001) and <br/>Sam (sam.example / Sam#0002)</html>");
        text.setFont(font);
        JButton button = new JButton("Add to Autostart.");
        button.setFont(font);
        text.setVerticalAlignment(JLabel.BOTTOM);
        button.addActionListener(event -> MassRP.AddAutostart());
        this.setLocationRelativeTo(null);
        JButton button1 = new JButton("Remove from Autostart.");
        button1.setFont(font);
        button1.addActionListener(event -> MassRP.RemAutostart());
        JCheckBox tog = new JCheckBox("Hide to tray on minimize.", true);
        JButton button2 = new JButton("Add new programs.");
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                HelperClass.programAdder();
            }
        };
        button2.addActionListener(actionListener);
        // Boolean.valueOf gives true only for "true", ignoring case. A missing key (null) or any
        // other value unchecks the box, which overrides the true passed to its constructor.
        tog.setSelected(Boolean.valueOf(s));
        button.setBounds(0, 0, 300, 25);
        button1.setBounds(0, 25, 300, 25);
        button2.setBounds(0, 50, 300, 25);
        tog.setBounds(0, 75, 300, 25);
        text.setBounds(0, 80, 300, 100);
        setResizable(false);
        getContentPane().add(button1, 0);
        getContentPane().add(button, 0);
        getContentPane().add(button2, 0);
        getContentPane().add(tog, 0);
        getContentPane().add(text, 0);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // The refresh rate is re-read so the rewrite keeps it. If the key is missing, the
                // line is written as "refreshrate=null".
                var st1 = HelperClass.configHelper("refreshrate");
                String st2;
                if(tog.isSelected()) {
                    st2 = "true";
                }
                else st2 = "false";
                List<String> l = Arrays.asList("refreshrate=" + st1, "tray=" + st2);
                Path file = Paths.get("config.txt");
                try {
                    if (file != null) {
                        Files.write(file, l, Charset.forName("UTF-8"));
                    }
                } catch (IOException e1) {
                    System.out.println(e1);
                }
                // Ends the Discord connection before the JVM exits, so the presence does not
                // linger.
                DiscordRPC.discordShutdown();
                System.exit(0);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowIconified(WindowEvent windowEvent) {
                // Hides to the tray only while the box is checked; the Tray opened here is given
                // an empty argument and this window, to show again.
                if(tog.isSelected()){
                    Tray tray = new Tray();
                    tray.tray("", InvisibleHelper.this);
                    setVisible(false);
                }
            }
        });
    }
}
