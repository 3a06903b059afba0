package hashing;

/**
 * Builds an int cache key from a sequence of ints and strings. One builder is reused: reset, append
 * the parts, then build. Equal sequences give equal keys; the parts are mixed in order, so
 * (1, "a") and ("a", 1) differ.
 */
public final class KeyBuilder {
    private int hash;

    private KeyBuilder() {
        reset();
    }

    public static KeyBuilder create() {
        return new KeyBuilder();
    }

    public KeyBuilder reset() {
        hash = 17;
        return this;
    }

    public KeyBuilder appendInt(int value) {
        hash = 31 * hash + value;
        return this;
    }

    public KeyBuilder appendString(String value) {
        hash = 31 * hash + (value == null ? 0 : value.hashCode());
        return this;
    }

    public Key build() {
        return new Key(hash);
    }

    public static final class Key {
        private final int value;

        Key(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
