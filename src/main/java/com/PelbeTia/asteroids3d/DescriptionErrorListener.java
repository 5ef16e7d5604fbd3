package com.PelbeTia.asteroids3d;

class DescriptionErrorListener implements c.a.a.s.a_2 {

    /*
     * variables
     */
    final DetailActivity activity;

    /*
     * constructor
     */
    DescriptionErrorListener(DetailActivity activity) {

        this.activity = activity;
    }

    /*
     * method interface
     */
    @Override
    public void a(c.a.a.x error) {

        // Uses the same event name as a successful load, with "false", so both outcomes fall under
        // one event.
        error.printStackTrace();
        activity.logEvent("Description_Load", "false");
    }
}
