/*
 * Draws a chart with two integer series per entry: left-axis labels, optional right-axis labels, a
 * ten-band grid, first/last x labels, connecting lines and circled value labels, plus a legend
 * box. A host calls updateBounds with its view, setData to load entries, then drawAxes and
 * drawSeries each frame. Visible slots come from the ChartState's display start/end indices, and y
 * positions are scaled by the left max/min values. drawSeries rebuilds the x/y maps that
 * getPointX/getPointY read, so those lookups reflect the last drawn frame only.
 */
package app.chart3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.chart4.ResourceCache;
import app.fields.QuoteFormatter;
import app.res.DimenRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stock.model.StockDetail.Segment;

import chart.ui.ChartState;

import app.compat.ResourceUtils;

public class GraphRenderer {

	private Context context;
	protected List<Segment> points = new ArrayList<Segment>();
	private int rightColor;
	private int leftColor;
	private int textSize;
	private ChartState dataModel;
	public final Rect bounds = new Rect();
	/**
	 * Keyed by each drawn entry's startIndex, the same value formatted for the x labels; filled by
	 * drawLineSeries.
	 */
	private SparseArray<Float> pointXs = new SparseArray<Float>();
	/**
	 * Holds the top-most of an entry's two points, shifted down by the graph rect's top, while the
	 * matching x stays relative to the graph's left edge.
	 */
	private SparseArray<Float> pointYs = new SparseArray<Float>();
	/**
	 * An x of 0 means there is no previous point yet; real points always have x of at least xBox /
	 * 2.
	 */
	private PointF lastLeftPoint = new PointF();
	private PointF lastRightPoint = new PointF();
	private final PathEffect dashEffect = new DashPathEffect(new float[] { 4.0f, 4.0f }, 0);
	private final Rect textBounds = new Rect();
	private int smallTextSize;
	private int axisColor;
	private int bottomPadding;
	private int leftAxisWidth;
	private int rightAxisWidth;
	public final ResourceCache themeResources = new ResourceCache();
	private Path path = new Path();
	private final PathEffect dotEffect = new DashPathEffect(new float[] { 10.0f, 10.0f }, 0);
	public final Rect legendRect = new Rect();
	/**
	 * Only stored and returned here; no drawing method checks it.
	 */
	private boolean visible = false;

	public GraphRenderer(Context context, ChartState dataModel) {
		this.context = context;
		this.dataModel = dataModel;
		Resources res = context.getResources();
		this.rightColor = ResourceUtils.getColor(context, ResourceIds.theme_chart_right_color);
		this.leftColor = ResourceUtils.getColor(context, ResourceIds.theme_chart_left_color);
		textSize = res.getDimensionPixelSize(DimenRes.chart_index_text_size);
		smallTextSize = res.getDimensionPixelSize(DimenRes.chart_divider_text_size);
		this.axisColor = ResourceUtils.getColor(context, ResourceIds.theme_chart_text_color);
		bottomPadding = res.getDimensionPixelSize(DimenRes.time_rule_height);
		leftAxisWidth = res.getDimensionPixelSize(DimenRes.chart_left_axis_width);
		rightAxisWidth = res.getDimensionPixelSize(DimenRes.chart_right_axis_width);
	}

	/**
	 * Draws each valid entry's two values as white text on filled circles at the same positions as
	 * drawLineSeries, so the circles sit on the line vertices. Each radius is the text height plus
	 * 1 for the left value and plus 2 for the right one.
	 */
	private void drawValueLabels(Canvas c, Paint p, float xBox, double yBox, int w, int h) {
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(textSize);
		int drawIndex = dataModel.getDisplayStartIndex();
		int drawIndexEnd = dataModel.getDisplayEndIndex();
		int mleftMax = dataModel.getLeftMaxValue();
		for (int i = drawIndex; i < drawIndexEnd; i++) {
			Segment item = points.get(i);
			if (!dataModel.isValidEntry(item)) {
				continue;
			}
			// Centers the entry in its slot: with xBox 20, the third visible entry (offset 2)
			// lands at 50.
			float xPos = (i - drawIndex) * xBox + xBox / 2;
			float yPos = (float) ((mleftMax - item.segmentKind) * yBox);
			float yPos2 = (float) ((mleftMax - item.endIndex) * yBox);
			String text = String.valueOf(item.segmentKind);
			p.getTextBounds(text, 0, text.length(), textBounds);
			float size = textBounds.height() + 1;
			p.setColor(leftColor);
			c.drawCircle(xPos, yPos, size, p);
			p.setColor(Color.WHITE);
			c.drawText(text, xPos - textBounds.width() / 2.0f, yPos + textBounds.height() / 2.0f, p);

			text = String.valueOf(item.endIndex);
			p.getTextBounds(text, 0, text.length(), textBounds);
			size = textBounds.height() + 2;
			p.setColor(rightColor);
			c.drawCircle(xPos, yPos2, size, p);
			p.setColor(Color.WHITE);
			c.drawText(text, xPos - textBounds.width() / 2.0f, yPos2 + textBounds.height() / 2.0f, p);
		}
	}

	/**
	 * Clears the path effect afterwards so later lines on the shared Paint are drawn solid.
	 */
	private void drawDashedLine(Canvas c, Paint p, float sx, float sy, float ex, float ey) {
		p.setPathEffect(dotEffect);
		path.reset();
		path.moveTo(sx, sy);
		path.lineTo(ex, ey);
		c.drawPath(path, p);
		p.setPathEffect(null);
	}

	/**
	 * Labels only the first and last visible entries, keeping both inside [minX, maxX] so they may
	 * extend into the axis strips but not past them.
	 */
	private void drawXLabels(Canvas c, Paint p, int width, int height, int minX, int maxX) {
		int drawIndex = dataModel.getDisplayStartIndex();
		int drawIndexEnd = dataModel.getDisplayEndIndex();
		float xBox = 1.0f * width / (drawIndexEnd - drawIndex);
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(smallTextSize);
		p.setColor(axisColor);
		for (int i = drawIndex; i < drawIndexEnd; i++) {
			Segment item = points.get(i);
			float centerX = (i - drawIndex) * xBox + xBox / 2;
			if (i == drawIndex) {
				String xLabel = QuoteFormatter.formatDateSlash(item.startIndex);
				float textWidth = p.measureText(xLabel);
				// The first label is centered on its slot but pushed right to minX if it would
				// start before it.
				float x = centerX - textWidth / 2;
				if (x < minX) {
					x = minX;
				}
				c.drawText(xLabel, x, height - 10.0f, p);
			} else if (i == drawIndexEnd - 1) {
				String xLabel = QuoteFormatter.formatDateSlash(item.startIndex);
				float textWidth = p.measureText(xLabel);
				float x = centerX + textWidth / 2;
				// The last label is right-aligned at maxX when centering would overflow; with maxX
				// 500, width 60 and centerX 480 the right edge would be 510, so x becomes 440.
				if (x > maxX) {
					x = maxX - textWidth;
				} else {
					x = centerX - textWidth / 2;
				}
				c.drawText(xLabel, x, height - 10.0f, p);
			}
		}
	}

	/**
	 * Draws 11 labels from min at the bottom to max at the top, one per grid line; with min 0 and
	 * max 100, the line at i = 3 sits 3/10 of the height above the bottom and reads 30.
	 */
	private void drawLeftLabels(Canvas c, Paint p, int width, int height) {
		float yPos = height;
		double yBox = 1.0f * height / 10;
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(smallTextSize);
		p.setColor(axisColor);
		int max = dataModel.getLeftMaxValue();
		int min = dataModel.getLeftMinValue();
		for (int i = 0; i <= 10; i++) {
			int value = Math.round(min + (max - min) * i * 1.0f / 10);
			String label = String.valueOf(value);
			p.getTextBounds(label, 0, label.length(), textBounds);
			// Centers the label horizontally in the axis strip and vertically on its grid line.
			float dx = (width - textBounds.width()) / 2.0f;
			float dy = yPos + textBounds.height() / 2.0f;
			c.drawText(label, dx, dy, p);
			yPos -= yBox;
		}
	}

	/**
	 * Draws the same 11 line positions as the label methods; the bottom, middle and top lines are
	 * dashed with their own colors, the rest are solid.
	 */
	private void drawGridLines(Canvas c, Paint p, int width, int height) {
		double yBox = 1.0f * height / 10;
		float yPos = height;
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2.0f);
		for (int i = 0; i <= 10; i++) {
			if (i == 0) {
				p.setColor(0xff00aa73);
				drawDashedLine(c, p, 0, yPos, width, yPos);
			} else if (i == 5) {
				p.setColor(0x99d8d8d8);
				drawDashedLine(c, p, 0, yPos, width, yPos);
			} else if (i == 10) {
				p.setColor(0xfff71828);
				drawDashedLine(c, p, 0, yPos, width, yPos);
			} else {
				p.setColor(0x99e7e7e7);
				c.drawLine(0, yPos, width, yPos, p);
			}
			yPos -= yBox;
		}
	}

	/**
	 * Joins consecutive valid entries: the left series as a dashed line, the right as a solid one.
	 * An invalid entry is skipped without resetting the previous point, so the line bridges across
	 * it.
	 */
	private void drawLineSeries(Canvas c, Paint p, float xBox, double yBox, int w, int h, int bx, int by) {
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(3.0f);
		lastLeftPoint.set(0, 0);
		lastRightPoint.set(0, 0);
		int drawIndex = dataModel.getDisplayStartIndex();
		int drawIndexEnd = dataModel.getDisplayEndIndex();
		int mleftMax = dataModel.getLeftMaxValue();
		for (int i = drawIndex; i < drawIndexEnd; i++) {
			Segment item = points.get(i);
			if (!dataModel.isValidEntry(item)) {
				continue;
			}
			float xPos = (i - drawIndex) * xBox + xBox / 2;
			// Maps value v to (leftMax - v) * yBox, so leftMax is at the top and leftMin at the
			// full height when yBox comes from valueToPixel.
			float yPos = (float) ((mleftMax - item.segmentKind) * yBox);
			float yPos2 = (float) ((mleftMax - item.endIndex) * yBox);
			pointXs.put(item.startIndex, xPos);
			// Math.min picks whichever point is higher on screen.
			pointYs.put(item.startIndex, by + Math.min(yPos, yPos2));
			if (lastLeftPoint.x > 0) {
				p.setColor(leftColor);
				p.setPathEffect(dashEffect);
				c.drawLine(xPos, yPos, lastLeftPoint.x, lastLeftPoint.y, p);
				p.setPathEffect(null);
			}

			if (lastRightPoint.x > 0) {
				p.setColor(rightColor);
				c.drawLine(xPos, yPos2, lastRightPoint.x, lastRightPoint.y, p);
			}
			lastLeftPoint.set(xPos, yPos);
			lastRightPoint.set(xPos, yPos2);
		}
	}

	/**
	 * Stretches the background bitmap over the whole box, puts the up text with its baseline near
	 * one third of the height and the down text one and a half text heights lower, and centers the
	 * icon on the two-thirds line.
	 */
	private void drawLegendContent(Canvas c, Paint p, int width, int height) {
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(ResourceCache.getLegendTextSize(context));
		Bitmap bgBitmap = themeResources.getLegendBackground(context);
		c.drawBitmap(bgBitmap, // 
				new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()), //
				new Rect(0, 0, width, height), null);

		String legendUpText = context.getString(StringRes.legend_up);
		String legendDownText = context.getString(StringRes.legend_down);

		p.getTextBounds(legendUpText, 0, legendUpText.length(), textBounds);
		float textX = (width - textBounds.width()) / 2;
		float textY = height / 3 + textBounds.height() / 2;
		p.setColor(themeResources.getLegendTextColor(context));
		c.drawText(legendUpText, textX, textY, p);

		p.getTextBounds(legendDownText, 0, legendDownText.length(), textBounds);
		textX = (width - textBounds.width()) / 2;
		textY = textY + textBounds.height() * 3 / 2;
		p.setColor(themeResources.getLegendTextColor(context));
		c.drawText(legendDownText, textX, textY, p);

		Bitmap leftBitmap = themeResources.getLegendIcon(context);
		c.drawBitmap(leftBitmap, // 
				new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight()), //
				new Rect(
						(width - leftBitmap.getWidth()) / 2,
						height * 2 / 3 - leftBitmap.getHeight() / 2,
						(width + leftBitmap.getWidth()) / 2,
						height * 2 / 3 + leftBitmap.getHeight() / 2),//
				null);
	}

	private void drawRightLabels(Canvas c, Paint p, int width, int height) {
		int rightMax = dataModel.getRightMaxValue();
		int rightMin = dataModel.getRightMinValue();
		// A flat range has no scale to show, so no labels are drawn.
		if (rightMax == rightMin) {
			return;
		}

		double yBox = 1.0f * height / 10;
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(smallTextSize);
		p.setColor(axisColor);
		float yPos = height;
		for (int i = 0; i <= 10; i++) {
			int value = Math.round(rightMin + (rightMax - rightMin) * i * 1.0f / 10);
			String label = String.valueOf(value);
			p.getTextBounds(label, 0, label.length(), textBounds);
			float x = (width - textBounds.width()) / 2.0f;
			float y = yPos + textBounds.height() / 2.0f;
			c.drawText(label, x, y, p);
			yPos -= yBox;
		}
	}

	/**
	 * Returns pixels per unit when given a pixel height: a height of 400 over a left range of
	 * 0..100 gives 4.
	 */
	private float valueToPixel(int value) {
		return value * 1.0f / (dataModel.getLeftMaxValue() - dataModel.getLeftMinValue());
	}

	/**
	 * The legend takes a fixed-width strip at the right of bounds, full bounds height; the canvas
	 * is translated so drawLegendContent works in local coordinates.
	 */
	public void drawLegendBox(Canvas c, Paint p) {
		legendRect.set(//
				bounds.right - ResourceCache.getLegendWidth(context), //
				bounds.top, //
				bounds.right,//
				bounds.bottom);
		c.save();
		c.translate(legendRect.left, legendRect.top);
		drawLegendContent(c, p, legendRect.width(), legendRect.height());
		c.restore();
	}

	public Rect getBounds() {
		return bounds;
	}

	/**
	 * Returns null when no entry with that key was drawn in the last drawSeries.
	 */
	public Float getPointX(int timeMarkerValue) {
		return pointXs.get(timeMarkerValue);
	}

	public Float getPointY(int timeMarkerValue) {
		return pointYs.get(timeMarkerValue);
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Each part is drawn in translated coordinates: left labels in the strip left of the graph
	 * rect, right labels just past its right edge only when the model has a second series, and x
	 * labels below its bottom. The height argument sets the label and grid spacing.
	 */
	public void drawAxes(Canvas c, Paint p, int width, int height) {
		Rect graphRect = dataModel.getMainGraphRect();

		c.save();
		c.translate(graphRect.left - leftAxisWidth, graphRect.top);
		drawLeftLabels(c, p, leftAxisWidth, height);
		c.restore();

		if (dataModel.hasSeries()) {
			c.save();
			c.translate(graphRect.right, graphRect.top);
			drawRightLabels(c, p, rightAxisWidth, height);
			c.restore();
		}

		c.save();
		c.translate(graphRect.left, graphRect.top);
		drawGridLines(c, p, width, height);
		c.restore();

		if (!points.isEmpty()) {
			c.save();
			c.translate(graphRect.left, graphRect.bottom);
			drawXLabels(c, p, width, bottomPadding, -leftAxisWidth, width + (dataModel.hasSeries() ? rightAxisWidth : 0));
			c.restore();
		}

	}

	/**
	 * Clearing the maps first keeps points from entries that left the display window from being
	 * returned.
	 */
	public void drawSeries(Canvas c, Paint p, float xBox, int width, int height) {
		pointXs.clear();
		pointYs.clear();
		if (!points.isEmpty()) {
			Rect graphRect = dataModel.getMainGraphRect();
			double yBox = valueToPixel(height);
			c.save();
			c.translate(graphRect.left, graphRect.top);
			drawLineSeries(c, p, xBox, yBox, width, height, graphRect.left, graphRect.top);
			// Value labels need room: with a textSize of 20 each slot must be wider than 30 px.
			if (xBox > textSize * 3 / 2.0f) {
				drawValueLabels(c, p, xBox, yBox, width, height);
			}
			c.restore();
		}
	}

	/**
	 * Prepending inserts data before the existing entries, shifting their positions by
	 * data.size(); otherwise the list is replaced. With null data, prepend changes nothing and
	 * replace leaves the list empty.
	 */
	public void setData(List<Segment> data, boolean prepend) {
		if (prepend) {
			if (data != null) {
				this.points.addAll(0, data);
			}
		} else {
			this.points.clear();
			if (data != null) {
				this.points.addAll(data);
			}
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void updateBounds(View parent) {
		int width = parent.getWidth();
		int height = parent.getHeight();
		// Skips views that are not laid out yet, so bounds keep their previous value.
		if (width <= 0 || height <= 0) {
			return;
		}
		int left = parent.getPaddingLeft() + leftAxisWidth;
		// Insets the top by two thirds of the small text size so the top axis label, centered on
		// the top line, is not clipped; a size of 30 gives 20 px.
		int top = parent.getPaddingTop() + smallTextSize * 2 / 3;
		int right = width - parent.getPaddingRight() - (dataModel.hasSeries() ? rightAxisWidth : 0);
		int bottom = height - parent.getPaddingBottom() - bottomPadding;
		bounds.set(left, top, right, bottom);
	}
}
