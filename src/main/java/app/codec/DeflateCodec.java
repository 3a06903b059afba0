package app.codec;

/** {@link codec.DeflateCodec} under the name its callers use. */
public class DeflateCodec extends codec.DeflateCodec {
}
