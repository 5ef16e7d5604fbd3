/*
 * Runs as a single Robolectric test that starts the app in one of two modes, chosen by the "start"
 * system property. home() builds StartActivity, waits until both lists have adapters, idles a
 * little longer, then walks the view tree to print visible texts and list sizes and draws the
 * whole window into a PNG. wallpaper() creates the service, shows its engine through Host, calls
 * update() 60 times, prints the renderer's level and the frames the GL surface's shadow counted,
 * then hides and destroys the engine as the system would. ContentServer is started first in both
 * modes.
 */
package com.PelbeTia.asteroids3d;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import standin.ContentServer;
import standin.GLSurfaceViewStandIn;
import standin.Host;

/**
 * Starts the program under Robolectric as Android would (README: start command): with no argument
 * the launcher opens StartActivity against the content server stand-in, and the texts on the screen
 * are printed and a screenshot saved as target/start.png; with -Dstart=wallpaper the wallpaper
 * picker binds the live wallpaper and some frames are drawn at the saved level.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class StartRun {

    @Test
    public void start() throws Exception {
        // Started before either mode so the activities' requests have a server to answer them.
        ContentServer.start();
        if ("wallpaper".equals(System.getProperty("start"))) {
            wallpaper();
        } else {
            home();
        }
    }

    private void home() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Both ids name containers; find searches each subtree for its first RecyclerView.
        RecyclerView top = find(activity.findViewById(R.id.topBacks), RecyclerView.class);
        RecyclerView authors = find(activity.findViewById(R.id.frame_layout_sdapp_start), RecyclerView.class);
        // Polls until both lists have their adapters, giving up after 30.
        Host.idleUntil(() -> top.getAdapter() != null && authors.getAdapter() != null, 30);
        // Let the images of the laid-out rows arrive.
        Host.idleUntil(() -> false, 3);
        // The window's root view, so the print and the screenshot cover everything on the screen.
        View screen = activity.getWindow().getDecorView().getRootView();
        print(screen, "");
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target folder must already exist in the working directory, since FileOutputStream
        // does not create folders.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private void wallpaper() {
        PelbeTiaWallpaperService service = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
        SharedPreferences prefs = service.getSharedPreferences("asteroids3d", 0);
        PelbeTiaWallpaperService.WallpaperEngine engine = Host.showWallpaper(service);
        // Each call removes any pending updateTask and, while visible, requests one render and
        // posts the next.
        for (int i = 0; i < 60; i++) {
            engine.update();
        }
        // The engine's surface is shadowed by GLSurfaceViewStandIn, whose counter shows how many
        // requested frames were actually drawn.
        GLSurfaceViewStandIn gl = Shadow.extract(engine.surface);
        System.out.println("level: " + engine.renderer.level + " (background_key "
                + prefs.getString("background_key", "0") + ")");
        System.out.println("frames drawn: " + gl.getFramesDrawn());
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    /**
     * Walks the tree depth-first; a view that is not VISIBLE hides its whole subtree, an empty
     * TextView prints nothing, and a RecyclerView prints its item count and then, being a
     * ViewGroup, its laid-out rows as well.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println(indent + "[list of " + ((RecyclerView) view).getAdapter().getItemCount() + " items]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Depth-first, returning the view itself when it matches, else the first match among its
     * descendants, else null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
