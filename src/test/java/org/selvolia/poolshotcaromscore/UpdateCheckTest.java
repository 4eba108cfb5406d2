package org.selvolia.poolshotcaromscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import webstub.WebServerStandIn;

/** The update check at start, against stubs/'s stand-in for the maker's web server. */
public class UpdateCheckTest extends AppTest {

    /**
     * Gives each test its own folder for the served files, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WebServerStandIn server;

    /**
     * Must run before start(): it writes the version plus a newline at android/version_pcs.htm,
     * starts the server on any free port, and points the proxy at that port.
     */
    private void serveVersion(String version) throws Exception {
        File file = new File(folder.getRoot(), "android/version_pcs.htm");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (version + "\n").getBytes(StandardCharsets.UTF_8));
        server = new WebServerStandIn(folder.getRoot(), 0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /**
     * Resets the proxy port to a fixed value so a later test never reaches this test's stopped
     * server.
     */
    @After
    public void stopServer() {
        if (server != null) server.stop();
        System.setProperty("http.proxyPort", "9");
    }

    @Test
    public void aNewerVersionOpensHowToAndIsAnnounced() throws Exception {
        // 2099.01.01 is later than 2024.05.18, so an update is available.
        serveVersion("2099.01.01");
        MainActivity main = start();
        // The check runs in the background, so the test waits until a dialog exists.
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog howTo = dialog();
        assertTrue(howTo.isShowing());
        click(howTo.findViewById(R.id.imageButtonExit));
        click(main.findViewById(R.id.buttonSettings));
        assertEquals("Version 2024.05.18 (Update available)", text(dialog().findViewById(R.id.textViewVersion)));
    }

    @Test
    public void theOwnVersionShowsGreenAndLaunchesAreReportedOnceADay() throws Exception {
        serveVersion("2024.05.18");
        MainActivity main = start();
        // Waiting for the stat call shows that the check has finished before the assertion that no
        // dialog was opened.
        await(() -> server.statCount("SelvoLiaCaromScore") == 1);
        assertNull(ShadowDialog.getLatestDialog());
        click(main.findViewById(R.id.buttonSettings));
        TextView version = (TextView) dialog().findViewById(R.id.textViewVersion);
        assertEquals("Version 2024.05.18", text(version));
        assertEquals(context().getColor(R.color.greendark), version.getCurrentTextColor());
        // The launch counter in the preferences reaches 1 on the first start.
        assertEquals(1, prefs().getInt("USER_NB_LAUNCH", 0));

        // A second start raises the counter to 2 but makes no second stat call.
        start();
        await(() -> prefs().getInt("USER_NB_LAUNCH", 0) == 2);
        assertEquals(1, server.statCount("SelvoLiaCaromScore"));
    }

    @Test
    public void aServerThatDoesNotAnswerLeavesTheStartFree() throws Exception {
        // With a backlog of 1 and no accept, a connection is queued and never answered.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        // Closes the socket after 10 seconds so the test cannot hang; if start() had waited for an
        // answer, the socket would already be closed by the assertion.
        Thread closer = new Thread(() -> {
            try {
                Thread.sleep(10000);
                silent.close();
            } catch (Exception ignored) { }
        });
        closer.setDaemon(true);
        closer.start();
        start();
        assertFalse("the start waited for the server", silent.isClosed());
        // Closes the socket at once when start() returned in time, ending the wait in the
        // background check.
        silent.close();
    }
}
