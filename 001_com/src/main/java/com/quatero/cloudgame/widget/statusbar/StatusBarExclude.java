/*
 * Holds a package-wide flag marking devices where status bar handling is skipped.
 */
package com.quatero.cloudgame.widget.statusbar;

import android.os.Build;

public class StatusBarExclude {

  /**
   * Only ever OR-ed to true here; nothing in this class clears it.
   */
  static boolean exclude;


  public static void excludeIncompatibleFlyMe() {
    try {
      Build.class.getMethod("hasSmartBar");
    } catch (NoSuchMethodException e) {
      // Without hasSmartBar, Meizu devices are excluded.
      exclude |= Build.BRAND.contains("Meizu");
    }
  }

}
