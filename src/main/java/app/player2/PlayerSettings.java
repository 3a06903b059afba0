package app.player2;

import model2.StockBase;

import java.util.List;

/**
 * A plain mutable holder. Fields are public and are not range-checked here. Fields without an
 * initializer still start at 0.0 by Java default, and tracks and chapters start as null.
 */
public final class PlayerSettings {

    public boolean autoPlay;

    public boolean loop;

    public int quality = 0;

    public String title = "";

    public String coverUrl = "";

    public String subtitle = "";

    public int speedIndex = 0;

    public int retryCount = 0;

    public double startPosition = 0.0;

    public double endPosition = 0.0;

    public double lastPosition = 0.0;

    public int scaleMode = 0;

    public double duration = 0.0;

    public double bufferedPosition = 0.0;

    public boolean muted = false;

    public boolean fullscreen = false;

    public boolean locked = false;

    public int[] tracks = null;

    public int width = 0;

    public int height = 0;

    public int rotation = 0;

    public boolean hasAudio = false;

    public boolean hasVideo = false;

    public boolean live = false;

    public int bitrate = 0;

    public double volume = 0.0;

    public double brightnessLevel;
    public double volumeLevel = 0.0;

    public double progress = 0.0;

    public double zoom = 0.0;

    public double rate = 0.0;

	public int errorCode = 0;

    public double pitch = 0.0;

	public boolean showControls = false;

	public boolean showTitle = false;

	/**
	 * The only flag that defaults to true.
	 */
	public boolean enableGesture = true;

    public double maxBitrate;

    public double bufferSeconds;

    public List<StockBase.StockAttribute> chapters = null;

    public double offset = 0.0;

    public String language = "";

    public int region = 0;

    public boolean dirty = false;

    public long timestamp = 0L;

    public String source = "";

    public double leftGain;

    public double rightGain;

    public double balance = 0.0;

    public double scale = 0.0;

    public double contrast = 0.0;

    public boolean mirror = false;

    public boolean flip = false;

    public boolean repeat = false;
    public int mode = 0;
    public int seekStepSeconds = 0;

    public double startRatio = 0.0;

    public double endRatio = 0.0;

    public boolean hdr = false;

    public boolean drm = false;

    public boolean encrypted = false;

    public double premium = 0.0;
}
