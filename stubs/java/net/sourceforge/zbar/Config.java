// Stand-in for ZBar's Java binding (net.sourceforge.zbar), which no registry serves: the setting
// names that ImageScanner.setConfig takes.
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 1;
    public static final int Y_DENSITY = 2;
}
