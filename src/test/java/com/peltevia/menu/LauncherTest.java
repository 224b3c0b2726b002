/*
 * Starts the stub launcher as its own JVM for each loader and feeds it typed commands on standard
 * input. The run is judged only by its console output, a written frame image and its exit code.
 */
package com.peltevia.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.io.TempDir;

/** The start command as a user runs it: a separate game process fed typed commands. */
class LauncherTest {
    @TempDir Path dir;

    private String run(String loader, String input) throws Exception {
        // The child runs with the stubs jar as a Java agent, headless AWT and this test's own
        // classpath, and gets the loader and the temporary game directory as arguments.
        Process p = new ProcessBuilder("java", "-javaagent:" + new File("../stubs/target/stubs.jar").getAbsolutePath(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "peltevia.stub.Launcher",
                "--loader", loader, "--gameDir", dir.toString())
                .redirectErrorStream(true).start();
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing standard input ends the command stream after its last line.
        p.getOutputStream().close();
        // Output, with errors merged in, is read to the end before waiting, so the child is not
        // left blocked on a full pipe while the test waits.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        // A non-zero exit fails the test with the whole console output as the message.
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    @ParameterizedTest
    @ValueSource(strings = {"forge", "fabric"})
    void eachStartShowsTheCustomTitleAndTheQuitButtonEndsTheGame(String loader) throws Exception {
        File png = dir.resolve("title.png").toFile();
        // The first command saves a frame to title.png and the second clicks at (320, 263), where
        // the test expects the quit button.
        String out = run(loader, "frame " + png + "\nclick 320 263\n");
        for (String label : List.of("Tek Oyunculu", "Çok Oyunculu", "Modlar", "Ayarlar", "Çıkış")) {
            assertTrue(out.contains("SidebarButton \"" + label + "\""), out);
        }
        assertEquals(640, ImageIO.read(png).getWidth());
        assertTrue(out.contains("shutdown requested") && out.contains("game stopped"), out);
    }
}
