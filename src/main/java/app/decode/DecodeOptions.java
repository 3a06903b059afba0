/*
 * Defines two decoding options through Option.memory: a flag that turns off animation and a decode
 * format.
 */
package app.decode;

import com.velrodor.base.ui.glide.load.DecodeFormat;

import app.load.Option;

public final class DecodeOptions {
    /**
     * GifStreamDecoder.handles reads this option; when it is true, that decoder declines every
     * stream.
     */
    public static final Option<Boolean> DISABLE_ANIMATION = Option.memory("com.velrodor.base.ui.glide.load.resource.gif.GifOptions.DisableAnimation", false);

    public static final Option<DecodeFormat> DECODE_FORMAT = Option.memory("com.velrodor.base.ui.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);
}
