package advisor.im;

/**
 * Compile-time constants, copied into callers when they are compiled.
 */
public final class AltResourceIds {
    public static final int idAltA = 2131755432;
    public static final int idAltB = 2131755433;
    public static final int idAltC = 2131755434;
    public static final int idAltD = 2131755437;
}
