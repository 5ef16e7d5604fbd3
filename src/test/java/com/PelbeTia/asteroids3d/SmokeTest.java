package com.PelbeTia.asteroids3d;

import static org.junit.Assert.*;

import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launcherOpensStart() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("Asteroids 3D", ((TextView) a.findViewById(R.id.actionbar_textview)).getText().toString());
    }

    @Test
    public void wallpaper() {
        PelbeTiaWallpaperService s = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
        PelbeTiaWallpaperService.WallpaperEngine e = (PelbeTiaWallpaperService.WallpaperEngine) s.onCreateEngine();
        e.onCreate(e.getSurfaceHolder());
        e.onSurfaceCreated(e.getSurfaceHolder());
        e.onSurfaceChanged(e.getSurfaceHolder(), 0, 480, 800);
        e.onVisibilityChanged(true);
        standin.GLSurfaceViewStandIn gl = org.robolectric.shadow.api.Shadow.extract(e.surface);
        assertTrue(gl.getFramesDrawn() > 0);
    }
}
