/*
 * Supplies a toolbar option menu for one of three features (43, 44 or 45), chosen by the id given
 * to the constructor and read back through getFeatureId(). getAllIds gives the option ids for that
 * feature, and getLabel turns each of those ids into a localized string through the same feature
 * switch. The two switches must be kept in step: an id added to one list needs a matching label
 * case, or it shows as an empty string. Options 1 and 4 are reported as fixed; nothing is hidden
 * or disabled.
 */
package app.menu;

import android.content.Context;

import app.base.FeatureSetting;
import app.res.StringRes;

// TOOLBAR :  Options
public class ToolbarOptions extends FeatureSetting
{
	/**
	 * The id picks which per-feature list and label table every later call uses; it is stored by
	 * the base class.
	 */
	public ToolbarOptions(final int id)
	{
		super( id );
	}


	@Override
	public int[] getAllIds( final Context cx )
	{
		// The order of each array is the order of the ids returned; for each of features 43, 44
		// and 45, every id listed here has a label case below.
		switch(getFeatureId())
		{
			case 43:
				return new int[] { 1,2,4,3,46,120, 5,16,14,13,121,21,23,27,26 };

			// Feature 44 reuses several ids from feature 43 (2, 3, 4, 13, 14, 16), but getLabel
			// maps some of them to different strings per feature, so an id means something only
			// together with its feature.
			case 44:
				return new int[] { 1,4,2,48,47,7,8,5,74,98,91,3, 22,40,97,41,13,14,21,24,25,12,16,19,20,17,18,10,11 };

			case 45:
				return new int[] { 1,4,120,4002,90,4004,89,22,23,4001,43,44,46,7, 99,100,101,102,103,8,5,37, 4006,4007,4008,13,14,12,11,10 };
		}
		// Any other feature still gets the "overview" id, but getLabel has no case for an unknown
		// feature, so that entry's label is "".
		return new int[] { 1 };  // unknown feature
	}

	@Override
	public boolean isHidden( final int id )
	{
		return false;
	}

    /**
     * Fixed ids are the ones that cannot be set; here that is id 1 and id 4 for every feature,
     * whether or not the feature's list contains them.
     */
    @Override
    public boolean isFixed( final int id )
    {
        return                          // CANNOT SET THESE
          ( id == 1                 ||  // "overview"
            id == 4                     // "current tab"
          );
    }

    
	@Override
	public String getLabel( final Context cx, final int id )
	{
		// Lookup runs down the if chain and returns at the first match; an id with no case falls
		// through to the break and returns "".
		switch(getFeatureId())
		{
			case 43:
				if( id ==  1 ) return cx.getString(StringRes.e6);  // overview
				if( id ==  2 ) return cx.getString(StringRes.m6);  // back
				if( id ==  4 ) return cx.getString(StringRes.d4);  // cur
				if( id ==  3 ) return cx.getString(StringRes.f4);  // fwd
				if( id == 46 ) return cx.getString(StringRes.J5);  // Expand
				if( id ==120 ) return cx.getString(StringRes.O6);  // Compact
				if( id ==  5 ) return cx.getString(StringRes.H8);  // settings
				if( id == 16 ) return cx.getString(StringRes.E8);  // sync
				if( id == 14 ) return cx.getString(StringRes.u3);  // split
				if( id == 13 ) return cx.getString(StringRes.U7);  // +/- rows
				if( id ==121 ) return cx.getString(StringRes.P7);  // Row Up
				if( id == 21 ) return cx.getString(StringRes.Q7);  // Month
				if( id == 23 ) return cx.getString(StringRes.O7);  // Week
				// Id 122 has a label here but is not in feature 43's id list, so it is labeled
				// only when a caller asks for it directly.
				if( id ==122 ) return cx.getString(StringRes.R7);  // Row Down
				if( id == 27 ) return cx.getString(StringRes.C7);  // <<
				if( id == 26 ) return cx.getString(StringRes.B7);  // >>
				break;

			case 45:
				if( id ==  1 ) return cx.getString(StringRes.e6);  // overview
				if( id ==  4 ) return cx.getString(StringRes.c4);  // cur tab
				if( id == 120 ) return cx.getString(StringRes.P6);  // Compact
				if( id ==4002 ) return cx.getString(StringRes.Z6);  // set bar 0
				if( id ==  90 ) return cx.getString(StringRes.c7);  // Toggle Inactive
				if( id ==4004 ) return cx.getString(StringRes.i7);  // osl scan tab
				if( id ==  89 ) return cx.getString(StringRes.Q6);
				if( id ==  22 ) return cx.getString(StringRes.u4);  // rule tabs
				if( id ==  23 ) return cx.getString(StringRes.x4);  // rule widget
				if( id ==4001 ) return cx.getString(StringRes.h7);  // goto 1st
				if( id ==  43 ) return cx.getString(StringRes.k7);  // tab > ?
				if( id ==  44 ) return cx.getString(StringRes.j7);  //  ?  >  tab
				if( id ==  46 ) return cx.getString(StringRes.J5);  // smart navigation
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
				if( id == 14 ) return cx.getString(StringRes.T7);  // split
				if( id == 12 ) return cx.getString(StringRes.s7);  // act screen
				if( id == 11 ) return cx.getString(StringRes.r7);  // act build
				if( id == 10 ) return cx.getString(StringRes.X4);  // grid
				break;

			// Same id, different string: for example, id 2 uses StringRes.n6 here but StringRes.m6
			// under feature 43.
			case 44:
				if( id == 1 ) return cx.getString(StringRes.e6);       // overview
				if( id == 2 ) return cx.getString(StringRes.n6);       // back
				if( id == 4 ) return cx.getString(StringRes.c4);       //cur
				if( id == 3 ) return cx.getString(StringRes.e4);       //fwd
				if( id == 48) return cx.getString(StringRes.R6);       // 'next'
				if( id == 47) return cx.getString(StringRes.E5);       // new scan
				if( id == 7 ) return cx.getString(StringRes.T5);       // import
				if( id == 8 ) return cx.getString(StringRes.V5);       // export
				if( id == 5 ) return cx.getString(StringRes.w7);       // settings
				if( id == 74) return cx.getString(StringRes.L7);       // click scans
				if( id == 98) return cx.getString(StringRes.M5);       // mrf
				if( id == 91) return cx.getString(StringRes.I7);       // toggle ilu LOG
				if( id == 22) return cx.getString(StringRes.u4);       // rule tabs
				if( id == 40) return cx.getString(StringRes.q7);       // rule logger
				if( id == 97) return cx.getString(StringRes.P5);       // relation menu
				if( id == 41) return cx.getString(StringRes.L6);       // group
				if( id == 13) return cx.getString(StringRes.O4);       // inc row cnt
				if( id == 14) return cx.getString(StringRes.T7);       // split
				if( id == 21) return cx.getString(StringRes.A4);       // bars
				if( id == 24) return cx.getString(StringRes.b6);       // BARS SPOT widget
				if( id == 25) return cx.getString(StringRes.H6);       // TEXT
				if( id == 12) return cx.getString(StringRes.s7);       // act screen
				if( id == 16) return cx.getString(StringRes.E8);       // sync
				if( id == 19) return cx.getString(StringRes.v6);       // write DIRECT
				if( id == 20) return cx.getString(StringRes.u6);       // write ALL
				if( id == 17) return cx.getString(StringRes.I8);       // paste
				if( id == 18) return cx.getString(StringRes.M7);       // plot
				if( id == 10) return cx.getString(StringRes.X4);       // grid
				if( id == 11) return cx.getString(StringRes.r7);       // act build
				break;

		}
		// Empty string rather than null, so callers get a usable value for unknown features or
		// ids.
		return "";
	}

	/**
	 * Every id of every feature is enabled; the Context is not used.
	 */
	@Override
	public boolean isEnabled( final Context cx, final int id )
	{
		return true;
	}
}
