/*
 * Holds three resource IDs as fixed public int constants.
 */
package player;

/**
 * 写死的资源 ID
 */
public final class ResourceIds {
    public static final int buttonId = 0x7f07033d;
    public static final int labelId = 0x7f070340;
    public static final int titleId = 0x7f07033e;
}
