package com.PelbeTia.asteroids3d;

/**
 * Handles each reported error only by printing its stack trace.
 */
class ErrorLogger implements c.a.a.s.a_2 {
    final DetailActivity activity;

     ErrorLogger(DetailActivity activity) {

        this.activity=activity;

    }

    @Override
    public void a(c.a.a.x error) {
        error.printStackTrace();

    }
}
