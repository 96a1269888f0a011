/*
 * Test helper that makes the app's settings come from known data. pauseBackground must run before
 * an activity is built, so that AsyncTask work queues until runBackground. cache writes the
 * document to data.json and clears Settings.update, so screens read the cache without downloading.
 * start serves the files under stubs/server on the port of R.string.server, and the caller must
 * stop the server.
 */
package tpl.mint.mtrsf.mcpe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Feeds the screens their settings as the app gets them: the served document, cached or downloaded. */
final class Served {
    /**
     * Relative to the working directory; a request for /mcpe/unica3.html reads
     * stubs/server/mcpe/unica3.html.
     */
    static final File ROOT = new File("stubs/server");
    static PausedExecutorService background;

    private Served() {
    }

    /** Background tasks (AsyncTask) wait until {@link #runBackground()}. */
    static void pauseBackground() {
        background = new PausedExecutorService();
        // From here on, AsyncTask hands its tasks to this executor, which runs nothing until told
        // to.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    static void runBackground() {
        background.runAll();
        // Running the tasks only posts their onPostExecute to the main looper, so idling must
        // follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String document() throws IOException {
        return new String(Files.readAllBytes(new File(ROOT, "mcpe/unica3.html").toPath()), StandardCharsets.UTF_8);
    }

    /** Caches the settings as a saved download does, so that screens only read them. */
    static void cache(String json) throws IOException {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("data.json", Context.MODE_PRIVATE)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ReflectionHelpers.setStaticField(Settings.class, "update", false);
    }

    /** Serves stubs/server where R.string.server points; the caller stops it. */
    static HttpServer start() throws IOException {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            File file = new File(ROOT, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** As {@link #start()}, but the settings document is answered with the given text. */
    static HttpServer start(String settings) throws IOException {
        HttpServer server = start();
        // HttpServer picks the context with the longest matching path, so this one answers the
        // settings document while "/" still serves everything else.
        server.createContext("/mcpe/unica3.html", exchange -> {
            // A length of 0 means a chunked body of any length, so even an empty answer is sent.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(settings.getBytes(StandardCharsets.UTF_8));
            }
            exchange.close();
        });
        return server;
    }
}
