/*
 * OpenGL ES 2.0 scene renderer that draws a textured nebula background, then a planet, then four
 * rotating asteroid particle fields, then two blended particle layers, every frame. The level
 * number chooses colours, light and planet placement through applyLevel; at the top level the
 * scene is read instead from an XML settings file into a list of planet sprites. The constructor
 * builds the particle systems and models. onSurfaceCreated must then run initScreen, applyLevel
 * and the mesh loads before any onDrawFrame. Sensor and touch handlers change the camera centre
 * and the sway velocity, which the next frame reads.
 */
package com.PelbeTia.asteroids3d;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorEvent;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds the scene state shared by the GL callbacks and the input handlers; onDrawFrame reads
 * fields that only onSurfaceCreated and applyLevel fill in.
 */
public class SpaceRenderer implements GLWallpaperService.GLRenderer {
    public BackgroundRenderer background;

    /**
     * Models built in the constructor; applyLevel writes their ambient values, so it must run
     * after the constructor.
     */
    private ObjModel asteroid1Model, asteroid3Model, asteroid4Model, asteroid5Model, planet2Model, ringModel;
    private int planetResId;

    /**
     * Four asteroid fields that share the same settings except their last-but-one pair of integer
     * arguments, which are swapped between A/C and B/D.
     */
    private ParticleSystem asteroidFieldA;
    private ParticleSystem asteroidFieldB;
    private ParticleSystem asteroidFieldC;
    private ParticleSystem asteroidFieldD;
    /**
     * Created only when still null in initEffects, so this field is kept if initEffects is ever
     * called again.
     */
    private AsteroidField starField;
    /**
     * Built with a reference to the lightColor object current at construction time.
     */
    private ParticleSystem2 haloField;

    /**
     * Package-visible colours set in the constructor and read by collaborating renderers through
     * this object.
     */
    Vector4 hazeColor;
    Vector4 haloColor;

    /**
     * Light and planet positions; applyLevel assigns fresh vectors each time and the sun may be
     * overridden by the settings file.
     */
    private Vector4 sunPosition;
    private Vector4 planetPosition;

    /**
     * Degrees about Z and about Y for the single-planet path; planetTilt keeps its previous value
     * in levels that do not set it.
     */
    private float planetTilt, planetAngle;

    /**
     * Textured meshes loaded in onSurfaceCreated; reset() nulls them and onDrawFrame dereferences
     * them, so a surface must be created again before the next frame.
     */
    private MeshData asteroid1Mesh, asteroid2Mesh, asteroid3Mesh, planetMesh, ringMesh;
    MeshData dustMesh;

    public float sizeScale;

    private float screenSize;
    public int displayMode;

    /**
     * swayVelocity is added to swayAngle each frame and decays by a twentieth per frame; touch
     * drags feed it.
     */
    private float swayAngle, swayVelocity;

    /**
     * Either 90 (portrait) or 0 (landscape); it picks the view rotation and several level
     * positions.
     */
    private int orientation;
    /**
     * Scene level; values above 6 are treated as 6, and 6 switches to the XML-described planets.
     */
    public int level = 0;
    /**
     * Divisor input for sizeScale in initScreen; at 30 or below the divisor is fixed at 100.
     */
    int sizeLevel;

    /**
     * Reset to 0.9 at the start of every applyLevel, so only levels that set it change the
     * default.
     */
    private float planetScale = 0.9f;
    /**
     * Degrees added to planetAngle; grows by 0.05 per frame and wraps to 0 at 360, so one turn
     * takes 7200 frames.
     */
    private float spinAngle = 0.0001f;

    int p = 1;

    boolean showPlanets = true;

    /**
     * Selects which sensor axes map to tiltX and tiltY; 0 to 3, matching the display rotation
     * values when useDisplayRotation is on.
     */
    private int orientationMode = 0;
    /**
     * Latest mapped sensor readings; kept as-is when orientationMode is outside 0 to 3.
     */
    private float tiltX = 0, tiltY = 0;
    /**
     * Multiplier from sensor reading to camera-centre step; setSensorSensitivity stores
     * value/10000.
     */
    private float sensorSensitivity = 0.005f;

    Vector4 lightColor = new Vector4(1.0F, 1.0F, 1.0F, 0.98039216F);
    private Vector4 ambientColor = new Vector4(1.0F, 1.0F, 1.0F, 0.98039216F);
    Vector4 dustColor = new Vector4(0.39607844F, 0.41568628F, 0.44705883F, 0.74509805F);

    /**
     * Only level 5 sets this; it controls whether the ring model is drawn around the single
     * planet.
     */
    private boolean hasRings = false;
    /**
     * Filled only by level 6 from the settings file; each entry is loaded at the end of applyLevel
     * and drawn in onDrawFrame.
     */
    private final ArrayList<AsteroidSprite> planets = new ArrayList<>();
    private final ArrayList<AsteroidSprite> moons = new ArrayList<>();
    public Context context;
    /**
     * Cleared by initScreen.
     */
    public boolean needsReload = false;
    /**
     * Particle speed relative to the default; 1 picks the background's default tint.
     */
    public float speedFactor = 1;

    /**
     * Opens the installed scene file under the external storage root; it throws
     * FileNotFoundException when the file is absent.
     */
    private InputStream openSettingsStream() throws FileNotFoundException {
        return new FileInputStream("" + Environment.getExternalStorageDirectory().toString() + "/Asteroids/Installed/backsettings.xml");
    }

    /**
     * Configures lighting, colours, background texture, planet pose and asteroid ambient levels
     * for a level. It needs background from initScreen, the models from the constructor and
     * orientation set beforehand. It ends by loading every sprite in planets.
     */
    private void applyLevel(int level) {
        // Reset first so a level without its own planetScale does not inherit the previous level's
        // value.
        this.planetScale = 0.9f;
        // Levels above 6 fall into case 6; negative levels match no case and only reset the scale
        // and load planets.
        switch (level > 6 ? 6 : level) {
            case 0: {
                this.lightColor.set(0.5764706F, 0.4862745F, 0.21960784F, 1.0F);
                this.dustColor.set(0.96862745F, 0.8784314F, 0.6117647F, 1.0F);
                // Ambient is copied by value from lightColor, so later edits to one vector do not
                // change the other.
                this.ambientColor.copyFrom(this.lightColor);
                // The background keeps the nebula resource and tint; its texture is loaded later
                // by loadTexture in onSurfaceCreated.
                this.background.setResourceAndColor(R.raw.backnebula, this.lightColor);

                this.sunPosition = this.orientation == 90 ? new Vector4(0.0F, 30.0F, 50.0F, 0.0F) : new Vector4(0.0F, 30.0F, 50.0F, 0.0F);
                this.planetPosition = this.orientation == 90 ? new Vector4(30.0F, 30.0F, -70.0F, 0.0F) : new Vector4(30.0F, 30.0F, -70.0F, 0.0F);

                this.planetResId = R.raw.planet2;
                this.planetAngle = 90.0f;

                this.asteroid1Model.ambient = 0.4f;
                this.asteroid3Model.ambient = 0.4f;
                this.asteroid4Model.ambient = 0.4f;
                this.asteroid5Model.ambient = 0.4f;
                this.planet2Model.ambient = 0.05f;
                this.hasRings = false;
                break;
            }
            case 1: {
                this.lightColor.set(0.41568628F, 0.63529414F, 0.9372549F, 1.0F);
                this.dustColor.set(0.69803923F, 1.0F, 0.9882353F, 1.0F);
                this.ambientColor.copyFrom(this.lightColor);
                this.background.setResourceAndColor(R.raw.mynebula2, this.lightColor);

                // Portrait and landscape use different sun and planet positions here, so the
                // planet sits on a different screen side after rotation.
                this.sunPosition = this.orientation == 90 ? new Vector4(0.0F, 90.0F, 150.0F, 0.0F) : new Vector4(50.0F, 0.0F, 150.0F, 0.0F);
                this.planetPosition = this.orientation == 90 ? new Vector4(-20.0F, -40.0F, -80.0F, 0.0F) : new Vector4(-40.0F, 0.0F, -80.0F, 0.0F);

                this.planetResId = R.raw.planet;
                this.planetTilt = 38.0f;
                this.planetAngle = 0.0f;
                // Level 1 draws the planet four times the default 0.9 size.
                this.planetScale = 3.6f;

                this.asteroid1Model.ambient = 0.4f;
                this.asteroid3Model.ambient = 0.4f;
                this.asteroid4Model.ambient = 0.4f;
                this.asteroid5Model.ambient = 0.4f;
                this.planet2Model.ambient = 0.04f;
                this.hasRings = false;
                break;
            }
            case 2: {
                this.lightColor.set(0.18431373F, 0.40784314F, 0.3764706F, 1.0F);
                this.dustColor.set(0.654902F, 0.92156863F, 0.76862746F, 1.0F);
                this.ambientColor.copyFrom(this.lightColor);
                this.background.setResourceAndColor(R.raw.mynebula1, this.lightColor);

                this.sunPosition = this.orientation == 90 ? new Vector4(-50.0F, 90.0F, 100.0F, 0.0F) : new Vector4(50.0F, 60.0F, 100.0F, 0.0F);
                this.planetPosition = this.orientation == 90 ? new Vector4(15.0F, -10.0F, -40.0F, 0.0F) : new Vector4(-20.0F, -10.0F, -40.0F, 0.0F);

                // Tilt flips sign with orientation in level 2 only.
                this.planetTilt = this.orientation == 90 ? -38.0f : 38.0f;
                this.planetResId = R.raw.planet3;
                this.planetAngle = 180.0f;

                this.asteroid1Model.ambient = 0.5f;
                this.asteroid3Model.ambient = 0.5f;
                this.asteroid4Model.ambient = 0.5f;
                this.asteroid5Model.ambient = 0.5f;
                this.planet2Model.ambient = 0.5f;
                this.hasRings = false;
                break;
            }
            case 3: {
                this.lightColor.set(0.36078432F, 0.23921569F, 0.5294118F, 1.0F);
                this.dustColor.set(0.7529412F, 0.6313726F, 0.92156863F, 1.0F);
                this.ambientColor.copyFrom(this.lightColor);
                this.background.setResourceAndColor(R.raw.nebula4, this.lightColor);

                this.sunPosition = this.orientation == 90 ? new Vector4(50.0F, 50.0F, 0.0F, 0.0F) : new Vector4(50.0F, 50.0F, 0.0F, 0.0F);
                this.planetPosition = this.orientation == 90 ? new Vector4(0.0F, -15.0F, -60.0F, 0.0F) : new Vector4(-15.0F, 0.0F, -60.0F, 0.0F);

                this.planetResId = R.raw.planet3;
                this.planetTilt = 38.0f;
                this.planetAngle = 0.0f;
                this.planetScale = 1.35f;

                this.asteroid1Model.ambient = 0.4f;
                this.asteroid3Model.ambient = 0.4f;
                this.asteroid4Model.ambient = 0.4f;
                this.asteroid5Model.ambient = 0.4f;
                this.planet2Model.ambient = 0.1f;
                this.hasRings = false;
                break;
            }
            case 4: {
                this.lightColor.set(0.45490196F, 0.57254905F, 0.9647059F, 1.0F);
                this.dustColor.set(0.9490196F, 0.6901961F, 0.9647059F, 1.0F);
                this.ambientColor.copyFrom(this.lightColor);
                this.background.setResourceAndColor(R.raw.mynebula3, this.lightColor);

                this.sunPosition = this.orientation == 90 ? new Vector4(0.0F, 30.0F, 50.0F, 0.0F) : new Vector4(50.0F, 0.0F, 50.0F, 0.0F);
                this.planetPosition = this.orientation == 90 ? new Vector4(-30.0F, 30.0F, -80.0F, 0.0F) : new Vector4(-30.0F, 0.0F, -80.0F, 0.0F);

                this.planetResId = R.raw.planet;
                this.planetTilt = 5.0f;
                this.planetAngle = 0.0f;

                this.asteroid1Model.ambient = 0.4f;
                this.asteroid3Model.ambient = 0.4f;
                this.asteroid4Model.ambient = 0.4f;
                this.asteroid5Model.ambient = 0.4f;
                this.planet2Model.ambient = 0.05f;
                this.hasRings = false;
                break;
            }
            case 5: {
                this.lightColor.set(0.27058825F, 0.48235294F, 0.5254902F, 1.0F);
                this.dustColor.set(0.7764706F, 0.9882353F, 0.99215686F, 1.0F);
                this.ambientColor.copyFrom(this.lightColor);
                this.background.setResourceAndColor(R.raw.nebula6, this.lightColor);

                this.sunPosition = this.orientation == 90 ? new Vector4(50.0F, 50.0F, 0.0F, 0.0F) : new Vector4(50.0F, 50.0F, 0.0F, 0.0F);
                this.planetPosition = this.orientation == 90 ? new Vector4(-15.0F, -25.0F, -80.0F, 0.0F) : new Vector4(-25.0F, -20.0F, -80.0F, 0.0F);

                this.planetResId = R.raw.planet3;
                this.planetTilt = 16.0f;
                this.planetAngle = 0.0f;
                this.planetScale = 2.2f;
                // The only level that turns on the ring model.
                this.hasRings = true;

                this.asteroid1Model.ambient = 0.2f;
                this.asteroid3Model.ambient = 0.2f;
                this.asteroid4Model.ambient = 0.2f;
                this.asteroid5Model.ambient = 0.2f;
                this.planet2Model.ambient = 0.1f;
                break;
            }
            case 6: {
                this.planetResId = R.raw.planet3;
                // Resource 0 is passed with the current lightColor; in this level the colours may
                // then be replaced by the settings file.
                this.background.setResourceAndColor(0, this.lightColor);

                this.sunPosition = this.orientation == 90 ? new Vector4(50.0F, 50.0F, 0.0F, 0.0F) : new Vector4(50.0F, 50.0F, 0.0F, 0.0F);
                this.planetPosition = this.orientation == 90 ? new Vector4(0.0F, 0.0F, -60.0F, 0.0F) : new Vector4(0.0F, 0.0F, -60.0F, 0.0F);

                // With planetResId 0, onSurfaceCreated skips the single planet mesh, because it
                // loads that mesh only when level is below 6.
                this.planetResId = 0;
                this.planetTilt = 38.0f;
                this.planetAngle = 0.0f;
                this.planetScale = 1.45f;

                this.asteroid1Model.ambient = 0.3f;
                this.asteroid3Model.ambient = 0.3f;
                this.asteroid4Model.ambient = 0.3f;
                this.asteroid5Model.ambient = 0.3f;
                this.planet2Model.ambient = 0.04f;
                this.hasRings = false;

                // Both lists are emptied so reloading the level does not duplicate sprites.
                this.planets.clear();
                this.moons.clear();

                // Scene description is read from the installed settings file
                try {
                    // A namespace-aware pull parser reads the whole settings file event by event;
                    // the attribute reads pass a null namespace.
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser parser = factory.newPullParser();

                    try {
                        // A failure to open or set the input is only printed, and the event loop
                        // below still runs on the parser.
                        parser.setInput(this.openSettingsStream(), "utf-8");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // i counts handled planet end tags and serves as the index of the sprite just
                    // appended to planets.
                    for(int i = 0; parser.getEventType() != XmlPullParser.END_DOCUMENT; parser.next()) {
                        // At a sun end tag, the position and an RGB light colour in 0 to 255 are
                        // read; for example r=255 gives 1.0.
                        if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("sun".trim())) {
                            try {
                                this.sunPosition = new Vector4(
                                        Float.parseFloat(parser.getAttributeValue(null, "xpos".trim())),
                                        Float.parseFloat(parser.getAttributeValue(null, "ypos".trim())),
                                        Float.parseFloat(parser.getAttributeValue(null, "zpos".trim())),
                                        0.0F);
                                // lightColor is replaced by a new vector rather than modified.
                                this.lightColor = new Vector4(Float.parseFloat(parser.getAttributeValue(null, "r".trim())) / 255.0F, Float.parseFloat(parser.getAttributeValue(null, "g".trim())) / 255.0F, Float.parseFloat(parser.getAttributeValue(null, "b".trim())) / 255.0F, 1.0F);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Ambient and dust colours follow the light colour unless later
                            // asteroids or dust elements override them.
                            this.ambientColor.copyFrom(this.lightColor);
                            this.dustColor.copyFrom(this.lightColor);
                        } else if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("planet".trim())) {
                            try {
                                // The sprite starts tinted with the current light colour, which
                                // colorR/G/B may replace below.
                                this.planets.add(new AsteroidSprite());
                                this.planets.get(i).setColor(this.lightColor);
                                this.planets.get(i).setPosition(
                                        Float.parseFloat(parser.getAttributeValue(null, "xpos".trim())),
                                        Float.parseFloat(parser.getAttributeValue(null, "ypos".trim())),
                                        Float.parseFloat(parser.getAttributeValue(null, "zpos".trim())));

                                try {
                                    // Percent to fraction: ambient=40 gives alpha 0.4; a missing
                                    // attribute makes parseFloat throw, giving 0.5.
                                    this.planets.get(i).setAlpha(Float.parseFloat(parser.getAttributeValue(null, "ambient")) / 100.0F);
                                } catch (Exception ex) {
                                    this.planets.get(i).setAlpha(0.5F);
                                }

                                try {
                                    // Boolean.parseBoolean returns false for null or any text
                                    // other than true in any case, so a missing ring attribute
                                    // means no glow.
                                    this.planets.get(i).setHasGlow(Boolean.parseBoolean(parser.getAttributeValue(null, "ring")));
                                } catch (Exception ex) {
                                    this.planets.get(i).setHasGlow(false);
                                }

                                // Ring alpha and texture are read only for sprites marked with a
                                // ring.
                                if (this.planets.get(i).hasGlow()) {
                                    try {
                                        this.planets.get(i).setGlowAlpha(Float.parseFloat(parser.getAttributeValue(null, "ringambient")) / 100.0F);
                                    } catch (Exception ex) {
                                        this.planets.get(i).setGlowAlpha(0.5F);
                                    }

                                    try {
                                        this.planets.get(i).setSecondFileName(parser.getAttributeValue(null, "ringtexture"));
                                    } catch (Exception ex) {
                                        this.planets.get(i).setHasGlow(false);
                                    }
                                }

                                // angle and size have no fallback; size is a percentage, so
                                // size=150 gives scale 1.5.
                                this.planets.get(i).setRotation(Float.parseFloat(parser.getAttributeValue(null, "angle")));
                                this.planets.get(i).setScale(Float.parseFloat(parser.getAttributeValue(null, "size")) / 100.0F);

                                try {
                                    // A missing objectFileName attribute passes null here without
                                    // throwing.
                                    this.planets.get(i).createRenderer(this.context, parser.getAttributeValue(null, "objectFileName"));
                                } catch (Exception ex) {
                                    this.planets.get(i).createRenderer(this.context, null);
                                }

                                try {
                                    // planetTextureName is passed through as read, even when
                                    // absent.
                                    this.planets.get(i).setFileName(parser.getAttributeValue(null, "planetTextureName"));
                                } catch (Exception ex) {
                                    this.planets.get(i).setFileName("planet.pkm");
                                }

                                try {
                                    // rotationSpeed defaults to 5 when missing or not a number.
                                    this.planets.get(i).setSpinSpeed(Float.parseFloat(parser.getAttributeValue(null, "rotationSpeed")));
                                } catch (Exception ex) {
                                    this.planets.get(i).setSpinSpeed(5.0F);
                                }

                                try {
                                    this.planets.get(i).setAdditive(Boolean.parseBoolean(parser.getAttributeValue(null, "planetTransparent")));
                                } catch (Exception ex) {
                                    this.planets.get(i).setAdditive(false);
                                }

                                // An explicit colorR/G/B triple in 0 to 255 replaces the light
                                // tint; any missing channel sets a null colour instead.
                                try {
                                    this.planets.get(i).setColor(
                                            Float.parseFloat(parser.getAttributeValue(null, "colorR")) / 255.0F,
                                            Float.parseFloat(parser.getAttributeValue(null, "colorG")) / 255.0F,
                                            Float.parseFloat(parser.getAttributeValue(null, "colorB")) / 255.0F);
                                } catch (Exception ex) {
                                    this.planets.get(i).setColor((Vector4) null);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Incremented even when the sprite setup above failed partway, keeping
                            // i equal to the number of sprites appended.
                            i++;
                        } else if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("asteroids")) {
                            // Unlike sun, planet and dust, the asteroids element is read at its
                            // start tag; its r/g/b replace the ambient colour used for the
                            // asteroid fields.
                            try {
                                this.ambientColor = new Vector4(
                                        Float.parseFloat(parser.getAttributeValue(null, "r")) / 255.0F,
                                        Float.parseFloat(parser.getAttributeValue(null, "g")) / 255.0F,
                                        Float.parseFloat(parser.getAttributeValue(null, "b")) / 255.0F,
                                        1.0f);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // One ambient percentage is applied to all four asteroid models;
                            // ambient=30 gives 0.3, which is also the fallback.
                            try {
                                this.asteroid1Model.ambient = Float.parseFloat(parser.getAttributeValue(null, "ambient")) / 100.0F;
                                this.asteroid3Model.ambient = Float.parseFloat(parser.getAttributeValue(null, "ambient")) / 100.0F;
                                this.asteroid4Model.ambient = Float.parseFloat(parser.getAttributeValue(null, "ambient")) / 100.0F;
                                this.asteroid5Model.ambient = Float.parseFloat(parser.getAttributeValue(null, "ambient")) / 100.0F;
                            } catch (Exception ex) {
                                this.asteroid1Model.ambient = 0.3F;
                                this.asteroid3Model.ambient = 0.3F;
                                this.asteroid4Model.ambient = 0.3F;
                                this.asteroid5Model.ambient = 0.3F;
                            }
                        } else if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("dust")) {
                            // The dust colour falls back to a copy of the current light colour.
                            try {
                                this.dustColor = new Vector4(
                                        Float.parseFloat(parser.getAttributeValue(null, "r")) / 255.0F,
                                        Float.parseFloat(parser.getAttributeValue(null, "g")) / 255.0F,
                                        Float.parseFloat(parser.getAttributeValue(null, "b")) / 255.0F,
                                        1.0F);
                            } catch (Exception ex) {
                                this.dustColor = new Vector4(this.lightColor);
                            }
                        }
                    }
                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                } catch (XmlPullParserException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Runs for every level, loading each sprite present in planets with the application
        // context.
        for (int i = 0; i < this.planets.size(); ++i) {
            this.planets.get(i).load(this.context.getApplicationContext());
        }
    }

    /**
     * Allocates the matrices and default colours, places the camera at z=3 and builds particle
     * systems and models. GL objects wait for onSurfaceCreated.
     */
    SpaceRenderer(Context context) {
        this.context = context;

        // Matrices are allocated once and reused every frame to avoid per-frame garbage.
        this.viewMatrix = new float[16];
        this.planetMatrix = new float[16];
        this.hazeColor = new Vector4(0.972549F, 0.78431374F, 0.68235296F, 1.0F);
        this.haloColor = new Vector4(0.5529412F, 0.57254905F, 0.627451F, 0.98039216F);
        this.tempMatrix = new float[16];
        this.modelViewMatrix = new float[16];
        this.projectionMatrix = new float[16];
        this.mvpMatrix = new float[16];

        Matrix.setIdentityM(this.viewMatrix, 0);

        // The camera is set before initEffects and before updateMatrix is first used below.
        this.camera = new Camera();
        this.camera.center.x = 0.0F;
        this.camera.center.y = 0.0F;
        this.camera.center.z = 3.0F;

        // Also loads the OBJ models, which applyLevel needs later.
        this.initEffects();

        // Initial model-view is the camera matrix times the identity view, so onSurfaceChanged has
        // a defined matrix to combine before the first frame.
        Matrix.multiplyMM(this.modelViewMatrix, 0, this.camera.updateMatrix(), 0, this.viewMatrix, 0);
    }

    /**
     * Used only when useDisplayRotation asks for the display rotation.
     */
    private WindowManager getWindowManager() { return (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE); }

    /**
     * Each model is read by file name through the application context; shader programs are set up
     * later in onSurfaceCreated.
     */
    private void loadAsteroidModels() {
        this.asteroid1Model = new ObjModel(this.context.getApplicationContext(), "asteroid1.obj", false);
        this.asteroid3Model = new ObjModel(this.context.getApplicationContext(), "asteroid3.obj", false);
        this.asteroid4Model = new ObjModel(this.context.getApplicationContext(), "asteroid4.obj", false);
        this.asteroid5Model = new ObjModel(this.context.getApplicationContext(), "asteroid5.obj", false);
        this.ringModel = new ObjModel(this.context.getApplicationContext(), "rings.obj", false);
        this.planet2Model = new ObjModel(this.context.getApplicationContext(), "planet2.obj", false);
    }

    /**
     * Creates the four asteroid fields, the halo field and the star field, then the models.
     */
    private void initEffects() {
        this.asteroidFieldA = new ParticleSystem(40, 1.5F, 0.5F, 10, -10, 0.0F);
        this.asteroidFieldB = new ParticleSystem(40, 1.5F, 0.5F, -10, 10, 0.0F);
        this.asteroidFieldC = new ParticleSystem(40, 1.5F, 0.5F, 10, -10, 0.0F);
        this.asteroidFieldD = new ParticleSystem(40, 1.5F, 0.5F, -10, 10, 0.0F);

        // The halo field receives the lightColor object current at this moment.
        this.haloField = new ParticleSystem2(65, 10.0f, 10.0f, 1.5f, -10, 10, 0.0f, lightColor);
        if (this.starField == null) {
            this.starField = new AsteroidField(20, 10.0F, 1.0F, 0.01F, 10, -10, -0.43F, this.lightColor);
        }

        this.loadAsteroidModels();
    }

    Vector4 getSunPosition() {
        return this.sunPosition;
    }

    /**
     * Applies the same particle count to all four asteroid fields.
     */
    void setDensity(int value) {
        this.asteroidFieldA.setParticleCount(value);
        this.asteroidFieldB.setParticleCount(value);
        this.asteroidFieldC.setParticleCount(value);
        this.asteroidFieldD.setParticleCount(value);
    }

    /**
     * Stores level and width, derives sizeScale, creates a new background renderer and clears
     * needsReload. applyLevel depends on the background made here.
     */
    void initScreen(int level, int displayMode, int screenWidth) {
        this.level = level;
        this.screenSize = screenWidth;

        // Integer division happens before the cast: with sizeLevel 90 and width 1080, 90/30*100 is
        // 300, so sizeScale is 3.6; sizeLevel 45 gives 100 and 10.8.
        this.sizeScale = this.screenSize / (float)(this.sizeLevel / 30 * 100);
        // For sizeLevel 30 or below, the divisor is fixed at 100, so a width of 1080 gives 10.8
        // whatever the earlier line produced.
        if (this.sizeLevel <= 30)
            this.sizeScale = this.screenSize / (float)100;

        this.displayMode = displayMode;

        // A new background object replaces any earlier one on each call.
        this.background = new BackgroundRenderer(context, 70.0F, 35.0F, -40.0F);

        this.needsReload = false;
    }

    /**
     * Turns a sensor reading into a small camera-centre shift, clamped to a 0.3 square around the
     * origin. Each event adds tilt times sensitivity, so with tiltX 10 and sensitivity 0.005 the
     * centre moves 0.05 up until the clamp.
     */
    void handleSensor(SensorEvent event) {
        // Sensors other than type 4 use the first axis mapping, with the vertical reading shifted
        // by 7; type 4 readings are used unshifted.
        if (event.sensor.getType() != 4) {
            // Each mode swaps or negates the two axes to follow screen rotation; a mode outside 0
            // to 3 leaves the previous tilts in place.
            switch(this.orientationMode) {
                case 0:
                    this.tiltY = event.values[0];
                    this.tiltX = event.values[1] - 7.0F;
                    break;
                case 1:
                    this.tiltY = -event.values[1];
                    this.tiltX = event.values[0] - 7.0F;
                    break;
                case 2:
                    this.tiltY = -event.values[0];
                    this.tiltX = -event.values[1] - 7.0F;
                    break;
                case 3:
                    this.tiltY = event.values[1];
                    this.tiltX = -event.values[0] - 7.0F;
            }
        } else {
            switch(this.orientationMode) {
                case 0:
                    this.tiltX = event.values[0];
                    this.tiltY = event.values[1];
                    break;
                case 1:
                    this.tiltX = -event.values[1];
                    this.tiltY = event.values[0];
                    break;
                case 2:
                    this.tiltX = -event.values[0];
                    this.tiltY = -event.values[1];
                    break;
                case 3:
                    this.tiltX = event.values[1];
                    this.tiltY = -event.values[0];
            }
        }

        // tiltX moves the centre vertically and tiltY moves it horizontally in the opposite sign.
        this.camera.center.y += this.tiltX * this.sensorSensitivity;
        this.camera.center.x -= this.tiltY * this.sensorSensitivity;
        // The comparison is against the double 0.3; the stored clamp value is the float 0.3.
        if (this.camera.center.y >= 0.3D) {
            this.camera.center.y = 0.3F;
        }

        if (this.camera.center.y <= -0.3D) {
            this.camera.center.y = -0.3F;
        }

        if (this.camera.center.x >= 0.3D) {
            this.camera.center.x = 0.3F;
        }

        if (this.camera.center.x <= -0.3D) {
            this.camera.center.x = -0.3F;
        }

    }

    /**
     * Horizontal drags add to swayVelocity; lastTouchX is recorded on every event, so a drag's
     * first move is measured from the previous touch.
     */
    void handleTouch(MotionEvent event) {
        float pull;
        // Only action code 2 changes velocity; other actions just record the position.
        if (event.getAction() == 2) {
            // The drag counts only while touchScale lies strictly between 0 and 1; otherwise the
            // pull is zero.
            if (this.touchScale > 0.0F && this.touchScale < 1.0F) {
                pull = event.getX() - this.lastTouchX;
            } else {
                pull = 0.0F;
            }

            // A 200-pixel drag to the right lowers the velocity by 0.1; the result is clamped to
            // plus or minus 0.55.
            this.swayVelocity -= pull * 0.0005F;
            if (this.swayVelocity >= 0.55F) {
                this.swayVelocity = 0.55F;
            }

            if (this.swayVelocity <= -0.55F) {
                this.swayVelocity = -0.55F;
            }
        }

        this.lastTouchX = event.getX();
    }

    /**
     * Stops the sway and drops the mesh references; onSurfaceCreated must rebuild them before
     * onDrawFrame runs again.
     */
    void reset() {
        this.swayVelocity = 0.0F;
        this.asteroid1Mesh = null;
        this.asteroid2Mesh = null;
        this.asteroid3Mesh = null;
        this.planetMesh = null;
        this.ringMesh = null;
        this.dustMesh = null;
    }

    /**
     * Values below 10 are raised to 10, so the smallest sensitivity is 0.001; a value of 50 gives
     * the default 0.005.
     */
    public void setSensorSensitivity(int value) {
        if (value < 10)
            value = 10;

        this.sensorSensitivity = value / 10000F;
    }

    /**
     * Advances spin and sway, then draws background, planet or planet sprites, asteroid fields and
     * blended layers in that order with the matching GL state for each.
     */
    @Override
    public void onDrawFrame(GL10 unused) {
        this.spinAngle += 0.05F;
        if (this.spinAngle >= 360.0F) {
            this.spinAngle = 0.0F;
        }

        // The sway angle is clamped to plus or minus 4 degrees.
        this.swayAngle += this.swayVelocity;
        if (this.swayAngle >= 4.0F) {
            this.swayAngle = 4.0F;
        }

        if (this.swayAngle <= -4.0F) {
            this.swayAngle = -4.0F;
        }

        // Decay by one twentieth per frame: 0.55 becomes 0.5225, then about 0.496; it shrinks
        // toward zero without reaching it exactly.
        if (this.swayVelocity != 0.0D) {
            this.swayVelocity -= this.swayVelocity / 20.0F;
        }

        GLES20.glClearDepthf(1.0f);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        // Clears with the colour and depth values set just above.
        GLES20.glClear(16640);

        // Portrait (orientation 90) rotates the view 90 degrees about Z; orientation 0 leaves it
        // as identity in every branch.
        Matrix.setIdentityM(this.viewMatrix, 0);
        if (this.level < 6) {
            Matrix.rotateM(this.viewMatrix, 0, (float) this.orientation, 0, 0, 1);
        } else {
            if (this.orientation == 0) {
                Matrix.rotateM(this.viewMatrix, 0, (float) this.orientation, 0, 0, -1);
            } else {
                Matrix.rotateM(this.viewMatrix, 0, (float) this.orientation, 0, 0, 1);
            }
        }

        // The view MVP is used only for the background; the planet path rebuilds model-view from
        // its own matrix.
        Matrix.multiplyMM(this.modelViewMatrix, 0, this.camera.updateMatrix(), 0, this.viewMatrix, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelViewMatrix, 0);
        // Depth testing is off while the background is drawn.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        this.background.render(this, this.viewMatrix, this.mvpMatrix, false);
        if (this.showPlanets) {
            if (this.level < 6) {
                // rotateM and scaleM multiply on the right, so vertices are scaled, spun about Y,
                // tilted about Z and then moved to planetPosition.
                Matrix.setIdentityM(this.planetMatrix, 0);
                Matrix.translateM(this.planetMatrix, 0, this.planetPosition.x, this.planetPosition.y, this.planetPosition.z);
                Matrix.rotateM(this.planetMatrix, 0, this.planetTilt, 0.0F, 0.0F, 1.0F);
                Matrix.rotateM(this.planetMatrix, 0, this.planetAngle + this.spinAngle, 0.0F, 1.0F, 0.0F);
                Matrix.scaleM(this.planetMatrix, 0, this.planetScale, this.planetScale, this.planetScale);

                // The camera matrix is combined with the planet matrix alone, without viewMatrix.
                Matrix.multiplyMM(this.modelViewMatrix, 0, this.camera.updateMatrix(), 0, this.planetMatrix, 0);
                Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelViewMatrix, 0);
                // Depth test and back-face culling are on for the solid planet.
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                GLES20.glEnable(GLES20.GL_CULL_FACE);
                // The trailing arguments pass sun position, camera centre, light colour and the
                // planet texture; planetMesh must exist, so this path requires level below 6 at
                // surface creation.
                this.planet2Model.draw(
                        this.mvpMatrix,
                        this.sunPosition.x, this.sunPosition.y, this.sunPosition.z,
                        this.camera.center.x, this.camera.center.y, this.camera.center.z,
                        this.lightColor,
                        this.planetMesh.getTextureId(),
                        0.0F
                );
                // The rings reuse the planet's MVP, so they share its tilt, spin and scale.
                if (this.hasRings) {
                    GLES20.glEnable(GLES20.GL_BLEND);
                    // Additive-style blend for the rings: source colour at full weight plus the
                    // destination weighted by source alpha.
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_SRC_ALPHA);
                    this.ringModel.draw(
                            this.mvpMatrix,
                            this.sunPosition.x, this.sunPosition.y, this.sunPosition.z,
                            this.camera.center.x, this.camera.center.y, this.camera.center.z,
                            this.lightColor,
                            this.ringMesh.getTextureId(),
                            0.0F
                    );
                    GLES20.glDisable(GLES20.GL_BLEND);
                }
            } else {
                // Level 6 draws each sprite, passing the planet and ring models; moons get no
                // planet model.
                for (int i = 0; i < this.planets.size(); ++i) {
                    this.planets.get(i).draw(this, this.planet2Model, this.ringModel);
                }

                for (int i = 0; i < this.moons.size(); ++i) {
                    this.moons.get(i).draw(this, null, this.ringModel);
                }
            }
        }

        // Asteroids are drawn solid with culling and depth test, after the planet.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // Fields cross model and texture: A uses model 1 with mesh 3's texture, B uses model 3
        // with mesh 1's texture, and C and D share mesh 2's texture.
        this.asteroidFieldA.draw(this.swayVelocity, this.camera, this, this.ambientColor, this.asteroid1Model, this.asteroid3Mesh.getTextureId());
        this.asteroidFieldB.draw(this.swayVelocity, this.camera, this, this.ambientColor, this.asteroid3Model, this.asteroid1Mesh.getTextureId());
        this.asteroidFieldC.draw(this.swayVelocity, this.camera, this, this.ambientColor, this.asteroid1Model, this.asteroid2Mesh.getTextureId());
        this.asteroidFieldD.draw(this.swayVelocity, this.camera, this, this.ambientColor, this.asteroid3Model, this.asteroid2Mesh.getTextureId());

        // The halo and star layers blend as premultiplied alpha and are drawn last over the solid
        // geometry.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.haloField.draw(this.swayVelocity, this.camera, this, false);
        this.starField.draw(this.swayVelocity, this.camera, this, false);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Sets the viewport, picks portrait or landscape frustum bounds and the sensor axis mode, and
     * refreshes the MVP.
     */
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // For portrait 1080x1920 the ratio is 0.5625, giving vertical bounds of about plus or
        // minus 0.0978 with horizontal bounds of plus or minus 0.055.
        float ratio = (float)width / (float)height;
        // A width smaller than the height means portrait, which sets orientation 90 and sensor
        // mode 0.
        if (width < height) {
            this.camera.scale = -0.055F;
            this.camera.rotX = 0.055F;
            this.camera.rotZ = -0.055F / ratio;
            this.camera.rotY = 0.055F / ratio;
            this.orientationMode = 0;
            this.orientation = 90;
        } else {
            // Landscape widens the horizontal bounds instead: 1920x1080 gives about plus or minus
            // 0.0978 across and 0.055 vertically.
            this.camera.scale = -0.055F * ratio;
            this.camera.rotX = ratio * 0.055F;
            this.camera.rotZ = -0.055F;
            this.camera.rotY = 0.055F;
            this.orientation = 0;
            this.orientationMode = 1;
        }

        // camera.scale, rotX, rotZ and rotY serve as the frustum's left, right, bottom and top,
        // with near 0.1 and far 420.
        Matrix.frustumM(this.projectionMatrix, 0, this.camera.scale, this.camera.rotX, this.camera.rotZ, this.camera.rotY, 0.1F, 420.0F);
        // Uses whatever model-view the constructor or the last frame left behind.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelViewMatrix, 0);
        // When enabled, the display rotation overrides the mode chosen above.
        if (this.useDisplayRotation) {
            this.orientationMode = this.getWindowManager().getDefaultDisplay().getRotation();
        }

    }

    /**
     * Creates the meshes, sets up screen and level, compiles the model and particle shaders,
     * resets the asteroid fields and loads every raw mesh and the background texture. It must
     * finish before the first onDrawFrame.
     */
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // The mesh objects are created first so the load calls below have targets.
        this.dustMesh = new MeshData();
        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);

        this.asteroid1Mesh = new MeshData();
        this.asteroid2Mesh = new MeshData();
        this.asteroid3Mesh = new MeshData();

        // initScreen creates the background, which applyLevel needs. screenSize goes through an
        // int cast, so any fraction is dropped. onSurfaceChanged comes later, so the orientation
        // that applyLevel reads is taken from the configuration here.
        this.initScreen(this.level, this.displayMode, (int)this.screenSize);
        this.orientation = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0;
        this.applyLevel(this.level);

        // Program 1 for the ring model and program 0 for the solid models.
        this.asteroid1Model.setupProgram(0);
        this.asteroid3Model.setupProgram(0);
        this.asteroid4Model.setupProgram(0);
        this.asteroid5Model.setupProgram(0);
        this.planet2Model.setupProgram(0);
        this.ringModel.setupProgram(1);
        // Shader setup for the two blended particle layers needs the GL context that now exists.
        this.haloField.initShaders();
        this.starField.initShaders();

        // The fields are reset before their size ranges are set.
        this.asteroidFieldA.reset();
        this.asteroidFieldB.reset();
        this.asteroidFieldC.reset();
        this.asteroidFieldD.reset();
        // Each field gets its own size range: A 30, B 40, C 10, D 15.
        this.asteroidFieldA.sizeRange = 30;
        this.asteroidFieldB.sizeRange = 40;
        this.asteroidFieldC.sizeRange = 10;
        this.asteroidFieldD.sizeRange = 15;

        // Each raw mesh stream is closed right after loading; a close failure is only printed.
        InputStream asteroid1MeshInput = this.context.getApplicationContext().getResources().openRawResource(R.raw.asteroid1);
        this.asteroid1Mesh.load(asteroid1MeshInput);
        try {
            asteroid1MeshInput.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        InputStream asteroid2MeshInput = this.context.getApplicationContext().getResources().openRawResource(R.raw.asteroid2);
        this.asteroid2Mesh.load(asteroid2MeshInput);
        try {
            asteroid2MeshInput.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        InputStream asteroid3MeshInput = this.context.getApplicationContext().getResources().openRawResource(R.raw.asteroid3);
        this.asteroid3Mesh.load(asteroid3MeshInput);
        try {
            asteroid3MeshInput.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        InputStream dustMeshInput = this.context.getApplicationContext().getResources().openRawResource(R.raw.dust);
        this.dustMesh.load(dustMeshInput);
        try {
            dustMeshInput.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // The single planet mesh comes from the planetResId chosen by applyLevel and is loaded
        // only below level 6, where that id is not 0.
        if (this.level < 6) {
            this.planetMesh = new MeshData();
            InputStream planetMeshInput = this.context.getApplicationContext().getResources().openRawResource(this.planetResId);
            try {
                this.planetMesh.load(planetMeshInput);
                planetMeshInput.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // The ring mesh is loaded at every level because both drawing paths pass ringModel.
        this.ringMesh = new MeshData();
        InputStream ringMeshInput = this.context.getApplicationContext().getResources().openRawResource(R.raw.rings);
        this.ringMesh.load(ringMeshInput);
        try {
            ringMeshInput.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Last step, after applyLevel has given the background its resource and tint.
        this.background.loadTexture();
    }

    /**
     * Camera whose centre is moved by handleSensor and whose bounds are set by onSurfaceChanged.
     */
    Camera camera;
    public float[] viewMatrix;
    /**
     * Per-frame transform of the single planet, rebuilt from identity in onDrawFrame.
     */
    private float[] planetMatrix;
    public float[] tempMatrix;
    public float[] modelViewMatrix;
    public float[] projectionMatrix;
    public float[] mvpMatrix;
    /**
     * When true, onSurfaceChanged takes orientationMode from the display rotation.
     */
    boolean useDisplayRotation = false;

    /**
     * Written from outside this code; handleTouch counts drags only while it lies between 0 and 1,
     * exclusive.
     */
    float touchScale;
    /**
     * X of the previous touch event, the origin for the next drag delta.
     */
    private float lastTouchX;
}
