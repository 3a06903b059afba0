package commonres;

import com.velrodor.teach.R;

/**
 * Styleable arrays and attribute indices of the common widgets (the circular progress bar shares
 * the advisor progress ring's attributes).
 */
public final class CommonStyleables {
    public static final int[] circularProgressBar = R.styleable.AdvisorCircularProgressBar;
    public static final int circularProgressBarMax = R.styleable.AdvisorCircularProgressBar_advisorMax;
    public static final int circularProgressBarMin = R.styleable.AdvisorCircularProgressBar_advisorMin;
    public static final int circularProgressBarProgress = R.styleable.AdvisorCircularProgressBar_advisorProgress;
    public static final int circularProgressBarColor = R.styleable.AdvisorCircularProgressBar_advisorRingColor;
    public static final int circularProgressBarStrokeWidth = R.styleable.AdvisorCircularProgressBar_advisorRingWidth;
}
