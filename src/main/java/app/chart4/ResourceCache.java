/*
 * Resolves colour ints, pixel dimensions and decoded bitmaps from Android resources for chart
 * drawing code. Most values are loaded once on first request and then served from a field. Each
 * cached getter checks its own field against a sentinel (0 for ints, null for bitmaps), fills it
 * from the Context's resources on a miss, and returns the field. Dimension caches are static and
 * shared by every instance in the process, while colour and bitmap caches, except one colour,
 * belong to each instance. The getters grouped at the end keep no field and read the resources
 * again on every call.
 */
package app.chart4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.Dimen;
import com.velrodor.sdk.marketui.MarketUiResourceIds;

import app.compat.ResourceUtils;

/**
 * Takes no constructor arguments and its state is only the lazily filled fields. A fresh instance
 * therefore starts with every instance cache empty, while the static caches keep whatever any
 * earlier instance loaded.
 */
public final class ResourceCache {

    /**
     * Bitmap caches stay null until their getter first gets a non-null decode. After that the same
     * Bitmap object is handed to every caller of this instance.
     */
    private Bitmap decodedBitmap1;

    private Bitmap decodedBitmap2;

    private Bitmap decodedBitmap3;

    private Bitmap decodedBitmap4;

    /**
     * Colour caches use 0 to mean not loaded yet. A colour that really resolves to 0 looks the
     * same as an empty cache, so its getter resolves it again on every call.
     */
    private int attrValue11;

    private int attrValue12;

    private int attrValue13;

    private int attrValue14;

    private int attrValue15;

    private int attrValue16;

    /**
     * Static, so the first call from any instance with any Context fills it. Every later call in
     * the process gets that value, whatever Context it passes.
     */
    private static int staticAttrValue17;

    /**
     * Instance cache for MarketUiResourceIds.b, so each ResourceCache resolves it once for itself,
     * unlike staticAttrValue17 just above.
     */
    private int attrValue17;

    private int attrValue31;

    /**
     * Pixel sizes are static. Each one is resolved with the resources of whichever Context reaches
     * its getter first and is then kept, so a later Context with other display metrics still gets
     * that first value.
     */
    private static int pixelSize1;

    private static int pixelSize2;

    private static int pixelSize3;

    private static int pixelSize4;

    private static int pixelSize5;

    private static int pixelSize6;

    private static int pixelSize7;

    private static int pixelSize8;

    private static int pixelSize9;

    private static int pixelSize10;

    private static int pixelSize11;

    private static int pixelSize12;

    private static int pixelSize13;

    private static int pixelSize14;

    private static int pixelSize15;

    private static int pixelSize16;

    private static int pixelSize18;

    private static int pixelSize19;

    private static int pixelSize20;

    private static int pixelSize21;

    private static int pixelSize22;

    private static int pixelSize23;

    private static int pixelSize24;

    private static int pixelSize25;

    private static int pixelSize26;

    private static int pixelSize27;

    private static int pixelSize28;

    private static int pixelSize29;

    private static int pixelSize30;

    private static int pixelSize31;

    private static int pixelSize32;

    private static int pixelSize33;

    private static int pixelSize34;

    private static int pixelSize35;

    private static int pixelSize36;

    private static int pixelSize37;

    private static int pixelSize38;

    /**
     * Per-instance colour caches. attrValue24 among them is filled by getPixelSize6, not by a
     * getAttrValue method.
     */
    private int attrValue18;

    private int attrValue19;

    private int attrValue20;

    private int attrValue21;

    private int attrValue22;

    private int attrValue23;

    private int attrValue24;

    private int attrValue25;

    private int attrValue26;

    private int attrValue27;

    private int attrValue28;

    private int attrValue29;

    private int attrValue30;

    private int attrValue32;

    private int attrValue33;

    private int attrValue34;

    private int attrValue35;

    private int attrValue36;

    private int attrValue37;

    private int attrValue38;

    private int attrValue39;

    private int attrValue40;

    private int attrValue41;

    private int attrValue42;

    private int attrValue43;

    private int attrValue44;

    private int attrValue45;

    private int attrValue46;

    private int attrValue47;

    private int attrValue1;

    private int attrValue2;

    private int attrValue3;

    private int attrValue4;

    private int attrValue5;

    private int attrValue6;

    private int attrValue7;

    private int attrValue8;

    private int attrValue9;

    private int attrValue10;

    /**
     * Second group of per-instance bitmap caches, filled by the public getDecodedBitmap5 to
     * getDecodedBitmap10.
     */
    private Bitmap decodedBitmap5;

    private Bitmap decodedBitmap6;

    private Bitmap decodedBitmap7;

    private Bitmap decodedBitmap8;

    private Bitmap decodedBitmap9;

    private Bitmap decodedBitmap10;

    /**
     * Does nothing, so no resource is read until a getter runs.
     */
    public ResourceCache() {
    }

    /**
     * Package-private, so only code in app.chart4 reaches this cache. The first call decodes
     * Color2.j0 with the Context's resources; later calls return the held Bitmap without calling
     * context.getResources() at all.
     */
    Bitmap getDecodedBitmap1(Context context) {
        // A null field means the bitmap was never asked for, or the last decode returned null.
        // BitmapFactory.decodeResource returns null when the data cannot be decoded, so such a
        // resource is decoded again on each call.
        if (decodedBitmap1 == null) {
            // Default decode options are used, so the bitmap is scaled from its resource density
            // bucket to the device density rather than kept at its stored pixel size.
            decodedBitmap1 = BitmapFactory.decodeResource(context.getResources(), Color2.j0);
        }
        return decodedBitmap1;
    }

    Bitmap getDecodedBitmap2(Context context) {
        if (decodedBitmap2 == null) {
            decodedBitmap2 = BitmapFactory.decodeResource(context.getResources(), Color2.g0);
        }
        return decodedBitmap2;
    }

    Bitmap getDecodedBitmap3(Context context) {
        if (decodedBitmap3 == null) {
            decodedBitmap3 = BitmapFactory.decodeResource(context.getResources(), Color2.i0);
        }
        return decodedBitmap3;
    }

    Bitmap getDecodedBitmap4(Context context) {
        if (decodedBitmap4 == null) {
            decodedBitmap4 = BitmapFactory.decodeResource(context.getResources(), Color2.h0);
        }
        return decodedBitmap4;
    }

    /**
     * Public, while getAttrValue12 to getAttrValue16 below are package-private. All of them follow
     * the same check, resolve through ResourceUtils.getColor, store and return sequence.
     */
    public int getAttrValue11(Context context) {
        // If the resolved colour is 0x00000000, attrValue11 stays 0 and the next call goes back to
        // ResourceUtils.getColor. Any non-zero ARGB value, such as 0xFF000000, is kept after the
        // first call.
        if (attrValue11 == 0) {
            attrValue11 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.n2);
        }
        return attrValue11;
    }

    /**
     * Package-private instance getter for MarketUiResourceIds.o2. Code outside app.chart4 cannot
     * read this colour through the cache.
     */
    int getAttrValue12(Context context) {
        if (attrValue12 == 0) {
            attrValue12 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.o2);
        }
        return attrValue12;
    }

    int getAttrValue13(Context context) {
        if (attrValue13 == 0) {
            attrValue13 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.m2);
        }
        return attrValue13;
    }

    int getAttrValue14(Context context) {
        if (attrValue14 == 0) {
            attrValue14 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.r2);
        }
        return attrValue14;
    }

    int getAttrValue15(Context context) {
        if (attrValue15 == 0) {
            attrValue15 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.q2);
        }
        return attrValue15;
    }

    /**
     * Filling attrValue16 has no effect on any other field. Each colour getter costs one
     * ResourceUtils.getColor call the first time it is used on an instance.
     */
    int getAttrValue16(Context context) {
        if (attrValue16 == 0) {
            attrValue16 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.s2);
        }
        return attrValue16;
    }

    /**
     * Needs no ResourceCache object, and its result is shared across the process, unlike the
     * instance colour getters around it.
     */
    public static int getStaticAttrValue17(Context context) {
        if (staticAttrValue17 == 0) {
            staticAttrValue17 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.t2);
        }
        return staticAttrValue17;
    }

    /**
     * Refers to MarketUiResourceIds.b through the short import. getAttrValue31 below does the same
     * for MarketUiResourceIds.a; both are instance caches.
     */
    public int getAttrValue17(Context context) {
        if (attrValue17 == 0) {
            attrValue17 = ResourceUtils.getColor(context, MarketUiResourceIds.b);
        }
        return attrValue17;
    }

    public int getAttrValue31(Context context) {
        if (attrValue31 == 0) {
            attrValue31 = ResourceUtils.getColor(context, MarketUiResourceIds.a);
        }
        return attrValue31;
    }

    /**
     * getDimensionPixelSize converts the dimension to pixels for the current display metrics and
     * rounds it to an int. For example, a 4dp dimension at density 2.75 gives 11 px.
     */
    public static int getPixelSize1(Context context) {
        // getDimensionPixelSize keeps any non-zero size at 1 px or more. Only a dimension that
        // resolves to exactly 0 leaves pixelSize1 at 0 and makes each call resolve it again.
        if (pixelSize1 == 0) {
            pixelSize1 = context.getResources().getDimensionPixelSize(Dimen.X);
        }
        return pixelSize1;
    }

    /**
     * Package-private and static, so code in app.chart4 can call
     * ResourceCache.getPixelSize2(context) without an instance.
     */
    static int getPixelSize2(Context context) {
        if (pixelSize2 == 0) {
            pixelSize2 = context.getResources().getDimensionPixelSize(Dimen.W);
        }
        return pixelSize2;
    }

    public static int getPixelSize3(Context context) {
        if (pixelSize3 == 0) {
            pixelSize3 = context.getResources().getDimensionPixelSize(Dimen.e0);
        }
        return pixelSize3;
    }

    static int getPixelSize4(Context context) {
        if (pixelSize4 == 0) {
            pixelSize4 = context.getResources().getDimensionPixelSize(Dimen.d0);
        }
        return pixelSize4;
    }

    static int getPixelSize5(Context context) {
        if (pixelSize5 == 0) {
            pixelSize5 = context.getResources().getDimensionPixelSize(Dimen.c0);
        }
        return pixelSize5;
    }

    /**
     * Returns a float but caches an int. The size is rounded to whole pixels first and then
     * widened, so a 10.6 px dimension comes back as 11.0f.
     */
    public float getPixelSize62(Context context) {
        if (pixelSize6 == 0) {
            // Writes the static pixelSize6 from an instance method, so the first ResourceCache to
            // call getPixelSize62 fixes the value for every other instance too.
            pixelSize6 = context.getResources().getDimensionPixelSize(Dimen.n);
        }
        return pixelSize6;
    }

    /**
     * Resolves MarketUiResourceIds.W1 through ResourceUtils.getColor and caches it in the instance
     * field attrValue24, not in any pixelSize field. The 0-means-empty colour rule applies.
     */
    public int getPixelSize6(Context context) {
        if (attrValue24 == 0) {
            attrValue24 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.W1);
        }
        return attrValue24;
    }

    /**
     * Once pixelSize7 is non-zero nothing writes it again. A caller may keep the returned int,
     * because later calls in this process return the same number.
     */
    public static int getPixelSize7(Context context) {
        if (pixelSize7 == 0) {
            pixelSize7 = context.getResources().getDimensionPixelSize(Dimen.d);
        }
        return pixelSize7;
    }

    /**
     * Dimen.g here and Dimen.f, Dimen.e below each go to their own static field. Asking for one
     * never resolves the others.
     */
    public static int getPixelSize8(Context context) {
        if (pixelSize8 == 0) {
            pixelSize8 = context.getResources().getDimensionPixelSize(Dimen.g);
        }
        return pixelSize8;
    }

    public static int getPixelSize9(Context context) {
        if (pixelSize9 == 0) {
            pixelSize9 = context.getResources().getDimensionPixelSize(Dimen.f);
        }
        return pixelSize9;
    }

    public static int getPixelSize10(Context context) {
        if (pixelSize10 == 0) {
            pixelSize10 = context.getResources().getDimensionPixelSize(Dimen.e);
        }
        return pixelSize10;
    }

    public static int getPixelSize11(Context context) {
        if (pixelSize11 == 0) {
            pixelSize11 = context.getResources().getDimensionPixelSize(Dimen.Y);
        }
        return pixelSize11;
    }

    public static int getPixelSize12(Context context) {
        if (pixelSize12 == 0) {
            pixelSize12 = context.getResources().getDimensionPixelSize(Dimen.o0);
        }
        return pixelSize12;
    }

    /**
     * Resolved from Dimen.k0 on the first call only. A Context passed after that is not read at
     * all.
     */
    public static int getPixelSize13(Context context) {
        if (pixelSize13 == 0) {
            pixelSize13 = context.getResources().getDimensionPixelSize(Dimen.k0);
        }
        return pixelSize13;
    }

    public static int getPixelSize14(Context context) {
        if (pixelSize14 == 0) {
            pixelSize14 = context.getResources().getDimensionPixelSize(Dimen.Z);
        }
        return pixelSize14;
    }

    public static int getPixelSize15(Context context) {
        if (pixelSize15 == 0) {
            pixelSize15 = context.getResources().getDimensionPixelSize(Dimen.a0);
        }
        return pixelSize15;
    }

    public static int getPixelSize16(Context context) {
        if (pixelSize16 == 0) {
            pixelSize16 = context.getResources().getDimensionPixelSize(Dimen.b0);
        }
        return pixelSize16;
    }

    /**
     * Like every pixel getter, this reads context.getResources() only on a miss. Passing a Context
     * whose configuration has changed makes no difference once the field is set.
     */
    public static int getPixelSize18(Context context) {
        if (pixelSize18 == 0) {
            pixelSize18 = context.getResources().getDimensionPixelSize(Dimen.J);
        }
        return pixelSize18;
    }

    public static int getPixelSize19(Context context) {
        if (pixelSize19 == 0) {
            pixelSize19 = context.getResources().getDimensionPixelSize(Dimen.K);
        }
        return pixelSize19;
    }

    public static int getPixelSize20(Context context) {
        if (pixelSize20 == 0) {
            pixelSize20 = context.getResources().getDimensionPixelSize(Dimen.j0);
        }
        return pixelSize20;
    }

    public static int getPixelSize21(Context context) {
        if (pixelSize21 == 0) {
            pixelSize21 = context.getResources().getDimensionPixelSize(Dimen.f0);
        }
        return pixelSize21;
    }

    public static int getPixelSize22(Context context) {
        if (pixelSize22 == 0) {
            pixelSize22 = context.getResources().getDimensionPixelSize(Dimen.g0);
        }
        return pixelSize22;
    }

    public static int getPixelSize23(Context context) {
        if (pixelSize23 == 0) {
            pixelSize23 = context.getResources().getDimensionPixelSize(Dimen.h0);
        }
        return pixelSize23;
    }

    /**
     * getPixelSize20 to getPixelSize24 read Dimen.j0, f0, g0, h0 and i0 into separate static
     * fields, each filled on its own first call.
     */
    public static int getPixelSize24(Context context) {
        if (pixelSize24 == 0) {
            pixelSize24 = context.getResources().getDimensionPixelSize(Dimen.i0);
        }
        return pixelSize24;
    }

    public static int getPixelSize25(Context context) {
        if (pixelSize25 == 0) {
            pixelSize25 = context.getResources().getDimensionPixelSize(Dimen.o);
        }
        return pixelSize25;
    }

    public static int getPixelSize26(Context context) {
        if (pixelSize26 == 0) {
            pixelSize26 = context.getResources().getDimensionPixelSize(Dimen.m0);
        }
        return pixelSize26;
    }

    public static int getPixelSize27(Context context) {
        if (pixelSize27 == 0) {
            pixelSize27 = context.getResources().getDimensionPixelSize(Dimen.n0);
        }
        return pixelSize27;
    }

    public static int getPixelSize28(Context context) {
        if (pixelSize28 == 0) {
            pixelSize28 = context.getResources().getDimensionPixelSize(Dimen.l0);
        }
        return pixelSize28;
    }

    public static int getPixelSize29(Context context) {
        if (pixelSize29 == 0) {
            pixelSize29 = context.getResources().getDimensionPixelSize(Dimen.I);
        }
        return pixelSize29;
    }

    /**
     * getPixelSize30 to getPixelSize37 are package-private and read Dimen.T down to Dimen.M in
     * turn. getPixelSize38 after them is public.
     */
    static int getPixelSize30(Context context) {
        if (pixelSize30 == 0) {
            pixelSize30 = context.getResources().getDimensionPixelSize(Dimen.T);
        }
        return pixelSize30;
    }

    static int getPixelSize31(Context context) {
        if (pixelSize31 == 0) {
            pixelSize31 = context.getResources().getDimensionPixelSize(Dimen.S);
        }
        return pixelSize31;
    }

    static int getPixelSize32(Context context) {
        if (pixelSize32 == 0) {
            pixelSize32 = context.getResources().getDimensionPixelSize(Dimen.R);
        }
        return pixelSize32;
    }

    static int getPixelSize33(Context context) {
        if (pixelSize33 == 0) {
            pixelSize33 = context.getResources().getDimensionPixelSize(Dimen.Q);
        }
        return pixelSize33;
    }

    static int getPixelSize34(Context context) {
        if (pixelSize34 == 0) {
            pixelSize34 = context.getResources().getDimensionPixelSize(Dimen.P);
        }
        return pixelSize34;
    }

    static int getPixelSize35(Context context) {
        if (pixelSize35 == 0) {
            pixelSize35 = context.getResources().getDimensionPixelSize(Dimen.O);
        }
        return pixelSize35;
    }

    static int getPixelSize36(Context context) {
        if (pixelSize36 == 0) {
            pixelSize36 = context.getResources().getDimensionPixelSize(Dimen.N);
        }
        return pixelSize36;
    }

    static int getPixelSize37(Context context) {
        if (pixelSize37 == 0) {
            pixelSize37 = context.getResources().getDimensionPixelSize(Dimen.M);
        }
        return pixelSize37;
    }

    public static int getPixelSize38(Context context) {
        if (pixelSize38 == 0) {
            pixelSize38 = context.getResources().getDimensionPixelSize(Dimen.L);
        }
        return pixelSize38;
    }

    /**
     * Public instance colour getter. getAttrValue18 to getAttrValue21 read MarketUiResourceIds.B2
     * to E2 in that order.
     */
    public int getAttrValue18(Context context) {
        if (attrValue18 == 0) {
            attrValue18 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.B2);
        }
        return attrValue18;
    }

    public int getAttrValue19(Context context) {
        if (attrValue19 == 0) {
            attrValue19 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.C2);
        }
        return attrValue19;
    }

    public int getAttrValue20(Context context) {
        if (attrValue20 == 0) {
            attrValue20 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.D2);
        }
        return attrValue20;
    }

    public int getAttrValue21(Context context) {
        if (attrValue21 == 0) {
            attrValue21 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.E2);
        }
        return attrValue21;
    }

    public int getAttrValue22(Context context) {
        if (attrValue22 == 0) {
            attrValue22 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.Q);
        }
        return attrValue22;
    }

    /**
     * MarketUiResourceIds.X1 here and W1 in getPixelSize6 are held in separate instance fields,
     * attrValue23 and attrValue24.
     */
    public int getAttrValue23(Context context) {
        if (attrValue23 == 0) {
            attrValue23 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.X1);
        }
        return attrValue23;
    }

    public int getAttrValue25(Context context) {
        if (attrValue25 == 0) {
            attrValue25 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.f3);
        }
        return attrValue25;
    }

    public int getAttrValue26(Context context) {
        if (attrValue26 == 0) {
            attrValue26 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.g3);
        }
        return attrValue26;
    }

    public int getAttrValue27(Context context) {
        if (attrValue27 == 0) {
            attrValue27 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.e3);
        }
        return attrValue27;
    }

    /**
     * If ResourceUtils.getColor throws for MarketUiResourceIds.V1, attrValue28 is never assigned
     * and stays 0. The next call tries again.
     */
    public int getAttrValue28(Context context) {
        if (attrValue28 == 0) {
            attrValue28 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.V1);
        }
        return attrValue28;
    }

    public int getAttrValue29(Context context) {
        if (attrValue29 == 0) {
            attrValue29 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.J1);
        }
        return attrValue29;
    }

    public int getAttrValue30(Context context) {
        if (attrValue30 == 0) {
            attrValue30 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.Q0);
        }
        return attrValue30;
    }

    /**
     * The field order in the declarations differs from the order of these getters, but each getter
     * touches only its own field, so the order of calls does not matter.
     */
    public int getAttrValue32(Context context) {
        if (attrValue32 == 0) {
            attrValue32 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.K1);
        }
        return attrValue32;
    }

    public int getAttrValue33(Context context) {
        if (attrValue33 == 0) {
            attrValue33 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.X);
        }
        return attrValue33;
    }

    public int getAttrValue34(Context context) {
        if (attrValue34 == 0) {
            attrValue34 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.Z);
        }
        return attrValue34;
    }

    public int getAttrValue35(Context context) {
        if (attrValue35 == 0) {
            attrValue35 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.h2);
        }
        return attrValue35;
    }

    public int getAttrValue36(Context context) {
        if (attrValue36 == 0) {
            attrValue36 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.p2);
        }
        return attrValue36;
    }

    public int getAttrValue37(Context context) {
        if (attrValue37 == 0) {
            attrValue37 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.u2);
        }
        return attrValue37;
    }

    /**
     * getAttrValue38 to getAttrValue41 read MarketUiResourceIds.i2, j2, k2 and l2, each cached
     * once per instance.
     */
    public int getAttrValue38(Context context) {
        if (attrValue38 == 0) {
            attrValue38 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.i2);
        }
        return attrValue38;
    }

    public int getAttrValue39(Context context) {
        if (attrValue39 == 0) {
            attrValue39 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.j2);
        }
        return attrValue39;
    }

    public int getAttrValue40(Context context) {
        if (attrValue40 == 0) {
            attrValue40 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.k2);
        }
        return attrValue40;
    }

    public int getAttrValue41(Context context) {
        if (attrValue41 == 0) {
            attrValue41 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.l2);
        }
        return attrValue41;
    }

    public int getAttrValue42(Context context) {
        if (attrValue42 == 0) {
            attrValue42 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.g2);
        }
        return attrValue42;
    }

    public int getAttrValue43(Context context) {
        if (attrValue43 == 0) {
            attrValue43 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.c);
        }
        return attrValue43;
    }

    public int getAttrValue44(Context context) {
        if (attrValue44 == 0) {
            attrValue44 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.o1);
        }
        return attrValue44;
    }

    public int getAttrValue45(Context context) {
        if (attrValue45 == 0) {
            attrValue45 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.t0);
        }
        return attrValue45;
    }

    public int getAttrValue46(Context context) {
        if (attrValue46 == 0) {
            attrValue46 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.d1);
        }
        return attrValue46;
    }

    public int getAttrValue47(Context context) {
        if (attrValue47 == 0) {
            attrValue47 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.e1);
        }
        return attrValue47;
    }

    /**
     * Each getter here is independent. A caller that needs several colours triggers one
     * ResourceUtils.getColor call per colour the first time, then none.
     */
    public int getAttrValue1(Context context) {
        if (attrValue1 == 0) {
            attrValue1 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.f1);
        }
        return attrValue1;
    }

    public int getAttrValue2(Context context) {
        if (attrValue2 == 0) {
            attrValue2 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.g1);
        }
        return attrValue2;
    }

    public int getAttrValue3(Context context) {
        if (attrValue3 == 0) {
            attrValue3 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.h1);
        }
        return attrValue3;
    }

    public int getAttrValue4(Context context) {
        if (attrValue4 == 0) {
            attrValue4 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.i1);
        }
        return attrValue4;
    }

    /**
     * Filled from MarketUiResourceIds.D; getAttrValue6 to getAttrValue8 follow with E, F and G in
     * the same way.
     */
    public int getAttrValue5(Context context) {
        if (attrValue5 == 0) {
            attrValue5 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.D);
        }
        return attrValue5;
    }

    public int getAttrValue6(Context context) {
        if (attrValue6 == 0) {
            attrValue6 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.E);
        }
        return attrValue6;
    }

    public int getAttrValue7(Context context) {
        if (attrValue7 == 0) {
            attrValue7 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.F);
        }
        return attrValue7;
    }

    public int getAttrValue8(Context context) {
        if (attrValue8 == 0) {
            attrValue8 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.G);
        }
        return attrValue8;
    }

    /**
     * Fills attrValue9 from MarketUiResourceIds.l1, while getAttrValue10 reads k1. The ids do not
     * follow the getter numbering.
     */
    public int getAttrValue9(Context context) {
        if (attrValue9 == 0) {
            attrValue9 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.l1);
        }
        return attrValue9;
    }

    public int getAttrValue10(Context context) {
        if (attrValue10 == 0) {
            attrValue10 = ResourceUtils.getColor(context, com.velrodor.sdk.marketui.MarketUiResourceIds.k1);
        }
        return attrValue10;
    }

    /**
     * Public bitmap getter. After a successful decode every call on this instance returns the same
     * object, so recycling it would leave this field holding a recycled Bitmap that later callers
     * still receive.
     */
    public Bitmap getDecodedBitmap5(Context context) {
        if (decodedBitmap5 == null) {
            decodedBitmap5 = BitmapFactory.decodeResource(context.getResources(), Color2.u);
        }
        return decodedBitmap5;
    }

    public Bitmap getDecodedBitmap6(Context context) {
        if (decodedBitmap6 == null) {
            decodedBitmap6 = BitmapFactory.decodeResource(context.getResources(), Color2.r);
        }
        return decodedBitmap6;
    }

    /**
     * Decodes Color2.a once per instance. Two ResourceCache objects each decode and hold their own
     * copy.
     */
    public Bitmap getDecodedBitmap7(Context context) {
        if (decodedBitmap7 == null) {
            decodedBitmap7 = BitmapFactory.decodeResource(context.getResources(), Color2.a);
        }
        return decodedBitmap7;
    }

    public Bitmap getDecodedBitmap8(Context context) {
        if (decodedBitmap8 == null) {
            decodedBitmap8 = BitmapFactory.decodeResource(context.getResources(), Color2.b);
        }
        return decodedBitmap8;
    }

    public Bitmap getDecodedBitmap9(Context context) {
        if (decodedBitmap9 == null) {
            decodedBitmap9 = BitmapFactory.decodeResource(context.getResources(), Color2.t);
        }
        return decodedBitmap9;
    }

    /**
     * Last of the cached bitmaps, filled from Color2.s. Like the others, it stays null and is
     * retried if the decode yields null.
     */
    public Bitmap getDecodedBitmap10(Context context) {
        if (decodedBitmap10 == null) {
            decodedBitmap10 = BitmapFactory.decodeResource(context.getResources(), Color2.s);
        }
        return decodedBitmap10;
    }

    // Sizes the chart legends and axes read by name.
    public static int getAxisLabelMargin(Context context) {
        // Keeps no cache field. Every call goes through getResources() and getDimensionPixelSize
        // again, so the result follows the Context passed in, unlike the static pixelSize caches.
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_axis_label_margin);
    }

    public static int getAxisTextPadding(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_axis_text_padding);
    }

    /**
     * Text sizes here come back rounded to whole pixels because getDimensionPixelSize is used
     * rather than getDimension. For example, 13.5 px returns 14.
     */
    public static int getAxisTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_axis_text_size);
    }

    /**
     * Read fresh on each call, so a caller that measures repeatedly pays one resource lookup per
     * call.
     */
    public static int getEmptyViewWidth(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_empty_view_width);
    }

    public static int getHintTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_hint_text_size);
    }

    public static int getLabelMargin(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_label_margin);
    }

    public static int getLabelPadding(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_label_padding);
    }

    public static int getLabelTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_label_text_size);
    }

    /**
     * A radius that scales below one pixel still comes back as 1, since getDimensionPixelSize
     * keeps any non-zero size at least 1 px.
     */
    public static int getLegendDotRadius(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_legend_dot_radius);
    }

    public static int getLegendItemGap(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_legend_item_gap);
    }

    /**
     * Not cached, so it can return a different value for a Context with different display metrics,
     * unlike the pixelSize fields.
     */
    public static int getLegendItemMargin(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_legend_item_margin);
    }

    public static int getLegendSmallTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_legend_small_text_size);
    }

    public static int getLegendTextGap(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_legend_text_gap);
    }

    public static int getLegendTextMargin(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_legend_text_margin);
    }

    public static int getLegendTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_legend_text_size);
    }

    public static int getLegendWidth(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_legend_width);
    }

    public static int getSmallLabelTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_small_label_text_size);
    }

    // Colours the chart renderers read by name.
    public int getSupportColor(Context context) {
        // Each call resolves app.res.R.color.chart_support_color through ResourceUtils.getColor
        // with the given Context, so a Context with another configuration can give another colour.
        return ResourceUtils.getColor(context, app.res.R.color.chart_support_color);
    }

    public int getPressureColor(Context context) {
        return ResourceUtils.getColor(context, app.res.R.color.chart_pressure_color);
    }

    /**
     * Nothing is stored, so repeated calls repeat the lookup. A zero result here costs no more
     * than any other value, unlike in the cached colour getters.
     */
    public int getLabelTextColor(Context context) {
        return ResourceUtils.getColor(context, app.res.R.color.chart_label_text_color);
    }

    public int getHintTextColor(Context context) {
        return ResourceUtils.getColor(context, app.res.R.color.chart_hint_text_color);
    }

    public int getLegendTextColor(Context context) {
        return ResourceUtils.getColor(context, app.res.R.color.chart_legend_text_color);
    }

    // Bitmaps the chart renderers read by name.
    public Bitmap getEmptyBackground(Context context) {
        // Decodes anew on each call, so each call returns a separate Bitmap for the caller, and
        // repeated calls repeat the full decode. The result is null when decodeResource cannot
        // decode the resource, and nothing is kept.
        return BitmapFactory.decodeResource(context.getResources(), app.res.R.drawable.chart_empty_background);
    }

    public Bitmap getEmptyIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), app.res.R.drawable.chart_empty_icon);
    }

    /**
     * Two calls return two distinct Bitmap objects for the same drawable, so comparing them by
     * reference is always false.
     */
    public Bitmap getLegendBackground(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), app.res.R.drawable.chart_legend_background);
    }

    public Bitmap getLegendIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), app.res.R.drawable.chart_legend_icon);
    }

    /**
     * Resolved uncached like the other colours in this last group, using whichever Context the
     * caller passes.
     */
    public int getAxisTextColor(Context context) {
        return ResourceUtils.getColor(context, app.res.R.color.chart_axis_text_color);
    }

    /**
     * Sits apart from the other size getters but takes the same uncached path through
     * getDimensionPixelSize, rounding to whole pixels.
     */
    public static int getTitleTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(app.res.R.dimen.chart_title_text_size);
    }
}
