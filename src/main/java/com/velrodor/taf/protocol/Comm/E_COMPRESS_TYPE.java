/*
 * Integer codes for compression kinds, kept as static constants; HFileInfo.iCompressType defaults
 * to 0, which equals _E_NO_COMPRESS.
 */
package com.velrodor.taf.protocol.Comm;

import java.io.Serializable;

public final class E_COMPRESS_TYPE implements Serializable {
   public static final int _E_NO_COMPRESS = 0;
   public static final int _E_COMPRESS_LZ4 = 1;
   public static final int _E_COMPRESS_LZMA = 2;
   public static final int _E_COMPRESS_SNAPPY = 3;
   public static final int _E_COMPRESS_GZIP = 4;
}
