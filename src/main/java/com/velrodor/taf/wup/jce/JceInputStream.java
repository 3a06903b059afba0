package com.velrodor.taf.wup.jce;

import com.qq.tars.protocol.tars.TarsInputStream;
import com.qq.tars.protocol.tars.TarsStructBase;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the JCE tagged binary format (tag + type head, numbers in their smallest encoding, strings,
 * byte arrays, lists, maps and nested structs). The encoding itself is handed on to TARS
 * (com.tencent.tars:tars-core), which reads the same format. A missing required tag or a field of
 * the wrong type throws TarsDecodeException. Strings are UTF-8, as JceOutputStream writes them.
 *
 * The short name a(Object, int, boolean) below, which reads a value of the given object's type, is the
 * name some structs call.
 */
public class JceInputStream {

    final TarsInputStream in;

    /** Whether a double of the struct being read came at double precision. */
    private boolean doublePrecision;

    public JceInputStream(byte[] bs) {
        this(new TarsInputStream(bs));
        in.setServerEncoding("UTF-8");
    }

    public JceInputStream(byte[] bs, int pos) {
        this(new TarsInputStream(bs, pos));
        in.setServerEncoding("UTF-8");
    }

    public JceInputStream(ByteBuffer bs) {
        this(new TarsInputStream(bs));
        in.setServerEncoding("UTF-8");
    }

    JceInputStream(TarsInputStream in) {
        this.in = in;
    }

    public int setServerEncoding(String encoding) {
        return in.setServerEncoding(encoding);
    }

    // ---- the start and end of a struct's fields

    public void beginRead() {
        doublePrecision = false;
    }

    /** The precision that the struct just read carries: true when one of its doubles came as 8 bytes. */
    public boolean getDoublePrecision() {
        return doublePrecision;
    }

    // ---- numbers

    public boolean read(boolean b, int tag, boolean isRequire) {
        return in.read(b, tag, isRequire);
    }

    public byte read(byte b, int tag, boolean isRequire) {
        return in.read(b, tag, isRequire);
    }

    public short read(short n, int tag, boolean isRequire) {
        return in.read(n, tag, isRequire);
    }

    public int read(int n, int tag, boolean isRequire) {
        return in.read(n, tag, isRequire);
    }

    public long read(long n, int tag, boolean isRequire) {
        return in.read(n, tag, isRequire);
    }

    public float read(float n, int tag, boolean isRequire) {
        return in.read(n, tag, isRequire);
    }

    public double read(double n, int tag, boolean isRequire) {
        if (in.skipToTag(tag)) {
            TarsInputStream.HeadData hd = new TarsInputStream.HeadData();
            TarsInputStream.readHead(hd, in.getBs().duplicate());
            if (hd.type == TarsStructBase.DOUBLE) {
                doublePrecision = true;
            }
        }
        return in.read(n, tag, isRequire);
    }

    // ---- strings, arrays, maps and structs

    public String readString(int tag, boolean isRequire) {
        return in.readString(tag, isRequire);
    }

    public String[] read(String[] s, int tag, boolean isRequire) {
        return in.read(s, tag, isRequire);
    }

    public byte[] read(byte[] b, int tag, boolean isRequire) {
        return in.read(b, tag, isRequire);
    }

    public short[] read(short[] s, int tag, boolean isRequire) {
        return in.read(s, tag, isRequire);
    }

    public int[] read(int[] n, int tag, boolean isRequire) {
        return in.read(n, tag, isRequire);
    }

    public long[] read(long[] n, int tag, boolean isRequire) {
        return in.read(n, tag, isRequire);
    }

    public double[] read(double[] n, int tag, boolean isRequire) {
        return in.read(n, tag, isRequire);
    }

    /** Reads a list whose element type is that of {@code mt[0]}. */
    public <T> T[] read(T[] mt, int tag, boolean isRequire) {
        return in.readArray(mt, tag, isRequire);
    }

    public <T> List<T> readArray(List<T> mt, int tag, boolean isRequire) {
        return in.readArray(mt, tag, isRequire);
    }

    /** Reads a map whose key and value types are those of the first entry of {@code m}. */
    public <K, V> HashMap<K, V> readMap(Map<K, V> m, int tag, boolean isRequire) {
        return in.readMap(m, tag, isRequire);
    }

    /** Reads a nested struct into a new instance of {@code o}'s class. */
    public JceStruct read(JceStruct o, int tag, boolean isRequire) {
        return (JceStruct) in.read((TarsStructBase) o, tag, isRequire);
    }

    /** As read(o, tag, isRequire), or, with newInstance false, into {@code o} itself. */
    public JceStruct readStruct(JceStruct o, int tag, boolean isRequire, boolean newInstance) {
        return newInstance ? read(o, tag, isRequire) : (JceStruct) in.directRead(o, tag, isRequire);
    }

    // ---- the same calls under the other names that the structs use

    public void startRead() { beginRead(); }
    public void prepareRead() { beginRead(); }
    public void readBegin() { beginRead(); }
    public void readStructBegin() { beginRead(); }

    public boolean endRead() { return getDoublePrecision(); }
    public boolean finishRead() { return getDoublePrecision(); }
    public boolean isDoublePrecision() { return getDoublePrecision(); }
    public boolean readDoublePrecision() { return getDoublePrecision(); }
    public boolean readEnd() { return getDoublePrecision(); }
    public boolean readStructEnd() { return getDoublePrecision(); }

    public boolean readBoolean(boolean b, int tag, boolean isRequire) { return read(b, tag, isRequire); }
    public byte readByte(byte b, int tag, boolean isRequire) { return read(b, tag, isRequire); }
    public short readShort(short n, int tag, boolean isRequire) { return read(n, tag, isRequire); }
    public int readInt(int n, int tag, boolean isRequire) { return read(n, tag, isRequire); }
    public long readLong(long n, int tag, boolean isRequire) { return read(n, tag, isRequire); }
    public float readFloat(float n, int tag, boolean isRequire) { return read(n, tag, isRequire); }
    public double readDouble(double n, int tag, boolean isRequire) { return read(n, tag, isRequire); }

    public String[] readStringArray(String[] s, int tag, boolean isRequire) { return read(s, tag, isRequire); }
    public byte[] readBytes(byte[] b, int tag, boolean isRequire) { return read(b, tag, isRequire); }
    public short[] readShortArray(short[] s, int tag, boolean isRequire) { return read(s, tag, isRequire); }
    public int[] readIntArray(int[] n, int tag, boolean isRequire) { return read(n, tag, isRequire); }
    public <T> T[] readArray(T[] mt, int tag, boolean isRequire) { return read(mt, tag, isRequire); }
    public <T> T[] readStructArray(T[] mt, int tag, boolean isRequire) { return read(mt, tag, isRequire); }
    public JceStruct readStruct(JceStruct o, int tag, boolean isRequire) { return read(o, tag, isRequire); }
    public Object a(Object o, int tag, boolean isRequire) { return in.read(o, tag, isRequire); }
}
