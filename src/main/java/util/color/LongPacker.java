package util.color;

public final class LongPacker {
    public static long pack(int high, short low) {
        return ((long) high << 16) + low;
    }
}
