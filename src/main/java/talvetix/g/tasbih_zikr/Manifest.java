/*
 * Holds the package-qualified C2D_MESSAGE permission name as a string constant.
 */
package talvetix.g.tasbih_zikr;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "talvetix.g.tasbih_zikr.permission.C2D_MESSAGE";
    }
}
