/*
 * Wraps a TARS output stream and forwards each typed write to it, adding one piece of state: a
 * double-precision flag that decides how doubles are encoded. A struct's writeTo sets the flag
 * through startWrite or one of its synonyms, writes its fields, then clears it with endWrite. The
 * remaining alias methods forward to the typed writes, and the encoded bytes come back through
 * toByteArray or getByteBuffer.
 */
package com.velrodor.taf.wup.jce;

import com.qq.tars.protocol.tars.TarsOutputStream;
import com.qq.tars.protocol.tars.TarsStructBase;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes the JCE tagged binary format that {@link JceInputStream} reads, handing the encoding on to
 * TARS (com.tencent.tars:tars-core). A struct's writeTo opens with its double precision: when it is
 * false, a double that a float holds exactly goes out as a 4-byte float, any other as 8 bytes.
 */
public class JceOutputStream {

    final TarsOutputStream out;

    /**
     * False by default and after every endWrite, so doubles written outside a struct's start and
     * end go out compact when they can.
     */
    private boolean doublePrecision;

    public JceOutputStream() {
        this(new TarsOutputStream());
    }

    /**
     * The capacity is the initial buffer size handed to TARS.
     */
    public JceOutputStream(int capacity) {
        this(new TarsOutputStream(capacity));
    }

    public JceOutputStream(ByteBuffer bs) {
        this(new TarsOutputStream(bs));
    }

    JceOutputStream(TarsOutputStream out) {
        this.out = out;
    }

    public int setServerEncoding(String encoding) {
        return out.setServerEncoding(encoding);
    }

    public ByteBuffer getByteBuffer() {
        return out.getByteBuffer();
    }

    /**
     * Returns the bytes written so far; WupPacket.encode prefixes them with a 4-byte length.
     */
    public byte[] toByteArray() {
        return out.toByteArray();
    }

    // ---- the start and end of a struct's fields

    public void setDoublePrecision(boolean doublePrecision) {
        this.doublePrecision = doublePrecision;
    }

    public void endWrite() {
        // Resets to the default rather than restoring any earlier value.
        doublePrecision = false;
    }

    // ---- numbers

    public void write(boolean b, int tag) {
        out.write(b, tag);
    }

    public void write(byte b, int tag) {
        out.write(b, tag);
    }

    public void write(short n, int tag) {
        out.write(n, tag);
    }

    public void write(int n, int tag) {
        out.write(n, tag);
    }

    public void write(long n, int tag) {
        out.write(n, tag);
    }

    public void write(float n, int tag) {
        out.write(n, tag);
    }

    public void write(double n, int tag) {
        // A double takes 4 bytes only when a float holds it exactly. 0.5 casts to (float) 0.5 and
        // compares equal, so 4 bytes go out; 0.1 casts to 0.100000001490116... and differs, so 8
        // bytes go out. NaN never compares equal to itself, so it always takes 8 bytes.
        if (!doublePrecision && (double) (float) n == n) {
            out.write((float) n, tag);
        } else {
            out.write(n, tag);
        }
    }

    // ---- strings, arrays, maps and structs

    public void write(String s, int tag) {
        out.write(s, tag);
    }

    public void write(byte[] b, int tag) {
        out.write(b, tag);
    }

    public void write(short[] s, int tag) {
        out.write(s, tag);
    }

    public void write(int[] n, int tag) {
        out.write(n, tag);
    }

    public void write(long[] n, int tag) {
        out.write(n, tag);
    }

    public void write(double[] n, int tag) {
        out.write(n, tag);
    }

    public <T> void write(T[] o, int tag) {
        out.write(o, tag);
    }

    public <T> void write(Collection<T> o, int tag) {
        out.write(o, tag);
    }

    public <K, V> void write(Map<K, V> m, int tag) {
        out.write(m, tag);
    }

    public void write(JceStruct o, int tag) {
        // The cast throws ClassCastException for a struct that is not a TarsStructBase.
        out.write((TarsStructBase) o, tag);
    }

    // ---- the same calls under the other names that the structs use

    public void beginWrite(boolean p) { setDoublePrecision(p); }
    /**
     * UserBaseInfo opens its writeTo with this call.
     */
    public void startWrite(boolean p) { setDoublePrecision(p); }
    public void writeBegin(boolean p) { setDoublePrecision(p); }
    public void writeStructBegin(boolean p) { setDoublePrecision(p); }

    public void finishWrite() { endWrite(); }
    public void writeEnd() { endWrite(); }
    public void writeStructEnd() { endWrite(); }

    public void writeBoolean(boolean b, int tag) { write(b, tag); }
    public void writeByte(byte b, int tag) { write(b, tag); }
    public void writeShort(short n, int tag) { write(n, tag); }
    public void writeInt(int n, int tag) { write(n, tag); }
    public void writeLong(long n, int tag) { write(n, tag); }
    public void writeFloat(float n, int tag) { write(n, tag); }
    public void writeDouble(double n, int tag) { write(n, tag); }

    /**
     * Callers such as UserBaseInfo skip null strings before calling.
     */
    public void writeString(String s, int tag) { write(s, tag); }
    public void writeBytes(byte[] b, int tag) { write(b, tag); }
    public void writeShortArray(short[] s, int tag) { write(s, tag); }
    public void writeIntArray(int[] n, int tag) { write(n, tag); }
    public <T> void writeArray(T[] o, int tag) { write(o, tag); }
    public <T> void writeArray(Collection<T> o, int tag) { write(o, tag); }
    public <K, V> void writeMap(Map<K, V> m, int tag) { write(m, tag); }
    public void writeStruct(JceStruct o, int tag) { write(o, tag); }
}
