package com.PelbeTia.asteroids3d.promo;

import c.a.a.s;
import c.a.a.x;

class ErrorLogListener implements s.a {
  final InstallTrackTask task;

  ErrorLogListener(InstallTrackTask task) {
    this.task = task;
  }

  /**
   * Prints the install request's error and does nothing else.
   */
  @Override public void a(x error) {
    error.printStackTrace();
  }
}
