/*
 * Checks that CropImageView.crop cuts the largest box of the set aspect ratio from the centre of
 * the image, takes the set rotation into account, and then sizes the result by the requested
 * width, height and option. One 400 by 200 bitmap is reused for four crops, each after a change of
 * ratio, rotation or requested size.
 */
package com.velrodor.common.image.crop;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    @Test
    public void cropsTheCentredBoxOfTheRatioAfterRotationAndSizesItAsAsked() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        view.setAspectRatio(1, 1);

        // Ratio 1:1 on a 400 by 200 image gives a largest centred square of 200 by 200, and a
        // requested size of 0 by 0 leaves it at that full size.
        Bitmap square = view.crop(image, 0, 0, CropImageView.RequestSizeOptions.SAMPLING);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());

        view.setAspectRatio(2, 1);
        // After a quarter turn the image counts as 200 wide and 400 tall, so the widest 2:1 box
        // that fits is 200 by 100.
        view.setRotatedDegrees(view.getRotatedDegrees() + 90);
        Bitmap turned = view.crop(image, 0, 0, CropImageView.RequestSizeOptions.SAMPLING);
        assertEquals(200, turned.getWidth());
        assertEquals(100, turned.getHeight());

        // Limited to 50 by 50, the 200 by 100 box shrinks to 50 by 25 and keeps its 2:1 ratio.
        Bitmap limited = view.crop(image, 50, 50, CropImageView.RequestSizeOptions.SAMPLING);
        assertEquals(50, limited.getWidth());
        assertEquals(25, limited.getHeight());

        // With NONE the requested 60 by 80 comes back exactly, even though it does not keep the
        // 2:1 ratio.
        Bitmap exact = view.crop(image, 60, 80, CropImageView.RequestSizeOptions.NONE);
        assertEquals(60, exact.getWidth());
        assertEquals(80, exact.getHeight());
    }
}
