package com.PelbeTia.asteroids3d.promo;

import c.a.a.s;
import c.a.a.x;

final class VersionErrorListener implements s.a {
  @Override
  public void a(x error) {
    // Only prints. The stored update flag stays as it was.
    error.printStackTrace();
  }
}
