/*
 * Opens a document viewer whose download is held on a local HTTP server, backs out before the file
 * arrives, and checks that the late result leaves navigation alone. The server's handler blocks on
 * a latch, so the test controls when the response is sent. It waits for the viewer to lose its
 * view, then releases the latch. A marker task on AsyncTask's serial executor tells the test when
 * the download has finished.
 */
package com.brideno.refactor.docx;

import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertSame;

import android.os.AsyncTask;

import com.brideno.browse.AboutFragment;
import com.brideno.core.AppWithChannel;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A document opens in a viewer screen that downloads it first.
 */
@RunWith(RobolectricTestRunner.class)
public class DocxViewerTest {

    @Test
    public void goingBackBeforeTheDocumentArrivesLeavesTheUserWhereTheyWent() throws Exception {
        AppWithChannel.start();
        AppWithChannel.setWifi(true);
        // A server that answers only once the test lets it.
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back when the document URL is
        // built.
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.createContext("/", exchange -> {
            // The request stays open until the test counts the latch down, so the viewer is still
            // downloading when it is closed.
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        held.start();
        try {
            AboutFragment about = AboutFragment.newInstance();
            FullScreenNavigator.open(about, "About");
            waitFor(() -> about.getView() != null);
            DocxViewer viewer = DocxViewer.newInstance("http://127.0.0.1:" + held.getAddress().getPort() + "/notes.docx", "20");
            FullScreenNavigator.open(viewer, "Docx");
            waitFor(() -> viewer.getView() != null);

            FullScreenNavigator.back();
            waitFor(() -> viewer.getView() == null);
            // The response is released only after the viewer's view is gone, so its result arrives
            // after the user has left.
            answer.countDown();
            // The viewer's download runs on AsyncTask's serial executor, so this runs after it has
            // ended and handed its result to the main looper, which waitFor then idles.
            AtomicBoolean downloadEnded = new AtomicBoolean();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> downloadEnded.set(true));
            waitFor(downloadEnded::get);

            // assertSame checks identity, so any screen the finished download pushed or replaced
            // would fail the test.
            assertSame(about, FullScreenNavigator.getCurrentFragment());
        } finally {
            // The server is stopped in finally with no delay, so a failed assertion does not leave
            // its thread and port in use.
            held.stop(0);
        }
    }
}
