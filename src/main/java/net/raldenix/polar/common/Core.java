package net.raldenix.polar.common;

/**
 * Holds the core of the running program.
 */
public class Core {

    public static boolean DEBUG = false;

    private static PolarCore polarCore;

    public static void setPolarCore(PolarCore polarCore) {
        Core.polarCore = polarCore;
    }

    public static PolarCore getPolarCore() {
        return polarCore;
    }

}
