/*
 * Forwards the "level" extra of each received broadcast to the wallpaper engine, passing 0 when
 * the extra is absent.
 */
package com.PelbeTia.asteroids3d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver
{
    final PelbeTiaWallpaperService.WallpaperEngine engine;

    BatteryReceiver(PelbeTiaWallpaperService.WallpaperEngine engine) {
        this.engine = engine;
    }






    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.engine.setBatteryLevel(intent.getIntExtra("level", 0));
    }
}//end receiver
