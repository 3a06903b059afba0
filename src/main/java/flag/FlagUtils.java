package flag;

public class FlagUtils {
    public static boolean hasBitOne(int flag) {
        return (flag & 1) == 1;
    }

    public static boolean hasBitTwo(int flag) {
        return (flag & 2) == 2;
    }

    public static boolean hasBitOneOrTwo(int flag) {
        return hasBitOne(flag) || hasBitTwo(flag);
    }
}
