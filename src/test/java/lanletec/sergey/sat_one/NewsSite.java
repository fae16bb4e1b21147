package lanletec.sergey.sat_one;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

/** Runs the stand-in news site (stubs/NewsServer.java) on port 80 around each test, and waits for the app's work. */
public class NewsSite extends ExternalResource {
    HttpServer server;

    @Override
    protected void before() throws Exception {
        start("stubs/news.jsonl");
    }

    /** Starts the stand-in anew on the given data file. */
    public void start(String data) throws Exception {
        stop();
        server = (HttpServer) Class.forName("NewsServer").getMethod("start", int.class, String.class)
                .invoke(null, 80, data);
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }
}
