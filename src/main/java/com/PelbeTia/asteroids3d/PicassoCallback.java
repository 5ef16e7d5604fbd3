/*
 * Picasso load callback that prints a message on failure and ignores success.
 */
package com.PelbeTia.asteroids3d;

import com.squareup.picasso.Callback;

class PicassoCallback implements Callback
{
    final AppsAdapter adapter;

    PicassoCallback(AppsAdapter adapter)
    {
        this.adapter = adapter;
    }
    @Override
    public void onSuccess()
    {}

    @Override
    public void onError()
    {
        System.out.println ("Picasso not loading");
    }
}
