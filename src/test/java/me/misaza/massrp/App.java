package me.misaza.massrp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the program started as a user starts it, in a child JVM (through Driver) with its
 * own working folder, user.home below it, windir at the tasklist.exe and wmic.exe stand-ins and
 * PROCESS_TABLE at the folder's table.txt.
 */
final class App implements AutoCloseable {

    /**
     * The working folder of the child JVM; the program writes its process folder and config.txt
     * here.
     */
    final Path dir;
    private final Process process;
    private final Writer steps;
    private final List<String> lines = new ArrayList<>();
    private boolean ended;
    private int seen;

    /**
     * Runs Driver on this test's class path with the given arguments. Its standard error is merged
     * into the lines, so exception traces can be awaited like any other output.
     */
    App(Path dir, String... args) throws IOException {
        this.dir = dir;
        var command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + dir.resolve("home"), "-cp", System.getProperty("java.class.path"), Driver.class.getName()));
        command.addAll(List.of(args));
        var builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
        // Resolved against this JVM's working folder before the start, because the child's folder
        // is dir.
        builder.environment().put("windir", Paths.get("stubs", "windows").toAbsolutePath().toString());
        builder.environment().put("PROCESS_TABLE", dir.resolve("table.txt").toString());
        process = builder.start();
        steps = process.outputWriter();
        // Echoes each line with "  | " and keeps it. ended is set only at the end of the stream,
        // so next() stops waiting once the program is gone.
        new Thread(() -> {
            try (var out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String l; (l = out.readLine()) != null; ) {
                    System.out.println("  | " + l);
                    synchronized (lines) {
                        lines.add(l);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            synchronized (lines) {
                ended = true;
            }
        }).start();
    }

    /** Writes the process table: rows of a Windows executable path, a tab and a window title. */
    void table(String... rows) throws IOException {
        Files.write(dir.resolve("table.txt"), List.of(rows));
    }

    /** Plays one step (see Driver) and returns what the program printed meanwhile. */
    List<String> step(String step) throws Exception {
        // The result also holds lines printed before this step that no await consumed, and it ends
        // with the "done" line.
        int from = seen;
        steps.write(step + "\n");
        steps.flush();
        next("done " + step);
        synchronized (lines) {
            // Copied under the lock, because the reader thread keeps appending.
            return new ArrayList<>(lines.subList(from, seen));
        }
    }

    /** Asks for the status until it is the one expected, for at most 10 seconds. */
    void awaitStatus(String expected) throws Exception {
        String status = "";
        // Each round is a whole "status" step, which may itself wait up to 30 seconds, so the 10
        // seconds can be overrun.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10); System.nanoTime() < end && !status.equals(expected); ) {
            status = step("status").stream().filter(l -> l.startsWith("status:")).findFirst().orElse("");
        }
        assertEquals(expected, status);
    }

    String await(String text) throws InterruptedException {
        var line = next(text);
        return line != null ? line : fail("no line with: " + text);
    }

    /** Waits up to 30 seconds for a line, after those seen so far, that contains text; null if none comes. */
    private String next(String text) throws InterruptedException {
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30); System.nanoTime() < end; ) {
            synchronized (lines) {
                // seen moves past lines that do not match too, so a later call never matches them.
                while (seen < lines.size()) {
                    if (lines.get(seen++).contains(text)) {
                        return lines.get(seen - 1);
                    }
                }
                // Checked only after the kept lines are drained, so lines printed just before the
                // exit still count.
                if (ended) {
                    break;
                }
            }
            // Sleeps outside the lock so that the reader thread can append.
            Thread.sleep(50);
        }
        return null;
    }

    int exitCode() throws InterruptedException {
        if (!process.waitFor(30, TimeUnit.SECONDS)) {
            fail("the program did not exit");
        }
        return process.exitValue();
    }

    @Override
    public void close() {
        // Does not wait for the end; a program that is still running is killed.
        process.destroyForcibly();
    }
}
