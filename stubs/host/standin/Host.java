/*
 * The host's part of a run, done as Android would do it, for the tests and the start command: the
 * main thread's message loop while network answers arrive, the wallpaper picker's binding of a live
 * wallpaper, and the download service, which Robolectric only records (its DownloadManager fetches
 * nothing).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDownloadManager;

public final class Host {
    private Host() {
    }

    /**
     * Runs the main looper, clock included (Picasso delivers behind a delayed message), until the
     * condition holds or the seconds run out; returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /**
     * As the wallpaper picker shows a live wallpaper: an engine, its surface and size, then
     * visibility.
     */
    @SuppressWarnings("unchecked")
    public static <E extends WallpaperService.Engine> E showWallpaper(WallpaperService service) {
        E engine = (E) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /**
     * Fetches each enqueued request's URI, writes it to the request's destination and marks it
     * successful, or failed when the fetch fails.
     */
    public static void completeDownloads(DownloadManager manager) {
        Cursor all = manager.query(new DownloadManager.Query());
        while (all.moveToNext()) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager)
                    .getRequest(all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID))));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                File target = new File(request.getDestination().getPath());
                target.getParentFile().mkdirs();
                long size = Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setTotalSize(size);
                request.setBytesSoFar(size);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
        }
        all.close();
    }
}
