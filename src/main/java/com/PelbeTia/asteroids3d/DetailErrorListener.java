package com.PelbeTia.asteroids3d;

class DetailErrorListener implements c.a.a.s.a_2 {

    /*
     * variables
     */
    final DetailActivity activity;

    /*
     * constructor
     */
    DetailErrorListener(DetailActivity activity) {

        this.activity = activity;
    }

    /*
     * method interface
     */
    @Override
    public void a(c.a.a.x error) {

        // The error is only printed, and the detail screen is left unchanged.
        error.printStackTrace();
    }
}
