package com.PelbeTia.asteroids3d;

/**
 * Keeps a message that is printed, with an "Error: " prefix, only when onError() is called.
 */
class DetailCallback implements com.squareup.picasso.Callback {

    /*
     * variables
     */
    final DetailActivity activity;
    final String message;

    /*
     * constructor
     */
    DetailCallback(DetailActivity activity, String message) {

        this.activity = activity;
        this.message = message;
    }

    /*
     * method interface
     */
    @Override
    public void onSuccess() {

        activity.showBlurredBackground();
    }

    @Override
    public void onError() {
        System.out.println("Error: " + message);
    }
}
