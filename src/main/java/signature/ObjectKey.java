/*
 * Wraps an arbitrary object as a b_2. The object's toString bytes feed the digest, and equals and
 * hashCode delegate to the wrapped object.
 */
package signature;

import i7.j_2;

import java.security.MessageDigest;

import p6.b_2;

/**
 * A basic {@link b_2} implementation based on any object.
 */
public final class ObjectKey implements b_2 {
    private final Object object;

    public ObjectKey(Object object) {
        this.object = j_2.d(object);
    }

    @Override
    public void b(MessageDigest messageDigest) {
        // The digest depends only on toString, so two objects that print alike add the same bytes:
        // ObjectKey("42") writes the characters 4 and 2 encoded with b_2.a.
        messageDigest.update(object.toString().getBytes(b_2.a));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            // Equality uses the wrapped object's equals, which matches the hashCode below that
            // delegates to the same object.
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{"
                + "object=" + object
                + '}';
    }
}
