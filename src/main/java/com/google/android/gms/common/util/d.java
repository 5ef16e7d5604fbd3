/*
 * Two static checks named a: the no-argument one always returns false, and the other reports
 * whether the named installed package has bit 0x200000 set in its ApplicationInfo flags, returning
 * false when the package is not found.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class d
{
    public static boolean a() {
        return false;
    }
    
    // Tests bit 0x200000 of the package's application info flags
    public static boolean a(final Context context, final String s) {
        "com.google.android.gms".equals(s);
        try {
            if ((context.getPackageManager().getApplicationInfo(s, 0).flags & 0x200000) != 0x0) {
                return true;
            }
        }
        catch (PackageManager.NameNotFoundException ex) {}
        return false;
    }
}
