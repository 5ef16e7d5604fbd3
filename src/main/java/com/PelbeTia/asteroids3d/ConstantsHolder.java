/*
 * Declares an empty package-private class with no members.
 */
package com.PelbeTia.asteroids3d;

class ConstantsHolder {
}
