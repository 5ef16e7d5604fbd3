/*
 * Picasso load callback: a successful load does nothing, and a failed load prints a message to
 * standard output.
 */
package com.PelbeTia.asteroids3d;

class ImageLoadCallback implements com.squareup.picasso.Callback {
    final ImageGridAdapter target;

    ImageLoadCallback(ImageGridAdapter imageGridAdapter) {
        target = imageGridAdapter;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {
        System.out.println("Picasso not loading");
    }
}
