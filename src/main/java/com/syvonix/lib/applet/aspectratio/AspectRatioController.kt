/*
 * Sizes and centres a target view inside its container so it keeps a required aspect ratio,
 * choosing the rule by ratio mode and current orientation. LayoutUpdater takes a width and height,
 * computes a scale factor from a chosen target and source length, and clamps the result. It then
 * writes the size and centring margins into the view's layout params and requests layout.
 * LayoutUpdateForwarder only passes its arguments on to a LayoutUpdater.
 */
package com.syvonix.lib.applet.aspectratio

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.syvonix.lib.applet.utils.Size
import kotlin.math.min

class AspectRatioController(
    private val container: ViewGroup,
    private val targetView: View,
    private val aspectRatio: Size,
    private val aspectRatioMode: String
) {

    fun container() = container
    fun targetView() = targetView
    fun aspectRatio() = aspectRatio
    fun aspectRatioMode() = aspectRatioMode
    fun orientation() = container.resources.configuration.orientation

    internal class LayoutUpdater(private val controller: AspectRatioController) : (Int, Int) -> Unit {
        override fun invoke(width: Int, height: Int) {
            val size = Size(width = controller.container().width, height = controller.container().height)
            val ratioWidth: Int
            val ratioHeight: Int
            // The scale factor is scaleTarget / scaleSource
            val scaleTarget: Int
            val scaleSource: Int
            when (controller.aspectRatioMode()) {
                "landscape" -> {
                    // In landscape the view fills the container, because the ratio is taken from
                    // the container itself with a scale of 1.
                    if (controller.orientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        ratioWidth = size.width
                        ratioHeight = size.height
                        scaleTarget = size.width
                        scaleSource = ratioWidth
                    } else {
                        ratioWidth = controller.aspectRatio().height
                        ratioHeight = controller.aspectRatio().width
                        scaleTarget = size.width
                        scaleSource = ratioWidth
                    }
                }
                "auto" -> {
                    if (controller.orientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        ratioWidth = size.width
                        ratioHeight = size.height
                        scaleTarget = size.width
                        scaleSource = ratioWidth
                    } else {
                        // In portrait the view is scaled to the container height. For example,
                        // 9x16 with height 1600 gives scale 100, so the view is 900x1600, and the
                        // width is then clamped to the container width.
                        ratioWidth = controller.aspectRatio().width
                        ratioHeight = controller.aspectRatio().height
                        scaleTarget = size.height
                        scaleSource = ratioHeight
                    }
                }
                else -> {
                    // In landscape the container's sides are swapped and the view is scaled to the
                    // height. For example, a 1600x900 container gives scale 900/1600 = 0.5625, so
                    // the view is 506x900.
                    if (controller.orientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        ratioWidth = size.height
                        ratioHeight = size.width
                        scaleTarget = size.height
                        scaleSource = ratioHeight
                    } else {
                        ratioWidth = controller.aspectRatio().width
                        ratioHeight = controller.aspectRatio().height
                        scaleTarget = size.height
                        scaleSource = ratioHeight
                    }
                }
            }

            // Float division keeps fractional scales that integer division would cut to zero.
            val ratio = scaleTarget / scaleSource.toFloat()
            val finalWidth = min((ratioWidth * ratio).toInt(), size.width)
            val finalHeight = min((ratioHeight * ratio).toInt(), height)

            // The cast needs MarginLayoutParams, which means the target view's parent must supply
            // margin-capable params.
            val layoutParams = controller.targetView().layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = finalWidth
            layoutParams.height = finalHeight
            // Half of the spare space on each axis becomes the left or top margin, which centres
            // the view.
            layoutParams.leftMargin = (size.width - finalWidth) / 2
            layoutParams.topMargin = (height - finalHeight) / 2
            controller.targetView().requestLayout()
        }
    }

    internal class LayoutUpdateForwarder(
        private val layoutUpdater: LayoutUpdater
    ) : (Int, Int) -> Unit {

        override fun invoke(width: Int, height: Int) {
            layoutUpdater.invoke(width, height)
        }
    }
}
