/*
 * Keeps the program's on-disk settings: one key=value text file per watched process in process/,
 * plus config.txt. installCheck creates the folder, the default process files and the config; it
 * has to run before readin, which throws when process/ is absent. programAdder walks the user
 * through dialogs and writes a new process file. readin parses every process file into RPProcess
 * objects sorted by priority, and configHelper looks up a single key in config.txt. Process files
 * use the keys id, priority, details, text, bigimage, smallimage, bigtext and smalltext; all but
 * the first two hold expression source, not plain text.
 */
package me.misaza.massrp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

class HelperClass {

    /**
     * Counts error dialogs shown by readin. It is raised there and never reset in this class, so
     * only the first broken file in a run produces a dialog.
     */
    static int errorShown = 0;

    /**
     * Writes each list element as one line in UTF-8, creating the file or replacing its contents.
     * An IOException is only printed, so callers carry on as if the write succeeded.
     */
    private static void txt(List<String> l, String fileName) {
        Path file = Paths.get(fileName);
        try {
            Files.write(file, l, Charset.forName("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a process file in several steps. It offers the names of currently running
     * executables, asks for the Discord client ID, image key, two display expressions and a
     * priority, and saves them as process/<name>.txt. Any exception ends the whole flow with a
     * "not added" message.
     */
    static void programAdder() {
        try {
            var list = new ArrayList<String>();
            // wmic prints the ExecutablePath of every running process, one per line. Each line
            // becomes one entry in list.
            var p = Runtime.getRuntime().exec(new String[] {System.getenv("windir") + "\\system32\\wbem\\wmic.exe", "process", "get", "ExecutablePath"});
            var br = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String l;
            while ((l = br.readLine()) != null) {
                list.add(l);
            }
            br.close();
            System.out.println(String.valueOf(list.size()));
            var list2 = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                // Keeps lines that mention "exe", drops system, notifier, updater and tray
                // programs and Java's own process, and skips exact duplicate lines. Two different
                // paths that share a file name both survive this check.
                if (
                        list.get(i).contains("exe") && !list.get(i).contains("Windows")
                        && !list.get(i).contains("windows") && !list.get(i).contains("notif")
                        && !list.get(i).contains("Notify") && !list.get(i).contains("Update")
                        && !list.get(i).contains("update") && !list.get(i).contains("Tray")
                        && !list.get(i).contains("java.exe") && !list2.contains(list.get(i))) {
                        list2.add(list.get(i));
                }
            }
            var liste = new ArrayList<String>();
            for (int j = 0; j < list2.size(); j++) {
                String k = list2.get(j);
                // Reduces a full path to its last backslash segment, e.g. "C:\Apps\foo\foo.exe"
                // becomes "foo.exe", which is added once. Entries without a backslash never enter
                // the loop and are dropped.
                while (k.contains("\\")) {
                    k = k.split(Pattern.quote("\\"))[k.split(Pattern.quote("\\")).length - 1];
                    liste.add(k);
                }
            }
            // One extra slot so "Custom..." is always the last choice. Because of it the array is
            // never empty even when no executable passed the filter.
            int length = liste.size() + 1;
            String[] ls = new String[length];
            for (int v = 0; v < liste.size(); v++) {
                ls[v] = liste.get(v);
            }
            ls[length - 1] = "Custom...";
            var box = new JComboBox(ls);
            // The combo box is used as the dialog's message, and its selection is read once the
            // dialog closes. Since ls is never empty, a selection always exists and proc is not
            // null.
            JOptionPane.showMessageDialog(null, box, "Type in the executable of the process.", JOptionPane.QUESTION_MESSAGE);
            Object proc = box.getSelectedItem();
            String procn = proc.toString();
            // The custom dialog returns null on cancel, and the split below then throws; the outer
            // catch prints it and tells the user nothing was added.
            if (procn.equals("Custom...")) {
                procn = JOptionPane.showInputDialog(null, "Type in the executables name.", "Ex.: firefox.exe", JOptionPane.QUESTION_MESSAGE);
            }
            // Index 0 is the text before the first ".exe", e.g. "foo.exe" gives "foo".
            procn = procn.split(Pattern.quote(".exe"))[0];
            String id = null;
            // Repeats the prompt while the answer is null, so pressing Cancel reopens it. Any
            // non-null text, including an empty string, ends the loop.
            while (id == null) {
                try {
                    id = JOptionPane.showInputDialog(null, "<html>Now you need to go <a href='https://discordapp.com/developers/applications/'>here(https://bit.ly/2Lu1CC3)</a>, and Create a new Application. <br/> Now you need to copy the 'Client ID' and paste is here.", "Client ID", JOptionPane.QUESTION_MESSAGE);
                } catch (Exception pe) {
                    JOptionPane.showMessageDialog(null, "You need to put in a Number!");
                }
            }
            JOptionPane.showMessageDialog(null, "Now, you need to put in a name in the field 'NAME' on the Website. It should be the same as the programs name.");
            JOptionPane.showMessageDialog(null, "Now, you need to navigate on the left to 'Rich Presence' and then to 'Art Assets'.");
            JOptionPane.showMessageDialog(null, "Here you need to upload a icon of the app. You can find it if you search simply '"+ procn +" logo'. It should be Square.");
            JOptionPane.showMessageDialog(null, "Now you upload it to the discord site and press 'Upload Assets' on the below right.");
            String pic = JOptionPane.showInputDialog(null, "Now you need to put in the name you gave the pic here.");
            JOptionPane.showMessageDialog(null, "Now you need to put in the second line of text displayed in rich presence in Discord.");
            String details = JOptionPane.showInputDialog(null, "<html>You can use all java String expressions like split. Care about regular expressions: <a href=''>https://bit.ly/2mDmybF</a><br/>You can look at the other text files in the process dir to gain ideas.<br/>The variable for the title of the Window is 'title'</html>");
            JOptionPane.showMessageDialog(null, "Now you need to fill the third line of the rich presence. Same rules as the line above apply.");
            String text = JOptionPane.showInputDialog(null, "Put them details here!");
            String prio = JOptionPane.showInputDialog(null, "Now you need to put in the Priority.");
            // Only a summary for the user to look over. Closing it goes straight on to the save
            // step.
            JOptionPane.showMessageDialog(null, "<html>Is all alright? <br/>Program Name: " + procn + "<br/>ID: " + id + "<br/>Priority: " + prio + "<br/>Picture: " + pic + "<br/>Title: " + details + "<br/>Details: " + text);
            // The second line is stored under details=,
            // and the third line goes under text=. readin and the rich presence use these same
            // keys. Values after the first '=' are cut off on reading, so expressions may not
            // contain '='.
            List<String> list1 = Arrays.asList("id=" + id, "priority=" + prio, "details=" + details, "text=" + text, "bigimage=\"" + pic + "\"", "smallimage=\"\"", "bigtext=\"\"", "smalltext=\"\"");
            // Any null answer from a cancelled dialog throws here; the outer catch prints it,
            // nothing is written and the user is told so.
            if (!id.equals("") && !prio.equals("") && !text.equals("") && !details.equals("") && !pic.equals("")) {
                // The file name becomes the process name in readin, e.g. "foo" is saved as
                // process/foo.txt, read back as "foo", and matched against "foo.exe" in the task
                // list.
                txt(list1, "process/" + procn + ".txt");
            } else {
                JOptionPane.showMessageDialog(null, "Something didn't worked. The program wasn't added.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Something didn't worked. The program wasn't added.");
        }
    }

    /**
     * Parses every regular file in process/ into an RPProcess and sorts the result by priority. It
     * reads the folder again on each call, so files added while the program runs are picked up by
     * the next poll.
     */
    static List<RPProcess> readin() {
        var process = new ArrayList<RPProcess>();
        // listFiles returns null when process/ is missing or is not a directory, and
        // requireNonNull then throws NullPointerException.
        for(var f : Objects.requireNonNull(new File("process/").listFiles())) {
            if(f.isFile()) {
                HashMap<String, String> hm = new HashMap<>();
                try(BufferedReader br = new BufferedReader(new FileReader("process/" + f.getName(), StandardCharsets.UTF_8))) {
                    String l;
                    while((l = br.readLine()) != null) {
                        // Only the text between the first and second '=' is kept. A line without
                        // a value, such as a blank one, leaves the key without one (null).
                        var kv = l.split("=");
                        hm.put(kv[0], kv.length > 1 ? kv[1] : null);
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                }
                try {
                    // The name is the file name with ".txt" removed, e.g. "chrome.txt" gives
                    // "chrome".
                    process.add(new RPProcess(
                        f.getName().replace(".txt", ""),
                        hm.get("id"),
                        Integer.parseInt(hm.get("priority")),
                        hm.get("details"),
                        hm.get("text"),
                        hm.get("bigimage"),
                        hm.get("smallimage"),
                        hm.get("bigtext"),
                        hm.get("smalltext")
                    ));
                } catch(Exception n) {
                    String j = f.getName();
                    if(errorShown == 0) {
                        JOptionPane.showMessageDialog(null, "<html>An Error occurred with the Process configuration files. <br/>Maybe one of the files in the process directory is empty.<br/>All the other configuration files are working properly tho.<br/><br/>Not working file: " + j + "</html>", "Error", JOptionPane.INFORMATION_MESSAGE);
                        errorShown = errorShown + 1;
                    }
                }

            }
        }
        // Ascending order, so priority 1 comes before 5 and 6 and wins when several processes run.
        // The sort is stable, so equal priorities keep the order listFiles returned.
        Collections.sort(process, Comparator.comparingInt(RPProcess::getPriority));
        for(var r : process) {
            System.out.println("Registered " + r.getProcessName() + " with priority " + r.getPriority());
        }
        return process;
    }

    /**
     * Reads config.txt again on every call with the same first-'=' split as readin. It returns
     * null for a missing key or a line with no value. It also returns null when the file cannot be
     * read, because the IOException is printed and the map stays empty.
     */
    static String configHelper(String s) {
        HashMap<String, String> c = new HashMap<>();
        try(BufferedReader br = new BufferedReader(new FileReader("config.txt"))) {
            String l;
            while ((l = br.readLine()) != null) {
                var kv = l.split("=");
                c.put(kv[0], kv.length > 1 ? kv[1] : null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return c.get(s);
    }

    /**
     * Creates the default process files and config on first run when process/ is missing. If only
     * config.txt is missing, writes the default config; if only process/ is, creates it empty.
     * Declining the install exits the program. Always returns true.
     */
    static boolean installCheck() {
        System.out.println("[I-Check]Install Check started.");
        var process = new File("process/");
        if(!process.exists()) {
            System.out.println("[I-Check]Folder isnt there.");
            var conf = new File("config.txt");
            // When process/ is absent but config.txt exists, only the empty folder is created.
            if(!conf.exists()) {
                System.out.println("[I-Check]Config doesnt exist.");
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(null, "<html>MassRP don't seems like it's installed. <br/>Should I install it for you?</html>", "Error", dialogButton);
                if (dialogResult == JOptionPane.YES_OPTION) {
                    // Each list is the line set of one process file, in the same key order
                    // programAdder writes. Each details and text value is an expression evaluated
                    // against the window title; e.g. Chrome's details turn "News - Google Chrome"
                    // into "News".
                    List<String> ableton = Arrays.asList("id=DISCORD_CLIENT_ID_ABLETON", "priority=1", "details=\"Composing \" + title.split(\" - \")[0]", "text=title.split(\" - \")[1]", "bigimage=\"ableton\"", "smallimage=\"\"", "bigtext=\"\"", "smalltext=\"\"");
                    List<String> premiere = Arrays.asList("id=DISCORD_CLIENT_ID_PREMIERE", "priority=1", "details=title.split(\" - \")[1].split(\"\\\\\\\\\")[title.split(\" - \")[1].split(\"\\\\\\\\\").length - 1]", "text=title.split(\" - \")[0]", "bigimage=\"premiere\"", "smallimage=\"\"", "bigtext=\"\"", "smalltext=\"\"");
                    List<String> chrome = Arrays.asList("id=DISCORD_CLIENT_ID_CHROME", "priority=6", "details=title.replace(\" - Google Chrome\", \"\")", "text=\"Browsing the web\"", "bigimage=\"chrome\"", "smallimage=\"\"", "bigtext=\"\"", "smalltext=\"\"");
                    List<String> eclipse = Arrays.asList("id=DISCORD_CLIENT_ID_ECLIPSE", "priority=1", "details=\"Editing \" + title.split(\" - \")[1].split(\"/\")[title.split(\" - \")[1].split(\"/\").length - 1] + \" (\" + title.split(\" - \")[1] + \")\"", "text=\"Working on \" + title.split(\" - \")[1].split(\"/\")[0]", "bigimage=\"eclipse\"", "smallimage=\"\"", "bigtext=\"\"", "smalltext=\"\"");
                    List<String> firefox = Arrays.asList("id=DISCORD_CLIENT_ID_FIREFOX", "priority=5", "details=title.replace(\" - Mozilla Firefox\", \"\")", "text=\"Browsing the web\"", "bigimage=\"firefox\"", "smallimage=\"\"", "bigtext=\"\"", "smalltext=\"\"");
                    List<String> idea = Arrays.asList("id=DISCORD_CLIENT_ID_IDEA", "priority=1", "details=\"Working on \" + title.split(\" - \")[0]", "text=title.split(\" - \", 3)[2]", "bigimage=\"idea\"", "smallimage=\"\"", "bigtext=\"\"", "smalltext=\"\"");
                    List<String> idea64 = Arrays.asList("id=DISCORD_CLIENT_ID_IDEA", "priority=1", "details=\"Working on \" + title.split(\" - \")[0]", "text=title.split(\" - \", 3)[2]", "bigimage=\"idea\"", "smallimage=\"\"", "bigtext=\"\"", "smalltext=\"\"");
                    List<String> photoshop = Arrays.asList("id=DISCORD_CLIENT_ID_PHOTOSHOP", "priority=1", "details=\"Editing \" + title.split(\" \")[0]", "text=\"Adobe Photoshop\"", "bigimage=\"photoshop\"", "smallimage=\"\"", "bigtext=\"\"", "smalltext=\"\"");
                    List<String> studio32 = Arrays.asList("id=DISCORD_CLIENT_ID_ANDROIDSTUDIO", "priority=1", "details=\"Working on \" + title.split(\" - \")[1].split(\"\\\\\\\\\")[title.split(\" - \")[1].split(\"\\\\\\\\\").length - 1]", "text=title.split(\"\\\\[\")[0]", "bigimage=\"androidstudio\"", "smallimage=\"snakk\"", "bigtext=\"\"", "smalltext=\"\"");
                    List<String> studio64 = Arrays.asList("id=DISCORD_CLIENT_ID_ANDROIDSTUDIO", "priority=1", "details=\"Working on \" + title.split(\" - \")[1].split(\"\\\\\\\\\")[title.split(\" - \")[1].split(\"\\\\\\\\\").length - 1]", "text=title.split(\"\\\\[\")[0]", "bigimage=\"androidstudio\"", "smallimage=\"snakk\"", "bigtext=\"\"", "smalltext=\"\"");
                    List<String> vivaldi = Arrays.asList("id=DISCORD_CLIENT_ID_VIVALDI", "priority=1", "details=title.replace(\" - Vivaldi\", \"\")", "text=\"Browsing the web\"", "bigimage=\"vivaldi\"", "smallimage=\"\"", "bigtext=\"\"", "smalltext=\"\"");
                    // Default config: poll every 5 seconds and hide to tray on minimize.
                    List<String> config = Arrays.asList("refreshrate=5", "tray=true");
                    File folder = new File("process/");
                    if(!folder.exists()) {
                        try{
                            folder.mkdir();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // File names set the process names matched against the task list, e.g.
                    // chrome.txt is matched as "chrome.exe".
                    txt(ableton, "process/Ableton Live 9 Suite.txt");
                    txt(premiere, "process/Adobe Premiere Pro.txt");
                    txt(chrome, "process/chrome.txt");
                    txt(eclipse, "process/eclipse.txt");
                    txt(firefox, "process/firefox.txt");
                    txt(idea, "process/idea.txt");
                    txt(idea64, "process/idea64.txt");
                    txt(photoshop,"process/Photoshop.txt");
                    txt(studio32, "process/studio32.txt");
                    txt(studio64, "process/studio64.txt");
                    txt(vivaldi, "process/vivaldi.txt");
                    txt(config, "config.txt");
                } else {
                    JOptionPane.showMessageDialog(null, "The program will exit now.", "Exit", JOptionPane.ERROR_MESSAGE);
                    System.exit(0);
                }
            } else {
                process.mkdir();
            }
        } else {
            // process/ exists, so only a missing config.txt is replaced, with the same defaults
            // the install writes.
            File config = new File("config.txt");
            if(!config.exists()) {
                List<String> l  = Arrays.asList("refreshrate=5", "tray=true");
                Path conf = Paths.get("config.txt");
                try {
                    if(conf != null) {
                        Files.write(conf, l, Charset.forName("UTF-8"));
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(null, "The config file didn't exist, I created it for you.", "Error", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        return true;
    }

}
