/*
 * Picasso load callback bound to an EntryAdapter whose success and error handlers both do nothing.
 */
package com.PelbeTia.asteroids3d;

import com.squareup.picasso.Callback;

class ImageLoadCallback2 implements Callback {
    final EntryAdapter owner;

    ImageLoadCallback2(EntryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }
}
