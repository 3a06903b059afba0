/*
 * Static helpers used across the app, grouped by the data they handle. Integer date keys in
 * yyyyMMdd, hhmmss and yyyyMMddHHmmss form are converted to and from milliseconds and display
 * strings through the shared SimpleDateFormat fields here and the DateFormats class. Doubles are
 * compared within EPSILON or after BigDecimal rounding, and percentages and large amounts are
 * formatted with Chinese units. Other helpers manage the keyboard, window flags and processes,
 * build cached label drawables, encode and decode QR codes with ZXing, convert gzip, JSON and URL
 * data, and mask text when SecretConfig.liveMode is on.
 */
package app.common;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterViewFlipper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui3.AppConfig2;
import app.ui3.BaseFragment;
import app.ui3.BaseWebFragment;
import app.ui3.ColorIds;
import app.ui3.DimenRes;
import app.ui3.DrawableRes;
import app.ui3.SecretConfig;
import app.StringIds;
import data.DataRepository;
import app.io.IoUtils;
import model.Config;
import app.compat.ResourceUtils;
import app.util.DateFormats;
import app.util.MathUtils;
import app.util.AppContext;
import widget.LabelDrawable;

/**
 * 公共工具函数
 */
public final class AppUtils {
	
	/** 双精度浮点数比较大小，精度，10的-9次方,纳 */
	private static final double EPSILON = Math.pow(10.0D, -9.0D);
	/**
	 * These formatters are shared static SimpleDateFormat instances, which keep mutable state
	 * while parsing and formatting. All use Locale.CHINA and the device's default time zone,
	 * except dashDateMinuteFormat, which the static block sets to another zone.
	 */
	public static final SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
	public static final SimpleDateFormat shortYearDateFormat = new SimpleDateFormat("yy/MM/dd", Locale.CHINA);
	/** yyyyMMddHHmmss 格式化，china locale */
	public static final SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
	/** HHmmss 格式化，china locale */
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss", Locale.CHINA);
	public static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
	public static final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.CHINA);
	public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);
	public static final SimpleDateFormat dashDateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat slashDateMinuteFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat monthDayMinuteFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat dashDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	static {
		// Only this formatter is pinned to Asia/Shanghai. So formatDateMinute and
		// formatDateTimeWithLineBreak render in that zone whatever the device zone is, while
		// compactDateTimeFormat and the other formatters use the device zone.
		dashDateMinuteFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
	}
	public static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.CHINA);
	public static String symbol = "龙";
	/**
	 * Caches label drawables for getTextDrawable, keyed by string resource id. No shown code
	 * evicts entries from this cache or the two below, so each drawable lives as long as the
	 * class.
	 */
	private static SparseArray<Drawable> drawableCache = new SparseArray<Drawable>();
	/**
	 * Caches badges for getBadgeDrawable, keyed by text only. A later call with the same text but
	 * a different color gets the drawable built for the first color.
	 */
	private static Map<String, Drawable> textDrawableCache = new HashMap<>();
	/**
	 * Caches drawables for getLabelDrawable, keyed by the label text.
	 */
	private static Map<String, Drawable> stringDrawableCache = new HashMap<>();
	
	/**
	 * 计算增长率，
	 * 涨幅 = (a-b)/b
	 * @param a
	 * @param b
	 * @return
	 */
	public static double growthRate(double a, double b) {
		// A base within EPSILON of zero returns 0 instead of dividing by zero.
		if (isZero(b)) return 0d;
		// Both operands are rounded HALF_UP to 2 decimals before the division, and the quotient
		// keeps 6 decimals. Example: a=11, b=8 gives 3.00/8.00 = 0.375000; a=12.5, b=10 gives
		// 0.250000.
		BigDecimal bda = (new BigDecimal(a)).setScale(2, RoundingMode.HALF_UP);
		BigDecimal bdb = (new BigDecimal(b)).setScale(2, RoundingMode.HALF_UP);
		return (bda.subtract(bdb)).setScale(2, RoundingMode.HALF_UP).divide(bdb, 6, RoundingMode.HALF_UP).doubleValue();
	}
	
	/**
	 * Returns true only if every value lies strictly inside (-EPSILON, EPSILON). An empty argument
	 * list returns true, and NaN passes both tests, so it also counts as zero.
	 */
	public static boolean isZero(double... value) {
		for (double n : value) {
			if (n >= EPSILON || n <= -EPSILON) return false;
		}
		return true;
	}
	
	/** hhmmss整型转为 HH:mm:ss 字符串 */
	public static String formatTimeOfDay(int time) {
		// Splits the packed digits arithmetically. Example: 93005 gives hour 9, minute 30 and
		// second 5, which is padded to "09:30:05".
		int hour = time / 10000;
		int minute = time % 10000 / 100;
		int second = time % 100;
		StringBuilder builder = new StringBuilder();
		if (hour < 10) {
			builder.append("0");
		}
		builder.append(hour);
		builder.append(":");
		if (minute < 10) {
			builder.append("0");
		}
		builder.append(minute);
		builder.append(":");
		if (second < 10) {
			builder.append("0");
		}
		return builder.append(second).toString();
	}
	
	public static int[] toIntArray(List<Integer> list) {
		if (list == null) {
			return null;
		}
		// Each element is unboxed, so a null element throws NullPointerException; a null list
		// returns null.
		int[] result = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[i] = list.get(i).intValue();
		}
		return result;
	}
	
	/** 设置状态栏颜色 */
	public static void setStatusBarColor(Activity activity, int colorResId) {
		if (activity == null) return;
		Window window = activity.getWindow();
		if (window == null) return;
		AppContext.setStatusBarColor(window, ResourceUtils.getColor(activity, colorResId));
	}
	
	/**
	 * Bits are numbered from the most significant bit of byte 0, the same layout toBitmaskBytes
	 * writes. Example: index 10 reads byte 1 with mask 1<<5 (0x20). An index past the array
	 * returns false.
	 */
	public static boolean isBitSet(byte[] bytes, final int index) {
		if (bytes == null) return false;
		final int x = index % 8;
		final int y = index / 8;
		if (bytes.length <= y) return false;
		// The byte is sign-extended to int, but the mask keeps only bits 0-7, so the bit at mask
		// 0x80 still yields a positive result.
		return (bytes[y] & 1 << (7 - x)) > 0;
	}

	/**
	 * 如果软键盘显示，则将其隐藏
	 * @param activity
	 */
	public static void hideKeyboard(final Activity activity) {
		if (activity == null) return;
		// Works on whichever view holds focus. Focus is cleared even when the view has no window
		// token, so the keyboard is not hidden.
		View v = activity.getCurrentFocus();
		if (v != null) {
			IBinder t = v.getWindowToken();
			if (t != null) {
				InputMethodManager im = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// HIDE_NOT_ALWAYS keeps a keyboard open that the user opened explicitly.
				if (im != null) im.hideSoftInputFromWindow(t, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			v.clearFocus();
		}
	}
	
	/** 
	 * 清除焦点，隐藏键盘，适用于任何编辑框
	 * @param c 上下文
	 * @param et 编辑框 
	 */
	public static void clearFocusAndHideKeyboard(Context c, EditText et) {
		if (c == null) return;
		if (et == null) return;
		// Unlike hideKeyboardIfFocused, this asks to hide the keyboard even when the edit box is
		// not focused.
		if (et.hasFocus()) et.clearFocus();
		IBinder window = et.getWindowToken();
        if (window != null) {
        	InputMethodManager im = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
        	if (im != null) im.hideSoftInputFromWindow(window, InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
	
	/**
	 * 隐藏键盘，仅在编辑框有焦点时
	 * @param c 上下文
	 * @param et 编辑框
	 */
	public static void hideKeyboardIfFocused(Context c, EditText et) {
		if (c == null) return;
		if (et == null) return;
		// Returns early without touching the keyboard when the box has no focus;
		// clearFocusAndHideKeyboard hides it in either case.
		if (!et.hasFocus()) return;
		et.clearFocus();
		IBinder window = et.getWindowToken();
        if (window != null) {
        	InputMethodManager im = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
        	if (im != null) im.hideSoftInputFromWindow(window, InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
	
	public static boolean areNotificationsEnabled(Context context) {
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
		return notificationManagerCompat.areNotificationsEnabled();
	}
	
	/**
	 * 带圆角背景的文字图片，带缓存
	 * @param context Context
	 * @param text 文本字符串资源id
	 * @param colorResId 颜色资源id
	 * @return Drawable
	 */
	public static Drawable getTextDrawable(Context context, int text, int colorResId) {
		// The cache key is the string resource id alone, so the color of the first call for an id
		// is kept.
		Drawable d = drawableCache.get(text);
		if (d == null) {
			Resources resources = context.getResources();
			String content = context.getString(text);
			int width = resources.getDimensionPixelSize(DimenRes.tagWidth);
			int height = resources.getDimensionPixelSize(DimenRes.tagHeight);
			int textSize = resources.getDimensionPixelSize(DimenRes.tagTextSize);
			int color = ResourceUtils.getColor(context, colorResId);
			// Radius 0 gives square corners. buildTextDrawable uses the text color for the border,
			// and its background color 0 is transparent.
			d = buildTextDrawable(content, width, height, textSize, color, 0);
			drawableCache.put(text, d);
		}
		return d;
	}
	
	/** 白色文字、指定背景色的圆角图片，带缓存 */
	public static Drawable getBadgeDrawable(Context context, String text, int color) {
		Drawable d = textDrawableCache.get(text);
		if (d == null) {
			Resources resources = context.getResources();
			// textColor(-1) is 0xFFFFFFFF, opaque white. Sizes and corner radius come from the
			// badge dimension resources.
			d = LabelDrawable.builder().beginConfig().width(resources.getDimensionPixelSize(DimenRes.badgeWidth))
					.height(resources.getDimensionPixelSize(DimenRes.badgeHeight))
					.fontSize(resources.getDimensionPixelSize(DimenRes.badgeTextSize)).textColor(-1).endConfig()
					.buildRoundRect(text, color, resources.getDimensionPixelSize(DimenRes.badgeRadius));
			// The bounds are set to the intrinsic size so the drawable can be used directly, for
			// example in a compound drawable, without a later setBounds.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			textDrawableCache.put(text, d);
		}
		return d;
	}
	
	/** 透明背景、带边框的文字图片 */
	public static LabelDrawable buildTextDrawable(String text, int width, int height, int textSize, int textColor, int radius) {
		// A 1px border in the text color and background color 0 (fully transparent) give an
		// outlined label.
		LabelDrawable drawable = LabelDrawable.builder().beginConfig().width(width).height(height).fontSize(textSize)
				.textColor(textColor).withBorder(1, textColor).endConfig().buildRoundRect(text, 0, radius);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
	
	/** 带边框的标签文字图片，带缓存 */
	public static Drawable getLabelDrawable(Context context, String text) {
		Drawable d = stringDrawableCache.get(text);
		if (d == null) {
			Resources resources = context.getResources();
			d = buildTextDrawable(text, resources.getDimensionPixelSize(DimenRes.labelWidth),
					resources.getDimensionPixelSize(DimenRes.labelHeight),
					resources.getDimensionPixelSize(DimenRes.labelTextSize),
					ResourceUtils.getColor(context, ColorIds.labelTextColor),
					resources.getDimensionPixelSize(DimenRes.labelRadius));
			stringDrawableCache.put(text, d);
		}
		return d;
	}
	
	/** 兼容API22系统DatePicker setMaxDate bug */
	public static void setMaxDateCompat(DatePicker d, long timeMillis) {
	    // On API level 22 only, the limit is moved one day later, 86,400,000 ms, before
	    // setMaxDate. Every other level gets the value unchanged.
	    if (Build.VERSION.SDK_INT == 22) {
	        timeMillis += 1000 * 3600 * 24; // 加一天缓冲
			d.setMaxDate(timeMillis);
		} else {
			d.setMaxDate(timeMillis);
	    }
	}
	
	/** 格式化百分比，默认最多显示2位小数 */
	public static String formatPercentTwoDecimals(double value) {
    	return formatPercent(value, 2);
    }
	
	/**
	 * 格式化百分比
	 * @param value 百分比的值
	 * @param scale 小数点后几位
	 * @return 格式化后的百分比
	 */
	public static String formatPercent(double value, int scale) {
		// The percent instance multiplies by 100, rounds HALF_UP to at most scale decimals and
		// drops trailing zeros. Example: 0.1234 with scale 2 gives "12.34%", 0.5 gives "50%", and
		// scale 0 turns 0.1234 into "12%".
		NumberFormat nf = NumberFormat.getPercentInstance(Locale.CHINA);
		nf.setRoundingMode(RoundingMode.HALF_UP);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(scale);
		nf.setGroupingUsed(false);
		return nf.format(value);
	}
	
	/**
	 * 格式化百分比，自动选小数点后几位。
	 * @param value 百分比的值
	 * @return 格式化后的百分比
	 */
	public static String formatPercentAuto(double value) {
		// Values of at least 0.1 (10%) show no decimals, and smaller ones show up to two. Example:
		// 0.256 gives "26%" and 0.0345 gives "3.45%".
		if (MathUtils.compare(value, 0.1d) >= 0) {
			return formatPercent(value, 0);
		} else {
			return formatPercent(value, 2);
		}
	}
	
	public static int currentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	/** 小端字节序 */
	public static byte[] intToLittleEndianBytes(int n) {
		// The least significant byte comes first. Example: 0x12345678 gives {0x78, 0x56, 0x34,
		// 0x12}.
		return new byte[]{(byte) (n & 0xff), (byte) (n >> 8 & 0xff), (byte) (n >> 16 & 0xff), (byte) (n >> 24 & 0xff)};
	}
	
	/** hhmmss整型转为距 09:15:00 的秒数 */
	public static short secondsFromOpen(int time) {
		// 33300 is 9*3600 + 15*60, the seconds from midnight to 09:15:00. Example: 93000 gives
		// 34200 - 33300 = 900. Earlier times are negative, and results outside the short range
		// (-32768..32767) wrap, for example from about 18:21 onward.
		return (short) (time / 10000 * 3600 + time % 10000 / 100 * 60 + time % 100 - 33300);
	}
	
	/** 年的起始时间 */
	private static long startOfYear(Date d) {
		// Uses the device's default time zone and calendar; the time fields are zeroed before
		// DAY_OF_YEAR moves the date to the year's first day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		return calendar.getTime().getTime();
	}
	
	public static int yyyyMMddToDayCount(int date) {
		int time = 0;
		try {
			// The parse and the day count both go through DateFormats; any exception or null parse
			// result yields 0.
			Date d = DateFormats.dateKeyFormat.parse(String.valueOf(date));
			if (d != null) {
				time = (int) DateFormats.dayCount(d, 1);
			}
		} catch (Exception e) {}
		return time;
	}
	
	/**
	 * yyyyMMdd转毫秒值
	 * @param date yyyyMMdd整型
	 * @return 毫秒值，无效时为0
	 */
	public static long yyyyMMddToMillis(int date) {
		// Rejects anything that is not eight digits before parsing. An unparsable value also
		// returns 0, so callers cannot tell a bad input from epoch zero.
		if (date < 10000000 || date > 99999999) return 0L;
		long time = 0L;
		Date d = null;
		try {
			d = DateFormats.dateKeyFormat.parse(String.valueOf(date));
		} catch (Exception e) {}
		if (d != null) time = d.getTime();
		return time;
	}
	
	/** yyyyMMddHHmmss转毫秒值，无效时为0 */
	public static long yyyyMMddHHmmssToMillis(long dateTime) {
		// Requires exactly fourteen digits. The parse uses compactDateTimeFormat, which is in the
		// device time zone.
		if (dateTime < 10000000000000L || dateTime > 99999999999999L) return 0L;
		long time = 0L;
		Date d = null;
		try {
			d = compactDateTimeFormat.parse(String.valueOf(dateTime));
		} catch (Exception e) {}
		if (d != null) time = d.getTime();
		return time;
	}
	
	/** yyyyMMdd转yyyy/MM/dd */
	public static String formatDateSlash(int date) {
		// The four formatters below follow the same steps: an eight-digit range check, a parse
		// through DateFormats.dateKeyFormat, then formatting with a different pattern. Each
		// returns null for out-of-range or unparsable input.
		if (date < 10000000 || date > 99999999) {
			return null;
		}
		String result = null;
		Date d = null;
		try {
			d = DateFormats.dateKeyFormat.parse(String.valueOf(date));
		} catch (Exception e) {}
		if (d != null) {
			result = slashDateFormat.format(d);
		}
		return result;
	}
	
	/** yyyyMMdd转MM/dd */
	public static String formatDateMonthDay(int date) {
		if (date < 10000000 || date > 99999999) {
			return null;
		}
		String result = null;
		Date d = null;
		try {
			d = DateFormats.dateKeyFormat.parse(String.valueOf(date));
		} catch (Exception e) {}
		if (d != null) {
			result = monthDayFormat.format(d);
		}
		return result;
	}
	
	public static String formatDateShort(int date) {
		if (date < 10000000 || date > 99999999) {
			return null;
		}
		String result = null;
		Date d = null;
		try {
			d = DateFormats.dateKeyFormat.parse(String.valueOf(date));
		} catch (Exception e) {}
		if (d != null) {
			result = DateFormats.shortDateFormat.format(d);
		}
		return result;
	}
	
	public static String formatDateFull(int date) {
		if (date < 10000000 || date > 99999999) {
			return null;
		}
		String result = null;
		Date d = null;
		try {
			d = DateFormats.dateKeyFormat.parse(String.valueOf(date));
		} catch (Exception e) {}
		if (d != null) {
			result = DateFormats.fullDateFormat.format(d);
		}
		return result;
	}
	
	/** yyyyMMdd转yy/MM/dd */
	public static String formatDateShortYear(int date) {
		if (date < 10000000 || date > 99999999) {
			return null;
		}
		String result = null;
		Date d = null;
		try {
			d = DateFormats.dateKeyFormat.parse(String.valueOf(date));
		} catch (Exception e) {}
		if (d != null) {
			result = shortYearDateFormat.format(d);
		}
		return result;
	}
	
	/**
	 * 毫秒值转yyyyMMdd整型
	 * @param time 时间戳
	 * @return yyyyMMdd，出错为0
	 */
	public static int timeMillisToDateKey(long time) {
		int date = 0;
		try {
			// Formats through DateFormats.dateKeyFormat and parses the digits back. isDigitsOnly
			// guards against output that is not numeric, and such output returns 0.
			String t = DateFormats.dateKeyFormat.format(new Date(time));
			if (TextUtils.isDigitsOnly(t)) {
				date = Integer.parseInt(t);
			}
		} catch (Exception e) {}
		return date;
	}
    
    /**
     * 数字格式化，不分组
     * @param value 数额
     * @param maximumFractionDigits 最多小数位数
     * @return 格式化后的字符串
     */
	public static String formatNumber(double value, int maximumFractionDigits) {
    	// Uses the device's default locale, not Locale.CHINA, so the decimal separator follows the
    	// device. Example: 1234.5678 with 2 digits gives "1234.57" where '.' is the separator, and
    	// grouping is off.
    	NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setRoundingMode(RoundingMode.HALF_UP);
        nf.setMinimumFractionDigits(0);
        nf.setMaximumFractionDigits(maximumFractionDigits);
        nf.setGroupingUsed(false);
        return nf.format(value);
    }
	
	/**
	 * 大数格式化，带万、亿、万亿单位
	 * @param value 数额
	 * @param maximumFractionDigits 小数位数
	 * @return 格式化后的字符串
	 */
	public static String formatAmountWithUnit(double value, int maximumFractionDigits) {
		String unit = "";
		// Thresholds are inclusive and symmetric for negatives. Example: 123456789 with 2 digits
		// becomes 1.23456789 and formats as "1.23亿"; 10000 gives "1万"; 9999 gets no unit.
		if (value <= -1e12 || value >= 1e12) { // 大于等于1万亿
			value /= 1e12;
			unit = "万亿";
		} else if (value <= -1e8 || value >= 1e8) { // 大于等于1亿
			value /= 1e8;
			unit = "亿";
		} else if (value <= -1e4 || value >= 1e4) { // 大于等于1万
			value /= 1e4;
			unit = "万";
		}
		String a = AppUtils.formatNumber(value, maximumFractionDigits);
		StringBuilder sb = new StringBuilder();
		sb.append(a).append(unit);
		return sb.toString();
	}
    
    /** 毫秒转hhmmss整型 */
    public static int timeMillisToHhmmssInt(long time) {
    	int date = 0;
    	try {
    		// Leading zeros are lost in the int. Example: 09:30:05 gives "093005", which becomes
    		// 93005. formatHhmmss pads such five-digit values back, and formatTimeOfDay reverses
    		// the conversion.
    		String t = timeFormat.format(new Date(time));
    		if (TextUtils.isDigitsOnly(t)) {
    			date = Integer.parseInt(t);
    		}
    	} catch (Exception e) {}
    	return date;
    }
    
    /**
     * 生成二维码
     * @param content 二维码内容
     * @return Bitmap
     */
    public static Bitmap createQrCode(String content, int width, int height) {
    	// 位图矩阵 boolean型数据，点的坐标都有
    	try {
    		// Null or empty content returns null before any encoding work.
    		if (content == null || "".equals(content) || content.length() < 1) {
    			return null;
    		}
    		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
    		hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 字符集
    		// Level H is the highest error correction level, and margin 0 removes the quiet zone,
    		// so the code fills the whole bitmap.
    		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 误差纠正设置
    		hints.put(EncodeHintType.MARGIN, 0); // 外边距设置
    		BitMatrix bm = (new QRCodeWriter()).encode(content, BarcodeFormat.QR_CODE, width, height, hints);
    		// 位图数据，像素信息
    		int[] pixels = new int[bm.getWidth() * bm.getHeight()];
    		// 图片生成 对点中颜色的填充
    		for (int y = 0; y < height; y++) {
    			for (int x = 0; x < width; x++) {
    				if (bm.get(x, y)) {
    					// Set modules become opaque black and clear ones opaque white, in
    					// ARGB_8888 layout, with the row stride equal to the requested width.
    					pixels[y * width + x] = 0xff000000;
    				} else {
    					pixels[y * width + x] = 0xffffffff;
    				}
    			}
    		}
    		// 生成位图
    		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    		return bitmap;
    	} catch (WriterException e) {
    		// An encoding failure is only logged; the method then returns null.
    		e.printStackTrace();
    	}
    	return null;
    }
    
    /**
     * 解析二维码
     * <p> MultiFormatReader 多格式解析
     * <p> Result 文本解析结果 
     * @param bitmap
     * @return
     */
	public static String decodeQrCode(Bitmap bitmap) {
		if (bitmap == null) return null;
		MultiFormatReader reader = null;
		Result result = null;
		// 获得图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		try {
			// MultiFormatReader tries every barcode format it supports, not only QR.
			// decodeWithState keeps its reader set up across calls, and reset in finally clears
			// that state.
			reader = new MultiFormatReader();
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			reader.setHints(hints);
			// Pixels are copied row by row with the bitmap width as stride. HybridBinarizer turns
			// their luminance into black and white before decoding.
			int[] data = new int[width * height];
			// 根据位图获得像素信息，并填充
			bitmap.getPixels(data, 0, width, 0, 0, width, height);
			// 根据像素信息，宽高，初始化位图源
			RGBLuminanceSource source = new RGBLuminanceSource(width, height, data);
			// 初始化二进制位图
			BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
			// 初始化结果
			result = reader.decodeWithState(bitmap1);
		} catch (Exception e) {} finally {
			if (reader != null) reader.reset();
		}
		return result == null ? null : result.getText();
	}
    
    /** 重启应用 */
    public static void restartApp(Activity activity) {
    	// Builds a launch intent for this package and wraps it with makeRestartActivityTask, which
    	// starts that activity in a new, cleared task.
    	PackageManager pm = activity.getPackageManager();
		if (pm != null) {
			Intent intent = pm.getLaunchIntentForPackage(activity.getPackageName());
			if (intent != null) {
				ComponentName com = intent.getComponent();
				intent = Intent.makeRestartActivityTask(com);
				activity.startActivity(intent);
			}
		}
		// Runs even when no launch intent was found, so the app is killed without a restart in
		// that case.
		killApp(activity);
    }
    
    /** 跳转到系统通知设置页面，失败时跳转到应用详情页 */
    public static void openNotificationSettings(Context context) {
        // Passes the package under several extra keys, because different platform releases read
        // different ones. If the notification settings screen cannot be started, the app details
        // screen is tried, and a second failure is silently ignored.
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", android.os.Process.myUid());
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intentGoToSetting = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intentGoToSetting.addCategory(Intent.CATEGORY_DEFAULT);
            intentGoToSetting.setData(Uri.parse("package:" + context.getPackageName()));
            try {
                context.startActivity(intentGoToSetting);
            } catch (Exception ex) {}
        }
    }

    public static void killOtherProcesses(Context context) {
        // killProcess succeeds only for processes the caller is allowed to kill, in practice those
        // of the same user id. The current process is killed last, after the loop.
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
                if (runningAppProcessInfo != null) {
                    if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                        android.os.Process.killProcess(runningAppProcessInfo.pid);
                    }
                }
            }
            // Runs only when the process list is non-null. System.exit is a fallback in case
            // killProcess returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    public static void killApp(Activity c) {
        ActivityManager am = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
        // If the ActivityManager is unavailable, the method returns without killing the current
        // process.
        if (am == null) return;
        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission in the manifest.
        am.killBackgroundProcesses(c.getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int compareLong(long a, long b) {
    	if (a > b) return 1;
    	if (a < b) return -1;
    	return 0;
    }

    /** 非调试版本且不允许截屏时，禁止截屏 */
    public static void setSecureIfNeeded(Activity activity) {
    	// Both conditions must hold: debug builds always allow screenshots. enableSecureWindow
    	// checks only SecretConfig.screenshotAllowed.
    	if (!AppConfig2.debugMode && !SecretConfig.screenshotAllowed) {
    		Window window = activity.getWindow();
    		if (window != null) {
    			window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    		}
    	}
    }

    /** 比较以"."分隔的版本号 */
    public static int compareVersions(String version1, String version2) {
    	// An empty or null version sorts before a non-empty one.
    	if (TextUtils.isEmpty(version1) && TextUtils.isEmpty(version2)) return 0;
    	if (TextUtils.isEmpty(version1)) return -1;
    	if (TextUtils.isEmpty(version2)) return 1;
    	String[] parts1 = version1.split("\\.");
    	String[] parts2 = version2.split("\\.");
    	int min = Math.min(parts1.length, parts2.length);
    	for (int i = 0; i < min; i++) {
    		// Each part is compared as a number, so "1.10" is newer than "1.9". A part that is not
    		// a number throws NumberFormatException to the caller.
    		int n1 = Integer.parseInt(parts1[i]);
    		int n2 = Integer.parseInt(parts2[i]);
    		if (n1 < n2) return -1;
    		if (n1 > n2) return 1;
    	}
    	// When all shared parts are equal, the version with more parts is newer. Example: "1.2.0"
    	// is newer than "1.2".
    	if (parts1.length < parts2.length) return -1;
    	if (parts1.length > parts2.length) return 1;
    	return 0;
    }

    public static String composeKey(int id, String key) {
    	// Example: id 7 and key "abc" give "7_abc".
    	return id + "_" + key;
    }
    
    /**
     * 拼接数组
     * <p/>
     * @param first
     * @param second
     * @return
     */
    public static int[] concatIntArrays(int[] first, int[] second) {
    	// When one side is null, the other array itself is returned, not a copy. If both are null,
    	// the result is null.
    	if (first == null) return second;
    	if (second == null) return first;
    	int al = first.length;
    	int bl = second.length;
    	int[] result = Arrays.copyOf(first, al + bl);
    	System.arraycopy(second, 0, result, al, bl);
    	return result;
    }
    
    /** 是否字母开始 */
    public static boolean startsWithLetter(String source) {
		// The string must be non-empty. Only ASCII a-z (97-122) and A-Z (65-90) count as letters.
		char c = source.charAt(0);
		if (c >= 97 && c <= 122) {
			return true;
		}
		return c >= 65 && c <= 90;
	}
    
    /**
     * 取两个颜色之间的过渡色，按gamma 2.2校正插值
     * @param fraction 过渡比例 0-1
     * @param startValue 开始颜色值
     * @param endValue 结束颜色值
     * @return 过渡颜色值 
     */
    public static int blendColors(float fraction, int startValue, int endValue) {
    	// Red, green and blue are converted to linear light with exponent 2.2, interpolated, and
    	// converted back with exponent 1/2.2 (0.4545...). Alpha is interpolated linearly. Example:
    	// opaque black to white at 0.5 gives linear 0.5, then 0.5^0.4545 ≈ 0.7297, times 255 ≈
    	// 186, so the result is 0xFFBABABA.
    	float startA = (startValue >> 24 & 0xff) / 255.0f;
	    float startR = (float)Math.pow((startValue >> 16 & 0xff) / 255.0f, 2.2);
	    float startG = (float)Math.pow((startValue >> 8 & 0xff) / 255.0f, 2.2);
	    float startB = (float)Math.pow((startValue & 0xff) / 255.0f, 2.2);
	    float endR = (float)Math.pow((endValue >> 16 & 0xff) / 255.0f, 2.2);
	    float endG = (float)Math.pow((endValue >> 8 & 0xff) / 255.0f, 2.2);
	    float endB = (float)Math.pow((endValue & 0xff) / 255.0f, 2.2);
	    float outR = (float)Math.pow(startR + (endR - startR) * fraction, 0.45454545454545453) * 255.0f;
	    float outG = (float)Math.pow(startG + (endG - startG) * fraction, 0.45454545454545453) * 255.0f;
	    float outB = (float)Math.pow(startB + fraction * (endB - startB), 0.45454545454545453) * 255.0f;
	    int outA = Math.round((startA + ((endValue >> 24 & 0xff) / 255.0f - startA) * fraction) * 255.0f) << 24;
	    // Each channel is rounded back to 0-255 and shifted into place. For fractions between 0
	    // and 1 the channels stay in range, so the OR does not mix them.
	    return Math.round(outR) << 16 | outA | Math.round(outG) << 8 | Math.round(outB);
    }
    
    /** 位序号(1-32)数组转为整型位掩码 */
    public static int toBitmask(int[] bits) {
    	int mask = 0;
    	for (int bit : bits) {
    		// Bit numbers start at 1. Example: {1, 3} gives 0b101 = 5, and 32 sets the sign bit.
    		// Values above 32 are skipped.
    		if (bit <= 32) {
    			bit--;
    			mask |= 1 << bit;
    		}
    	}
    	return mask;
    }
    
    /** JSON字符串转Map，忽略空键和空值 */
    public static Map<String, String> jsonToMap(String json) {
    	if (!TextUtils.isEmpty(json)) {
    		try {
    			Map<String, String> map = new HashMap<>();
    			JSONObject object = new JSONObject(json);
    			Iterator<String> keys = object.keys();
    			while (keys.hasNext()) {
    				String key = keys.next();
    				if (!TextUtils.isEmpty(key)) {
    					// optString returns non-string values, such as numbers or nested objects,
    					// as text. Entries whose text is empty are left out.
    					String value = object.optString(key);
    					if (!TextUtils.isEmpty(value)) {
    						map.put(key, value);
    					}
    				}
    			}
    			return map;
    		} catch (JSONException e) {
    			return null;
    		}
    	}
    	return null;
    }
    
    /** Map转JSON字符串，忽略空键和空值 */
    public static String mapToJson(Map<String, String> map) {
    	// Null or empty maps return "". A map whose entries are all filtered out yields "{}".
    	if (map != null && !map.isEmpty()) {
    		try {
    			JSONObject object = new JSONObject();
    			for (Map.Entry<String, String> entry : map.entrySet()) {
    				if (entry != null) {
    					String key = entry.getKey();
    					String value = entry.getValue();
    					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
    						object.put(key, value);
    					}
    				}
    			}
    			return object.toString();
    		} catch (JSONException e) {
    			return "";
    		}
    	}
    	return "";
    }
    
    /** 修改颜色的透明度 */
    public static int withAlpha(int color, int alpha) {               
		if (alpha < 0 || alpha > 255) {
			throw new IllegalArgumentException("alpha must be between 0 and 255.");
		}
        // Replaces only the top byte. Example: withAlpha(0xFF112233, 0x80) gives 0x80112233.
        return (color & 0x00ffffff) | (alpha << 24);
    }

	public static void animateFlipperUp(AdapterViewFlipper flipper, int screenHeightPixels, long duration) {
		// 动画效果，上，下
		ObjectAnimator in = ObjectAnimator.ofPropertyValuesHolder(flipper, PropertyValuesHolder.ofFloat("y", screenHeightPixels, 0),
				PropertyValuesHolder.ofFloat("alpha", 0, 1));
		in.setDuration(duration);
		flipper.setInAnimation(in);

		ObjectAnimator out = ObjectAnimator.ofPropertyValuesHolder(flipper, PropertyValuesHolder.ofFloat("y", 0, -screenHeightPixels),
				PropertyValuesHolder.ofFloat("alpha", 1, 0));
		out.setDuration(duration);
		flipper.setOutAnimation(out);
	}

	public static void animateFlipperDown(AdapterViewFlipper flipper, int screenHeightPixels, long duration) {
		// 动画效果，上，下
		ObjectAnimator in = ObjectAnimator.ofPropertyValuesHolder(flipper, PropertyValuesHolder.ofFloat("y", -screenHeightPixels, 0),
				PropertyValuesHolder.ofFloat("alpha", 0, 1));
		in.setDuration(duration);
		flipper.setInAnimation(in);

		ObjectAnimator out = ObjectAnimator.ofPropertyValuesHolder(flipper, PropertyValuesHolder.ofFloat("y", 0, screenHeightPixels),
				PropertyValuesHolder.ofFloat("alpha", 1, 0));
		out.setDuration(duration);
		flipper.setOutAnimation(out);
	}

	/** 解压gzip数据 */
	public static byte[] gunzip(byte[] compressed) {
		if (compressed == null) return null;
		ByteArrayInputStream in = null;
		GZIPInputStream gzipInputStream = null;
		ByteArrayOutputStream paramOutputStream = null;
		byte[] data = null;
		try {
			paramOutputStream = new ByteArrayOutputStream();
			// 输入
			in = new ByteArrayInputStream(compressed);
			// 解压
			gzipInputStream = new GZIPInputStream(in);
			byte[] buffer = new byte[4 * 1024];
			int offset;
			// read returns -1 at the end of the stream. Any value of zero or more is copied, in
			// blocks of up to 4 KB.
			while ((offset = gzipInputStream.read(buffer)) >= 0) {
				paramOutputStream.write(buffer, 0, offset);
			}
			data = paramOutputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The gzip stream is closed first because it wraps the byte input stream.
			IoUtils.closeQuietly(gzipInputStream);
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(paramOutputStream);
		}
		return data;
	}

	/** URL编码，为空或出错时返回空串 */
	public static String urlEncode(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		try {
			// URLEncoder uses form encoding, so a space becomes '+', not "%20".
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** 复制到粘贴板 */
	public static boolean copyToClipboard(Context c, String label, String text) {
		
		try {
			ClipboardManager clipManager = (ClipboardManager)c.getSystemService(Context.CLIPBOARD_SERVICE);
			// Returns true even when no clipboard service exists and nothing was copied; only an
			// exception returns false.
			if (clipManager != null) {
                clipManager.setPrimaryClip(ClipData.newPlainText(label, text));
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/** 位序号数组转为字节位图，高位在前 */
	public static byte[] toBitmaskBytes(int[] bits) {
		int size = 0;
		// The array is sized by the highest bit number: index n needs n/8 + 1 bytes. Example: {0,
		// 9} gives 2 bytes, {0x80, 0x40}, in the layout isBitSet reads. An empty input gives an
		// empty array.
		for (int n : bits) {
			int t = (n / 8) + 1;
			size = Math.max(size, t);
		}
		byte[] bytes = new byte[size];
		for (int n : bits) {
			int x = n % 8;
			int y = n / 8;
			final byte i = (byte)(1 << (7 - x));
			bytes[y] = (byte)(i | bytes[y]);
		}
		return bytes;
	}

	/** 显示/隐藏常亮屏幕 */
	public static void keepScreenOn(Activity activity, boolean keepOn) {
		if (activity == null) return;
		Window window = activity.getWindow();
		if (window != null) {
			if (keepOn) {
				window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	public static boolean isEqual(double a, double b) {
		// Equal means the difference is under EPSILON (1e-9) in absolute value.
		return compareWithEpsilon(a, b) == 0;
	}

	public static boolean isEqualScaled(double a, double b, int scale) {
		return compareWithScale(a, b, scale) == 0;
	}

	/**
	 * a is the starting value and wins ties.
	 */
	public static double maxOf(double a, double... b) {
		for (double n : b) {
			if (a < n) a = n;
		}
		return a;
	}

	public static double minOf(double a, double... b) {
		for (double n : b) {
			if (a > n) a = n;
		}
		return a;
	}

	/** 用分隔符拼接非空字符串 */
	public static String joinNonEmpty(String separator, String... values) {
		// Null or no arguments return null; if every value is empty, the result is "". Example:
		// ("/", "a", null, "", "b") gives "a/b".
		if (values == null || values.length == 0) {
			return null;
		}
		StringBuilder a = new StringBuilder();
		final int n = values.length;
		for (int i = 0; i < n; i++) {
			String value = values[i];
			if (!TextUtils.isEmpty(value)) {
				if (a.length() > 0) {
					a.append(separator);
				}
				a.append(value);
			}
		}
		return a.toString();
	}

	/** A value in the short form with unit (one decimal), e.g. a price level on a card. */
	public static String formatCompactValue(double value) {
		return com.velrodor.base.utils.NumberFormatter.formatCompact(value);
	}

	/** The drawable resource drawn as PNG bytes (at its own size, at least 1x1), e.g. a share thumbnail. */
	public static byte[] loadResourcePng(Context context, int resId) {
		Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, resId);
		if (drawable == null) {
			return null;
		}
		// Drawables with no intrinsic size, such as plain colors, report -1, so each dimension is
		// raised to at least 1 pixel. Unlike drawableToPngBytes, this also handles vector and
		// shape drawables because it draws onto a canvas.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new android.graphics.Canvas(bitmap));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static int compareWithEpsilon(double a, double b) {
		final double n = a - b;
		// The difference must reach EPSILON to count as larger or smaller, so nearly equal values
		// compare as 0.
		if (n >= EPSILON) return 1;
		if (n <= -EPSILON) return -1;
		return 0;
	}

	public static int compareWithScale(double a, double b, int scale) {
		// A scale of zero or less falls back to the epsilon comparison.
		if (scale <= 0) return compareWithEpsilon(a, b);
		// new BigDecimal(double) takes the exact binary value before rounding HALF_UP. Example:
		// 1.004 and 1.0 at scale 2 both become 1.00 and compare equal.
		return (new BigDecimal(a)).setScale(scale, RoundingMode.HALF_UP)
				.compareTo((new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP));
	}

	public static <T> boolean equalsByHash(List<T> list1, List<T> list2) {
    	return hashListsEqual(list1, list2, true);
	}

	/** 按hashCode比较两个列表，erroSensitive为true时按顺序比较 */
	public static <T> boolean hashListsEqual(List<T> list1, List<T> list2, boolean erroSensitive) {
    	// Two nulls are equal; a single null is not.
    	if (list1 == null) {
    		return list2 == null;
    	}
    	if (list2 == null) return false;
    	if (list1.size() != list2.size()) {
    		return false;
    	}
    	if (erroSensitive) {
			for (int i = 0; i < list1.size(); i++) {
				T a = list1.get(i);
				T b = list2.get(i);
				// Only hash codes are compared, so unequal objects whose hashes collide count as
				// equal, and null elements throw NullPointerException.
				if (a.hashCode() != b.hashCode()) {
					return false;
				}
			}
		} else {
			// The unordered check asks only whether each hash in list2 appears in list1, so
			// multiplicity is ignored. Example: [a, b] against [a, a] returns true, while [a, a]
			// against [a, b] returns false.
			SparseArray<T> aa = new SparseArray<>();
			for (T a : list1) {
				aa.put(a.hashCode(), a);
			}
			for (T b : list2) {
				if (aa.get(b.hashCode()) == null) {
					return false;
				}
			}
		}
    	return true;
	}

	/** 隐私模式下按配置部分打码：全部、前2位或后3位 */
	public static String maskPartially(String s) {
		// Runs only in live mode. joinStarStatus 0 hides the whole string; 1 hides the first two
		// characters; any other value hides the last three.
		if (SecretConfig.liveMode && !TextUtils.isEmpty(s)) {
			int status = SecretConfig.joinStarStatus;
			if (status == 0) {
				// Replacing s with itself swaps the whole string for stars of the same length.
				// Example: "abcd" gives "****".
				s = s.replace(s, String.join("", Collections.nCopies(s.length(), "*")));
			} else if (status == 1) {
				if (s.length() <= 2) {
					// Strings of up to two characters become exactly "**", so "a" grows to two
					// stars. Example of the longer case: "abcdef" gives "**cdef".
					s = "**";
				} else {
					String stars = String.join("", Collections.nCopies(2, "*"));
					s = stars + s.substring(2);
				}
			} else if (s.length() <= 3) {
				// Strings of up to three characters become "***". Example of the longer case:
				// "abcdef" gives "abc***".
				s = "***";
			} else {
				String stars = String.join("", Collections.nCopies(3, "*"));
				s = s.substring(0, s.length() - 3) + stars;
			}
		}
		return s;
	}

	/** 隐私模式下按配置的替换规则替换文本 */
	public static String applyMaskRules(Context context, String s) {
		if (SecretConfig.liveMode && !TextUtils.isEmpty(s)) {
			List<Config.MaskRule> rules = DataRepository.getInstance(context).getMaskRules();
			if (rules != null && !rules.isEmpty()) {
				// Rules are applied in list order on the current text, so a later rule also sees
				// text produced by an earlier replacement.
				for (Config.MaskRule rule : rules) {
					if (!TextUtils.isEmpty(rule.source) && s.contains(rule.source)) {
						s = s.replace(rule.source, rule.replacement);
					}
				}
			}
		}
		return s;
	}

	/** 不允许截屏时，窗口设为安全窗口（截屏、录屏看不到内容） */
	public static void enableSecureWindow(Activity activity) {
		if (!SecretConfig.screenshotAllowed) {
			// Does not check debugMode or whether getWindow is null, unlike setSecureIfNeeded.
			activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/** 隐私模式下按配置的替换规则替换敏感词（同applyMaskRules） */
	public static String replaceSensitiveWords(Context context, String s) {
		return applyMaskRules(context, s);
	}

	/** 隐私模式下部分打码（同maskPartially） */
	public static String maskSensitive(String s) {
		return maskPartially(s);
	}

	/** 隐私模式下返回"***"（同maskIfLive） */
	public static String maskIfEnabled(String s) {
		return maskIfLive(s);
	}

	/** 白色文字、指定背景色的圆角标签（同getBadgeDrawable） */
	public static Drawable getAvatarDrawable(Context context, String text, int color) {
		return getBadgeDrawable(context, text, color);
	}

	/** 隐私模式下返回"***" */
	public static String maskIfLive(String s) {
		return SecretConfig.liveMode ? "***" : s;
	}

	/** 去除数组中的null元素 */
	public static <T> T[] removeNulls(T[] a) {
		// A null or empty array is returned as is. Otherwise a new array is built with the same
		// runtime component type, found through reflection, so the cast to T[] holds.
		if (a == null || a.length == 0) return a;
		List<T> t = new ArrayList<>();
		for (T n : a) {
			if (n != null) {
				t.add(n);
			}
		}
		return t.toArray((T[]) Array.newInstance(a.getClass().getComponentType(), 0));
	}

	public static float textBaselineOffset(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative and descent positive, so this is the offset from the baseline to the
		// text's vertical center. Example: ascent -28 and descent 8 give -10, so drawing at
		// baseline cy - (-10) centers the text on cy.
		return (fm.ascent + fm.descent) / 2;
	}

	/** 隐私模式下返回替代文本，没有替代文本时全部打码 */
	public static String maskOrDefault(String s, String liveModeS) {
		String r;
		if (SecretConfig.liveMode) {
			if (TextUtils.isEmpty(liveModeS)) {
				// When no alternative text is given, s is replaced by stars of the same length, so
				// s must be non-null in live mode.
				r = String.join("", Collections.nCopies(s.length(), "*"));
			} else {
				r = liveModeS;
			}
		} else {
			r = s;
		}
		return r;
	}

	/**
	 * In live mode, each occurrence of the second argument inside source is replaced by stars of
	 * the same length. Example: ("abc123", "123") gives "abc***". Otherwise, or for empty
	 * arguments, source comes back unchanged.
	 */
	public static String maskSubstring(String source, String replacement) {
		if (!SecretConfig.liveMode) return source;
		if (TextUtils.isEmpty(source)) return source;
		if (TextUtils.isEmpty(replacement)) return source;
		if (!source.contains(replacement)) return source;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < replacement.length(); i++) {
			sb.append('*');
		}
		return source.replace(replacement, sb.toString());
	}

	/** 在fragments中查找能处理key的页面索引 */
	public static int findFragmentIndex(Fragment[] fragments, String key, int defaultIndex) {
		// No fragments returns -1, which differs from the no-match result of defaultIndex.
		if (fragments == null || fragments.length == 0) {
			return -1;
		}
		if (TextUtils.isEmpty(key)) {
			return defaultIndex;
		}
		// The first fragment whose page name matches wins. Fragments of neither base type are
		// skipped.
		for (int i = 0; i < fragments.length; i++) {
			Fragment fragment = fragments[i];
			if (fragment instanceof BaseFragment) {
				if (((BaseFragment) fragment).isPageNameEquals(key)) {
					return i;
				}
			} else if (fragment instanceof BaseWebFragment && ((BaseWebFragment) fragment).isPageNameEquals(key)) {
				return i;
			}
		}
		return defaultIndex;
	}

	/** 设置URL查询参数，已存在时替换其值 */
	public static String setQueryParameter(String url, String key, String value) {
		Uri uri = Uri.parse(url);
		// An absent key is appended through the Uri builder, which encodes it. An existing key is
		// rewritten in place by text: every parameter named exactly key, up to the next '&', gets
		// the URL-encoded value.
		if (uri.getQueryParameter(key) == null) {
			return uri.buildUpon().appendQueryParameter(key, value).toString();
		}
		// The lookbehind anchors key to the start of a parameter, so a key that only ends another
		// name, such as "id" inside "uid=", is not touched.
		return url.replaceAll("(?<=[?&])" + java.util.regex.Pattern.quote(key) + "=[^&]*",
				java.util.regex.Matcher.quoteReplacement(key + "=" + urlEncode(value)));
	}

	public static String formatDateTimeWithLineBreak(long dateTime) {
		// Expects fourteen digits in yyyyMMddHHmmss form. It parses in the device zone, formats
		// through dashDateMinuteFormat and splits at the space, giving "yyyy-MM-dd\nHH:mm". An
		// unparsable value gives null.
		String s = String.valueOf(dateTime);
		if (TextUtils.isEmpty(s)) return null;
		String r = null;
		Date date = null;
		try {
			date = compactDateTimeFormat.parse(s);
		} catch (Exception e) {}
		if (date == null) return r;
		r = dashDateMinuteFormat.format(date);
		try {
			String[] sS = r.split(" ");
			if (sS != null && sS.length == 2) {
				r = sS[0] + "\n" + sS[1];
			} else {
				r = null;
			}
		} catch (Exception e) {}

		return r;
	}

	/** 毫秒值格式化为 yyyy-MM-dd HH:mm，0时返回"--" */
	public static String formatDateMinute(long time) {
		if (time == 0L) {
			return "--";
		}
		// Formats through dashDateMinuteFormat, so the text shows Asia/Shanghai time.
		return dashDateMinuteFormat.format(Long.valueOf(time));
	}

	public static String formatHhmmss(long time) {
		String s = String.valueOf(time);
		int minLength = 5;
		int maxLength = 6;
		// Only five- or six-digit values are accepted, and a five-digit value is left-padded.
		// Example: 93005 becomes "093005". Times before 01:00, such as 500 for 00:05:00, have
		// fewer digits and return null.
		if (s.length() < minLength || s.length() > maxLength) return null;
		if (s.length() == minLength) {
			s = "0" + s;
		}
		String r = null;
		Date date = null;
		try {
			date = timeFormat.parse(s);
		} catch (Exception e) {}
		if (date != null) {
			r = DateFormats.clockFormat.format(date);
		}
		return r;
	}

	public static int currentDateKey() {
    	long time = System.currentTimeMillis();
    	return timeMillisToDateKey(time);
	}

	/** 格式化日期并附带星期 */
	public static String formatDateWithWeekday(long time) {
		Date date = new Date(time);
		// Date and weekday come from DateFormats, joined by one space.
		return String.format("%1$s %2$s", DateFormats.fullDateFormat.format(date), DateFormats.weekdayOf(date));
	}

	public static String formatMinutesAsClock(int minutes) {
		if (minutes < 0) return "";
		// Example: 125 gives "02:05". Hours are not capped at 24 or padded past two digits, so
		// 6000 gives "100:00"; negative input gives "".
		int h = minutes / 60;
		int min = minutes % 60;
		StringBuilder s = new StringBuilder();
		int fmStyle = 2;
		s.append(String.format("%0" + fmStyle + "d", h));
		s.append(":");
		s.append(String.format("%0" + fmStyle + "d", min));
		return s.toString();
	}

	/** 默认缩略图的PNG数据 */
	public static byte[] thumbnailBytes(Context context) {
		// The bitmap is recycled once its PNG bytes are in the stream, which the returned array
		// does not depend on.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes.thumbnail);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		bitmap.recycle();
		return stream.toByteArray();
	}

	/** 图片资源转为PNG数据 */
	public static byte[] drawableToPngBytes(Context context, int resId) {
		// resId must name a bitmap that BitmapFactory can decode. For vector or shape drawables,
		// use loadResourcePng instead.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		bitmap.recycle();
		return stream.toByteArray();
	}

	/** 将[start, end)区间显示为缩小的上标 */
	public static void setSuperscriptText(TextView view, String text, int start, int end) {
		if (TextUtils.isEmpty(text)) {
			view.setText(null);
		} else {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			// start and end must lie within text. The characters in [start, end) are raised and
			// drawn at half size.
			builder.setSpan(new SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new RelativeSizeSpan(0.5F), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(builder);
		}
	}

	/** 请求焦点并显示软键盘 */
	public static void showKeyboard(Context context, EditText et) {
		if (context == null) return;
		if (et == null) return;
		if (!et.hasFocus()) {
			et.requestFocus();
		}
		// Nothing is shown when the box is not attached to a window. SHOW_IMPLICIT is a soft
		// request the system may decline.
		if (et.getWindowToken() != null) {
			InputMethodManager im = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im != null) im.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static String formatTimeAgo(Context context, long timeMillis) {
		String r = null;
		long nowTimeMillis = System.currentTimeMillis();
		long duration = nowTimeMillis - timeMillis;
		// A time in the future shows the full yyyy-MM-dd HH:mm:ss text.
		if (duration < 0) {
			Date date = new Date(timeMillis);
			r = dashDateTimeFormat.format(date);
		} else if (duration <= DateUtils.MINUTE_IN_MILLIS) {
			r = context.getString(StringIds.minutesAgo, 1);
		} else if (duration < DateUtils.HOUR_IN_MILLIS) {
			// Whole minutes are rounded down. Example: 150,000 ms gives 2.
			r = context.getString(StringIds.minutesAgo, (duration / DateUtils.MINUTE_IN_MILLIS));
		} else {
			if (DateFormats.isSameDay(timeMillis, nowTimeMillis)) {
				r = DateFormats.formatTime(timeMillis);
			} else if (DateFormats.isSameDay(timeMillis, nowTimeMillis - DateUtils.DAY_IN_MILLIS)) {
				String time = DateFormats.formatTime(timeMillis);
				r = context.getString(StringIds.yesterdayAt, time);
			} else if (timeMillis >= startOfYear(new Date())) {
				r = DateFormats.formatMonthDay(timeMillis);
			} else {
				Date date = new Date(timeMillis);
				r = DateFormats.fullDateFormat.format(date);
			}
		}
		return r;
	}

	public static String formatSmartDateDefault(long dateTime) {
		return formatSmartDateDefault(dateTime, true);
	}

	public static String formatSmartDateDefault(long dateTime, boolean hhmm) {
		String result = null;
		Calendar targetDate = Calendar.getInstance();
		targetDate.setTimeInMillis(dateTime);
		Calendar now = Calendar.getInstance();

		int year = targetDate.get(Calendar.YEAR);
		// Any other year shows the year. In the current year, today shows the time only when hhmm
		// is true; other days, or today with hhmm false, show month and day.
		if (year != now.get(Calendar.YEAR)) {
			result = DateFormats.formatWithYear(dateTime);
		} else {
			if (hhmm && targetDate.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
				result = DateFormats.formatTime(dateTime);
			} else {
				result = DateFormats.formatMonthDay(dateTime);
			}
		}
		return result;
	}
}
