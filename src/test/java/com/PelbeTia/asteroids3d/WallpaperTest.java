/*
 * Robolectric tests for PelbeTiaWallpaperService, its engine and its renderer. Each test binds a
 * fresh service and writes settings into the asteroids3d preferences, then shows an engine through
 * Host.showWallpaper and advances the main looper with runFor. Results are read as frame counts
 * from the GL surface view's shadow and as fields of engine.renderer. The final test loads
 * textures through MeshData directly, without an engine.
 */
package com.PelbeTia.asteroids3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import standin.GLSurfaceViewStandIn;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private PelbeTiaWallpaperService service;
    private SharedPreferences prefs;

    @Before
    public void bindService() {
        service = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
        prefs = service.getSharedPreferences("asteroids3d", 0);
    }

    private PelbeTiaWallpaperService.WallpaperEngine showEngine() {
        return Host.showWallpaper(service);
    }

    private static GLSurfaceViewStandIn gl(PelbeTiaWallpaperService.WallpaperEngine engine) {
        // The engine's surface is read through its shadow, which counts the frames drawn and
        // reports whether drawing is paused.
        return Shadow.extract(engine.surface);
    }

    private static void runFor(int millis) {
        // Frames come from the main looper, so simulated time, and with it drawing, advances only
        // when this idles the looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pickerBindingDrawsTheSavedLevelAtTheFrameRate() {
        prefs.edit().putString("background_key", "3").putString("fps_key", "20").commit();
        PelbeTiaWallpaperService.WallpaperEngine engine = showEngine();
        runFor(1000);
        assertEquals(3, engine.renderer.level);
        int frames = gl(engine).getFramesDrawn();
        // At 20 frames per second, one second should draw about 20 frames; the 19 to 22 window
        // allows for a frame at the edges of the run.
        assertTrue("frames: " + frames, frames >= 19 && frames <= 22);
        // Level 3's light colour, set by applyLevel when the surface was created.
        assertEquals(0.36078432f, engine.renderer.lightColor.x, 1e-6);
    }

    @Test
    public void energySafeHalvesTheFrameRateOnLowBattery() {
        prefs.edit().putBoolean("energySafe", true).commit();
        PelbeTiaWallpaperService.WallpaperEngine engine = showEngine();
        // A battery level of 10 is treated as low here; the 100 ms run lets the change take effect
        // before counting starts, so only the reduced rate is measured.
        service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10));
        runFor(100);
        int before = gl(engine).getFramesDrawn();
        runFor(1000);
        int frames = gl(engine).getFramesDrawn() - before;
        // A 14 to 16 window allows one frame either side of 15 per second.
        assertTrue("frames: " + frames, frames >= 14 && frames <= 16);
    }

    @Test
    public void hiddenWallpaperPausesAndRebuildsItsSceneWhenShownAgain() {
        PelbeTiaWallpaperService.WallpaperEngine engine = showEngine();
        runFor(200);
        engine.onVisibilityChanged(false);
        assertTrue(gl(engine).isPaused());
        int frames = gl(engine).getFramesDrawn();
        // Changed while hidden: the renderer keeps level 0 and draws nothing until it is shown
        // again, then rebuilds with level 5.
        prefs.edit().putString("background_key", "5").commit();
        runFor(1000);
        assertEquals(frames, gl(engine).getFramesDrawn());
        assertEquals(0, engine.renderer.level);

        engine.onVisibilityChanged(true);
        runFor(200);
        assertTrue(gl(engine).getFramesDrawn() > frames);
        assertEquals(5, engine.renderer.level);
        assertEquals(0.27058825f, engine.renderer.lightColor.x, 1e-6);
    }

    @Test
    public void newSurfaceAfterADestroyedOneIsDrawnOn() {
        PelbeTiaWallpaperService.WallpaperEngine engine = showEngine();
        // Simulates the host tearing down the surface and giving a new one of 480 by 800; drawing
        // must resume on the new surface.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        int frames = gl(engine).getFramesDrawn();
        runFor(200);
        assertTrue(gl(engine).getFramesDrawn() > frames);
    }

    @Test
    public void portraitSceneIsPlacedForPortraitFromTheStart() {
        prefs.edit().putString("background_key", "2").commit();
        PelbeTiaWallpaperService.WallpaperEngine engine = showEngine();
        runFor(100);
        // Robolectric's default screen is portrait, so level 2's sun is already placed for
        // portrait, at x -50, after the first frames.
        assertEquals(-50f, engine.renderer.getSunPosition().x, 0);
    }

    @Test
    public void settingsReachTheRenderer() {
        prefs.edit().putString("particlespeed_key", "250").putBoolean("enablePlanet", false).commit();
        PelbeTiaWallpaperService.WallpaperEngine engine = showEngine();
        // A stored speed of 250 gives a factor of 1.25; the planet flag then follows a later
        // preference change without the engine being shown again.
        assertEquals(1.25f, engine.renderer.speedFactor, 1e-6);
        assertFalse(engine.renderer.showPlanets);
        prefs.edit().putBoolean("enablePlanet", true).commit();
        assertTrue(engine.renderer.showPlanets);
    }

    private void doubleTap(PelbeTiaWallpaperService.WallpaperEngine engine) {
        // Two down-up pairs 50 ms apart at one point, each up 10 ms after its down, so the engine
        // sees a double tap.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[] {t, t + 50}) {
            engine.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
            engine.onTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        }
    }

    @Test
    public void doubleTapOpensTheAppOnlyWhenEnabled() {
        PelbeTiaWallpaperService.WallpaperEngine engine = showEngine();
        doubleTap(engine);
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());

        prefs.edit().putBoolean("doubleTap", false).commit();
        // With doubleTap turned off, the same gesture starts nothing.
        doubleTap(engine);
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void installedBackgroundGivesItsPlanetsAndColours() throws Exception {
        // Level 7 reads backsettings.xml and the planet texture it names from Asteroids/Installed
        // on external storage.
        File installed = new File(Environment.getExternalStorageDirectory(), "Asteroids/Installed");
        installed.mkdirs();
        Files.write(new File(installed, "backsettings.xml").toPath(), ("<background>"
                + "<sun xpos=\"10\" ypos=\"20\" zpos=\"30\" r=\"255\" g=\"0\" b=\"51\"/>"
                + "<planet xpos=\"0\" ypos=\"0\" zpos=\"-60\" angle=\"5\" size=\"100\" planetTextureName=\"p.pkm\"/>"
                + "<asteroids r=\"0\" g=\"255\" b=\"0\" ambient=\"30\"/>"
                + "<dust r=\"0\" g=\"0\" b=\"255\"/></background>").getBytes(StandardCharsets.UTF_8));
        // Copied from the raw planet resource so that the named texture file is one the loader
        // accepts.
        Files.copy(service.getResources().openRawResource(R.raw.planet), new File(installed, "p.pkm").toPath());
        prefs.edit().putString("background_key", "7").commit();

        PelbeTiaWallpaperService.WallpaperEngine engine = showEngine();
        runFor(100);
        assertEquals(7, engine.renderer.level);
        assertEquals(30f, engine.renderer.getSunPosition().z, 0);
        // The sun's blue 51 of 255 gives 0.2, and the dust's blue 255 gives 1.
        assertEquals(0.2f, engine.renderer.lightColor.z, 1e-6);
        assertEquals(1f, engine.renderer.dustColor.z, 0);
        assertTrue(gl(engine).getFramesDrawn() > 0);
    }

    @Test
    public void textureLoadsFromPkmOnly() {
        MeshData texture = new MeshData();
        texture.load(service.getResources().openRawResource(R.raw.dust));
        // A nonzero texture id means the data loaded; bytes that are not PKM leave the id at 0.
        assertNotEquals(0, texture.getTextureId());

        MeshData notPkm = new MeshData();
        notPkm.load(new ByteArrayInputStream("JPEG 10 and more bytes".getBytes(StandardCharsets.UTF_8)));
        assertEquals(0, notPkm.getTextureId());
    }
}
