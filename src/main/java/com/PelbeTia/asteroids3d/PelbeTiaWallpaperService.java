/*
 * Live wallpaper service whose engine draws a SpaceRenderer scene on request and ties it to the
 * saved preferences, the accelerometer, touches, home-screen offsets and the battery level. The
 * engine builds and attaches the renderer in its constructor; onCreate then registers for
 * preference changes, battery broadcasts and gestures and applies every setting once, and
 * onDestroy undoes those registrations. Visibility drives the frame loop: update() requests one
 * render and reposts updateTask on a main-looper handler after frameDelay milliseconds, and stops
 * reposting once the wallpaper is hidden. The background level is held in the engine and copied
 * into the renderer only when the wallpaper becomes visible.
 */
package com.PelbeTia.asteroids3d;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: a GL engine drawing the SpaceRenderer scene with the settings of the
 * "asteroids3d" preferences.
 */
public class PelbeTiaWallpaperService extends GLWallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call builds a separate engine with its own renderer, handler and listeners.
        return new WallpaperEngine();
    }

    /**
     * Frames are drawn on request only: update() asks for one and schedules the next at the
     * fps_key rate while the wallpaper is visible.
     */
    class WallpaperEngine extends GLEngine implements
            SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
        /** Battery level below which energySafe halves the frame rate. */
        private static final int LOW_BATTERY_LEVEL = 30;

        /**
         * The outer service, used as the Context for the renderer and the gesture detector.
         */
        final PelbeTiaWallpaperService service = PelbeTiaWallpaperService.this;
        final SpaceRenderer renderer;
        boolean openSettingsOnDoubleTap = true;
        /**
         * The same "asteroids3d" file the rest of the app writes; read again on every change and
         * on every frame-rate recompute.
         */
        private final SharedPreferences prefs;
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single instance, so removeCallbacks in update() and onDestroy can cancel whichever
         * frame is pending.
         */
        private final WallpaperUpdateTask updateTask = new WallpaperUpdateTask(this);
        /**
         * Registered in onCreate and unregistered in onDestroy; it is given this engine so it can
         * reach it.
         */
        private final BatteryReceiver batteryReceiver = new BatteryReceiver(this);
        private GestureDetector gestureDetector;
        /**
         * Null until onCreate, and null if the system has no sensor service; listenToSensor and
         * onDestroy skip sensor calls while it is null.
         */
        private SensorManager sensorManager;
        private boolean useSensor;
        /**
         * Set by onVisibilityChanged; update() only requests and reposts frames while this is
         * true.
         */
        private boolean visible;
        /**
         * Pending background index, copied into renderer.level each time the wallpaper is shown.
         */
        private int level;
        /**
         * Starts at 100 so energySafe cannot halve the rate before the first battery broadcast
         * arrives.
         */
        private int batteryLevel = 100;
        /**
         * Milliseconds between frames: 1000 / 30 = 33 until applyFrameRate reads fps_key.
         */
        private int frameDelay = 1000 / 30;

        WallpaperEngine() {
            this.prefs = getSharedPreferences("asteroids3d", MODE_PRIVATE);
            this.renderer = new SpaceRenderer(service);
            // background_key is stored as a string and parsed here, with "0" when it is absent.
            this.renderer.initScreen(Integer.parseInt(this.prefs.getString("background_key", "0")),
                    this.renderer.displayMode, getResources().getDisplayMetrics().widthPixels);
            // The client version must be set before the renderer.
            setEglContextVersion(2);
            setRenderer(this.renderer);
            // With RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender, which update()
            // calls.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this, onTouchEvent receives no touches and neither the renderer nor the
            // double-tap detector sees them.
            setTouchEventsEnabled(true);
            this.gestureDetector = new GestureDetector(service, new DoubleTapListener(this));
            this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            this.prefs.registerOnSharedPreferenceChangeListener(this);
            // A null key applies every setting once at start, since the listener only fires on
            // later changes.
            onSharedPreferenceChanged(this.prefs, null);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level is delivered
            // right after registering rather than at the next change.
            registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        @Override
        public void onDestroy() {
            // Cancelling the pending frame first keeps updateTask from running after the engine is
            // torn down.
            this.handler.removeCallbacks(this.updateTask);
            this.prefs.unregisterOnSharedPreferenceChangeListener(this);
            unregisterReceiver(this.batteryReceiver);
            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this);
            }
            super.onDestroy();
        }

        /**
         * Every key is read again on each change, so the running scene follows the settings.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Handed to the renderer when the wallpaper shows again, before its scene is rebuilt.
            this.level = Integer.parseInt(sharedPreferences.getString("background_key", "0"));
            this.renderer.setDensity(Integer.parseInt(sharedPreferences.getString("petalscount_key", "5")));
            // The home screen's speed bar stores 150 to 250 with 200 as its default.
            this.renderer.speedFactor = Integer.parseInt(sharedPreferences.getString("particlespeed_key", "200")) / 200f;
            this.renderer.showPlanets = sharedPreferences.getBoolean("enablePlanet", true);
            // gyro_sense is read as an int, unlike the string-valued keys above.
            this.renderer.setSensorSensitivity(sharedPreferences.getInt("gyro_sense", 50));
            this.openSettingsOnDoubleTap = sharedPreferences.getBoolean("doubleTap", true);
            this.useSensor = sharedPreferences.getBoolean("Use_Gyro", true);
            applyFrameRate();
            // Toggling Use_Gyro takes effect at once, but the sensor is only listened to while the
            // wallpaper is visible.
            listenToSensor(this.visible && this.useSensor);
        }

        /**
         * Takes the latest battery level and recomputes frameDelay, so crossing LOW_BATTERY_LEVEL
         * changes the interval from the next posted frame.
         */
        void setBatteryLevel(int level) {
            this.batteryLevel = level;
            applyFrameRate();
        }

        private void applyFrameRate() {
            // Example: fps_key "30" with energySafe on and battery at 20 gives 15 fps and a
            // frameDelay of 1000 / 15 = 66 ms; at 30 or above it stays at 33 ms.
            int fps = Integer.parseInt(this.prefs.getString("fps_key", "30"));
            if (this.prefs.getBoolean("energySafe", false) && this.batteryLevel < LOW_BATTERY_LEVEL) {
                fps = fps / 2;
            }
            // Math.max keeps the divisor at least 1: fps_key "1" halved gives 0, which becomes 1
            // and a 1000 ms delay.
            this.frameDelay = 1000 / Math.max(fps, 1);
        }

        /**
         * Draws one frame and schedules the next while visible.
         */
        void update() {
            // Removing first keeps at most one updateTask queued, since update() is also called
            // from onVisibilityChanged while a frame may already be waiting.
            this.handler.removeCallbacks(this.updateTask);
            if (this.visible) {
                requestRender();
                this.handler.postDelayed(this.updateTask, this.frameDelay);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Set before calling super, so the renderer already holds the new level for
                // whatever the base engine does on becoming visible.
                this.renderer.level = this.level;
            }
            super.onVisibilityChanged(visible);
            // visible must be set before update(), which reads it to decide whether to keep the
            // frame loop going or let it end.
            this.visible = visible;
            listenToSensor(visible && this.useSensor);
            update();
        }

        private void listenToSensor(boolean listen) {
            if (this.sensorManager == null) {
                return;
            }
            // Unregistering first means a repeated call never registers this listener twice.
            this.sensorManager.unregisterListener(this);
            Sensor sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (listen && sensor != null) {
                this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            this.renderer.handleSensor(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Each event goes to the renderer first, then to the gesture detector, whose
            // DoubleTapListener holds this engine.
            this.renderer.handleTouch(event);
            this.gestureDetector.onTouchEvent(event);
            super.onTouchEvent(event);
        }

        /**
         * Touch moves sway the scene only while the home screen is between its first and last
         * page.
         */
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                                     float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // xOffset runs from 0 on the first home page to 1 on the last.
            this.renderer.touchScale = xOffset;
        }
    }
}
