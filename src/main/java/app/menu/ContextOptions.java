package app.menu;

import android.content.Context;

import app.base.FeatureSetting;
import app.res.StringRes;

/*  CONTEXT : Options */
public class ContextOptions extends FeatureSetting
{
	/**
	 * The id passed here is the feature id switched on below. Features 37, 38, 39, 48 and 49 are
	 * handled, and 48 and 49 share one list and one label set.
	 */
	public ContextOptions(final int id)
	{
		super( id );
	}


	/**
	 * Each call returns a new array, in the order written. Every id listed here needs a label
	 * under the same case in getLabel, or it shows as an empty string.
	 */
	@Override
	public int[] getAllIds( final Context cx )
	{
		switch(getFeatureId())
		{
			// This list matches toolbar feature 45 except that 4005 takes the place of 120. Labels
			// are looked up in this class, though, so some differ: 4 is a4 here but c4 there, and
			// 4001 is p7 here but h7 there.
			case 37:
				return new int[] { 1,4,4002,90,4004,4005,89,22,23,4001,43,44,46,7, 99,100,101,102,103,8,5,37, 4006,4007,4008,13,14,12,11,10 };

			case 38:
				return new int[] { 1,2,4, 8001,8003,12001,12002,8004,22, 5,115,74,98,48,60,61,96,59,3001,47,116,46,12, 36, 3004,3003,3011,3008, 14,13,11,10,55,54};

			case 39:
				return new int[] { 1,4,2, 8001,52,116,8003, 8004, 22, 5,98,48,3001, 12, 115,47,3004,3003,3011, 14,13,11,10,51,50,7,8 };

			// Falling through from 48 keeps the two features identical. Giving them separate lists
			// also means splitting their shared getLabel case.
			case 48:
			case 49:
				return new int[] { 1,2,4,8001,52,8003,8007,117,22,48,12,10, 5,115,74,98,96,59,3001,47,116,46, 3004,3003,3011,3008, 14,13,11 };
		}
		// An unknown feature gets only id 1, which isFixed reports as fixed.
		return new int[] { 1 };
	}

	/**
	 * No id is hidden in any feature.
	 */
	@Override
	public boolean isHidden( final int id )
	{
		return false;
	}

    /**
     * Only 1 is fixed here, unlike the toolbar, where 4 is fixed as well. So id 4 can be set in
     * every context feature that lists it.
     */
    @Override
    public boolean isFixed( final int id )
    {
        return                          // CANNOT SET THESE
          ( id == 1                     // "overview"
          );
    }
    
	/**
	 * Labels are resolved per feature. For example, 96 maps to R4 under 38 but to Q4 under 48 and
	 * 49. Also, 14 and 46 use u3 and y7 in every context case, while the toolbar uses T7 or J5 for
	 * some features. Each id is tested once per case, so the order of the tests does not matter.
	 */
	@Override
	public String getLabel( final Context cx, final int id )
	{
		switch(getFeatureId())
		{
			case 37:
				if( id ==  1 ) return cx.getString(StringRes.e6);  // overview
				if( id ==  4 ) return cx.getString(StringRes.a4);  // cur band
				if( id ==4002 ) return cx.getString(StringRes.Z6);  // set bar 0
				if( id ==  90 ) return cx.getString(StringRes.c7);  // Toggle Inactive
				if( id ==4004 ) return cx.getString(StringRes.i7);  // osl scan tab
				if( id ==4005 ) return cx.getString(StringRes.R6);  // Next
				if( id ==  89 ) return cx.getString(StringRes.Q6);
				if( id ==  22 ) return cx.getString(StringRes.u4);  // rule tabs
				if( id ==  23 ) return cx.getString(StringRes.x4);  // rule widget
				if( id ==4001 ) return cx.getString(StringRes.p7);  // BESPOKE name
				if( id ==  43 ) return cx.getString(StringRes.k7);  // tab > ?
				if( id ==  44 ) return cx.getString(StringRes.j7);  //  ?  > tab
				if( id ==  46 ) return cx.getString(StringRes.y7);  // smart navigation
				if( id ==  7  ) return cx.getString(StringRes.U5);  // set
				if( id ==  99 ) return cx.getString(StringRes.y4);  // manage
				if( id == 100 ) return cx.getString(StringRes.B4);  // swatch
				if( id == 101 ) return cx.getString(StringRes.Y5);  // export
				if( id == 102 ) return cx.getString(StringRes.y5);  // file opener
				if( id == 103 ) return cx.getString(StringRes.N5);  // remove all
				if( id ==  8  ) return cx.getString(StringRes.W5);  // color
				if( id ==  5 ) return cx.getString(StringRes.w7);  // settings
				if( id == 37 ) return cx.getString(StringRes.h4);  // reset
				if( id ==4006 ) return cx.getString(StringRes.V3);  // "toggle menu"
				if( id ==4007 ) return cx.getString(StringRes.T3);  // "left"
				if( id ==4008 ) return cx.getString(StringRes.S3);  // "right"

				if( id == 13 ) return cx.getString(StringRes.O4);  // inc row cnt
				if( id == 14 ) return cx.getString(StringRes.u3);  // split
				if( id == 12 ) return cx.getString(StringRes.s7);  // act screen
				if( id == 11 ) return cx.getString(StringRes.r7);  // act build
				if( id == 10 ) return cx.getString(StringRes.X4);  // grid
				break;

			case 38:
				if( id ==  1 ) return cx.getString(StringRes.e6);  // overview
				if( id ==  2 ) return cx.getString(StringRes.o6);  // back
				if( id ==  4 ) return cx.getString(StringRes.c4);  // cur
				if( id == 8001 ) return cx.getString(StringRes.q5);  // calendar
				if( id == 116 ) return cx.getString(StringRes.r3);  // read all
				if( id == 8003 ) return cx.getString(StringRes.n5);  // bars
				if( id == 12001 ) return cx.getString(StringRes.s3);
				if( id == 12002 ) return cx.getString(StringRes.t3);
				if( id == 8004 ) return cx.getString(StringRes.p5);
				if( id == 22) return cx.getString(StringRes.v4);  // rule tabs
				if( id ==  5 ) return cx.getString(StringRes.w7);  // settings
				if( id ==115) return cx.getString(StringRes.P4);  // "y next"
				if( id ==74 ) return cx.getString(StringRes.L7);  // "CLICK" scans
				if( id ==98 ) return cx.getString(StringRes.M5);  // "mrf"
				if( id ==48 ) return cx.getString(StringRes.R6);  // "next"
				if( id ==60 ) return cx.getString(StringRes.U4);  // broadcast
				if( id ==61 ) return cx.getString(StringRes.L5);  // receive
				if( id ==96 ) return cx.getString(StringRes.R4);  // copy half
				if( id ==59 ) return cx.getString(StringRes.S4);  // "clip"
				if( id == 3001 ) return cx.getString(StringRes.G3);  // "y ramp"
				if( id == 47 ) return cx.getString(StringRes.E5);
				if( id == 46 ) return cx.getString(StringRes.y7);  // NAVIGATION
				if( id == 12 ) return cx.getString(StringRes.s7);  // act screen
				if( id == 36 ) return cx.getString(StringRes.w4);  // up-load
				if( id ==3004) return cx.getString(StringRes.F5);  // "AUTO TRIM BASE"
				if( id ==3003) return cx.getString(StringRes.I3);  // INTENSITY SCALE
				if( id ==3011) return cx.getString(StringRes.E3);  // VERT ZOOM
				if( id ==3008) return cx.getString(StringRes.Q3);  // QUICK LABEL
				if( id == 14) return cx.getString(StringRes.u3);  // split
				if( id == 13) return cx.getString(StringRes.N4);  // inc rows
				if( id == 11) return cx.getString(StringRes.r7);  // act build
				if( id == 10) return cx.getString(StringRes.X4);  // grid
				if( id == 55) return cx.getString(StringRes.Y6);  // "FIND label"
				if( id == 54) return cx.getString(StringRes.a7);  // "istd"
				break;

			case 39:
				if( id ==  1 ) return cx.getString(StringRes.e6);  // overview
				if( id ==  4 ) return cx.getString(StringRes.c4);  // cur
				if( id ==  2 ) return cx.getString(StringRes.o6);  // back
				if( id == 8001 ) return cx.getString(StringRes.q5);  // calendar
				if( id == 52) return cx.getString(StringRes.T6);  // next
				if( id == 116 ) return cx.getString(StringRes.r3);  // read all
				if( id == 8003 ) return cx.getString(StringRes.n5);  // bars
				if( id == 8004 ) return cx.getString(StringRes.p5);
				if( id == 22) return cx.getString(StringRes.v4);  // rule tabs
				if( id ==  5 ) return cx.getString(StringRes.w7);  // settings
				if( id == 98) return cx.getString(StringRes.M5);  // "mrf"
				if( id == 48) return cx.getString(StringRes.R6);  // "next"
				if( id == 3001) return cx.getString(StringRes.G3);  // "y ramp"
				if( id == 12 ) return cx.getString(StringRes.s7);  // act screen
				if( id == 115) return cx.getString(StringRes.P4);  // "y next"
				if( id == 47) return cx.getString(StringRes.E5);
				if( id ==3004) return cx.getString(StringRes.F5);  // "AUTO TRIM BASE"
				if( id ==3003) return cx.getString(StringRes.I3);  // INTENSITY SCALE
				if( id ==3011) return cx.getString(StringRes.E3);  // VERT ZOOM
				if( id == 14) return cx.getString(StringRes.u3);  // split
				if( id == 13) return cx.getString(StringRes.N4);  // inc rows
				if( id == 11) return cx.getString(StringRes.r7);  // act build
				if( id == 10) return cx.getString(StringRes.X4);  // grid
				if( id == 51) return cx.getString(StringRes.u5);  //"b"
				if( id == 50) return cx.getString(StringRes.D5);  //"c"
				if( id == 7) return cx.getString(StringRes.U5);  //set
				if( id == 8) return cx.getString(StringRes.W5);  //color
				break;

			// This one label set serves both 48 and 49, so it must cover every id in their shared
			// getAllIds list.
			case 48:
			case 49:
				if( id ==  1 ) return cx.getString(StringRes.e6);  // overview
				if( id ==  2 ) return cx.getString(StringRes.o6);  // back
				if( id ==  4 ) return cx.getString(StringRes.c4);  // cur
				if( id == 8001 ) return cx.getString(StringRes.q5);  // CALEND
				if( id == 52) return cx.getString(StringRes.T6);  // next
				if( id == 8003 ) return cx.getString(StringRes.n5);  // BAR
				if( id == 8007 ) return cx.getString(StringRes.l5);  // CELL
				if( id == 117 ) return cx.getString(StringRes.k6);  // lock bars
				if( id == 22) return cx.getString(StringRes.v4);  // rule tabs
				if( id == 48) return cx.getString(StringRes.R6);  // Next
				if( id == 12) return cx.getString(StringRes.s7);  // act screen
				if( id == 10) return cx.getString(StringRes.X4);  // grid

				if( id ==  5 ) return cx.getString(StringRes.w7);  // "settings"
				if( id == 115) return cx.getString(StringRes.P4);  // "y next"
				if( id == 74 ) return cx.getString(StringRes.L7);  // "CLICK" scans
				if( id == 98 ) return cx.getString(StringRes.M5);  // "MRF"
				if( id == 96 ) return cx.getString(StringRes.Q4);  // reset widget
				if( id == 59 ) return cx.getString(StringRes.S4);  // "clip"
				if( id == 3001) return cx.getString(StringRes.G3);  // "y ramp"
				if( id == 47 ) return cx.getString(StringRes.E5);
				if( id == 116) return cx.getString(StringRes.r3);  // read all
				if( id == 46 ) return cx.getString(StringRes.y7);  // navigation
				if( id ==3004) return cx.getString(StringRes.F5);  // "AUTO TRIM BASE"
				if( id ==3003) return cx.getString(StringRes.I3);  // INTENSITY SCALE
				if( id ==3011) return cx.getString(StringRes.E3);  // VERT ZOOM
				if( id ==3008) return cx.getString(StringRes.Q3);  // QUICK LABEL
				if( id == 14) return cx.getString(StringRes.u3);  // split
				if( id == 13) return cx.getString(StringRes.N4);  // inc rows
				if( id == 11) return cx.getString(StringRes.r7);  // act build
				break;

		}
		// An id with no match in the current feature's case gets an empty string, never null. So
		// does every id of an unknown feature.
		return "";
	}


	/**
	 * Every id is reported as enabled, whatever the context.
	 */
	@Override
	public boolean isEnabled( final Context cx, final int id )
	{
		return true;

	}
}
