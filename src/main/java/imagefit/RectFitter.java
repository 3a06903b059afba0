/*
 * Works out the scale and translation that place a bounds rectangle over a content rectangle,
 * returned as a ViewTransform. The bounds are scaled about their own centre, then shifted to
 * centre on the content or to close any edge gap.
 */
package imagefit;

import android.graphics.Matrix;
import android.graphics.RectF;

import graffiti.stroke.ViewTransform;

public class RectFitter {
    /**
     * Shared by every call to map the scaled bounds, so no Matrix is allocated per call.
     */
    private static final Matrix matrix = new Matrix();

    public static ViewTransform fitMatrix( RectF content, RectF bounds, boolean scaleFill )
    {
        ViewTransform transform = new ViewTransform( 0f, 0f, 1f, 0f );
        // When the content already fits and no fill is asked for, the starting transform is
        // returned as is.
        if( bounds.contains( content ) && scaleFill == false ) {
            return transform;
        } else
            if( scaleFill == true || (bounds.width() < content.width() && bounds.height() < content.height()) ) {
                float scaleX = content.width() / bounds.width();
                float scaleY = content.height() / bounds.height();
                // The smaller ratio keeps the aspect ratio. Content 200x100 with bounds 100x80
                // gives ratios 2 and 1.25, so the scale is 1.25 and the bounds become 125x100.
                transform.scale = Math.min( scaleX, scaleY );   //缩放
            }

        RectF brBounds = new RectF();
        matrix.setScale( transform.scale, transform.scale, bounds.centerX(), bounds.centerY() );
        matrix.mapRect( brBounds, bounds );

        // Narrower scaled bounds are centred on the content. Otherwise one edge is moved onto the
        // matching content edge when it leaves a gap.
        if( brBounds.width() < content.width() ) {
            transform.translateX += content.centerX() - brBounds.centerX();
        } else {
            if( brBounds.left > content.left ) {
                transform.translateX += content.left - brBounds.left;
            } else if( brBounds.right < content.right ) {
                transform.translateX += content.right - brBounds.right;
            }
        }
        // The vertical axis follows the same rule as the horizontal one.
        if( brBounds.height() < content.height() ) {
            transform.translateY += content.centerY() - brBounds.centerY();
        } else {
            if( brBounds.top > content.top ) {
                transform.translateY += content.top - brBounds.top;
            } else if( brBounds.bottom < content.bottom ) {
                transform.translateY += content.bottom - brBounds.bottom;
            }
        }
        return transform;
    }
}
