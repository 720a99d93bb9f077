package net.jimmc.jshortcut;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for JShortcut, a Windows-only JNI library that writes shell links (.lnk files). It writes
 * the link as a small text file holding its target path and arguments, at the path Windows would
 * use: folder + "\" + name + ".lnk".
 */
public class JShellLink {

    private String folder = "";
    private String name = "";
    private String path = "";
    private String arguments = "";

    /** Windows' special folders (desktop, start menu, ...) are not known here: every name gives "". */
    public static String getDirectory(String name) {
        // Unlike JShortcut, which gives the special folder's path.
        return "";
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public void save() throws IOException {
        Files.write(Paths.get(folder + "\\" + name + ".lnk"), List.of(path, arguments), StandardCharsets.UTF_8);
    }
}
