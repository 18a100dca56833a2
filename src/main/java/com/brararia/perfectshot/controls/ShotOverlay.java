/*
 * Draws the capture overlay: a quarter grid, two side bars that mask what lies outside the
 * preview, two highlight dials with hints for when they leave the preview, a footer sprite, two
 * hidden markers and a central icon. layout sizes and places all of these from the window and
 * available sizes. It then reapplies the last picture size, so layout and layoutForPreview can be
 * called in either order. updateDials runs on its own with the preview size, and for each dial it
 * hides its hint or points it toward the dial.
 */
package com.brararia.perfectshot.controls;

import android.hardware.Camera;
import android.view.Surface;

import com.brararia.scene.ColoredQuad;
import com.brararia.scene.InteractiveGroup;
import com.brararia.scene.NodeGroup;
import com.brararia.scene.SceneNode;
import com.brararia.scene.SpriteNode;
import com.brararia.texture.DialRenderer;
import com.brararia.texture.IconSprite;
import com.brararia.texture.TextRenderer;
import com.brararia.perfectshot.R;
import com.brararia.perfectshot.StorageSettings;
import com.brararia.perfectshot.capture.HighlightShape;
import com.brararia.perfectshot.dial.item.PanelItem;
import com.brararia.perfectshot.dial.item.SliderItem;

public final class ShotOverlay extends InteractiveGroup {
	/**
	 * Twelve grid lines in two sets of six. Layout makes indices 0-2 and 6-8 full-width rows and
	 * 3-5 and 9-11 full-height columns, with each trio at the centre and a quarter either side.
	 */
	private SceneNode[] indicators = {
			new ColoredQuad(1, 2, 536870912),
			new ColoredQuad(1, 2, 536870912),
			new ColoredQuad(1, 2, 536870912),
			new ColoredQuad(2, 1, 536870912),
			new ColoredQuad(2, 1, 536870912),
			new ColoredQuad(2, 1, 536870912),

			new ColoredQuad(1, 1, 553648127),
			new ColoredQuad(1, 1, 553648127),
			new ColoredQuad(1, 1, 553648127),
			new ColoredQuad(1, 1, 553648127),
			new ColoredQuad(1, 1, 553648127),
			new ColoredQuad(1, 1, 553648127) };
	/**
	 * Lets one translate centre every line and one setVisible hide the whole grid.
	 */
	private NodeGroup indicatorGroup = new NodeGroup();

	/**
	 * Downward shift applied to the whole overlay in layout, capped at 88.
	 */
	private float scrollOffset;

	private ColoredQuad leftBar, rightBar;
	private HighlightShape leftDial, rightDial;
	private SpriteNode leftHint, rightHint;

	private SpriteNode footer;

	/**
	 * Available size from the last layout; both are 0 before it.
	 */
	private float width, height;
	private PanelItem dotMarker;
	private SliderItem rangeMarker;
	private IconSprite icon;

	/**
	 * Returned as the z order; stays 1 until setZOrder changes it.
	 */
	private int zOrder = 1;

	public ShotOverlay() {
		for (SceneNode indicator : indicators) {
			indicatorGroup.addChild(indicator);
		}
		addChild(indicatorGroup);

		leftBar = new ColoredQuad(1, 1, -871296751);
		rightBar = new ColoredQuad(1, 1, -871296751);
		addChild(leftBar);
		addChild(rightBar);

		final SpriteNode leftRing = new SpriteNode(96f, 96f, R.drawable.ring2);
		final SpriteNode rightRing = new SpriteNode(96f, 96f, R.drawable.ring1);
		leftDial = new HighlightShape(leftRing, -6710785, -1717986817);
		rightDial = new HighlightShape(rightRing, -16711936, -1727987968);
		addChild(leftDial);
		addChild(rightDial);

		// Both dials and both hints start hidden. A hint is later shown only by updateDials, based
		// on its dial's visibility and position.
		leftDial.setVisible(false);
		rightDial.setVisible(false);

		leftHint = new SpriteNode(96f, 96f, R.drawable.ring3);
		rightHint = new SpriteNode(96f, 96f, R.drawable.ring4);
		addChild(leftHint);
		addChild(rightHint);

		leftHint.setVisible(false);
		rightHint.setVisible(false);

		footer = DialRenderer.getInstance().createSprite();
		addChild(footer);

		dotMarker = new PanelItem(TextRenderer.getInstance());
		rangeMarker = new SliderItem(TextRenderer.getInstance());
		// Markers start both hidden and fully transparent, so showing one needs its visibility and
		// its alpha set.
		dotMarker.setVisible(false);
		dotMarker.setAlpha(0f);
		rangeMarker.setVisible(false);
		rangeMarker.setAlpha(0f);
		addChild(dotMarker);
		addChild(rangeMarker);

		icon = new IconSprite(R.drawable.af_large, 44f, 44f);
		addChild(icon);
	}

	@Override
	public final int getZOrder() {
		return zOrder;
	}

	private void placeBars(float previewRight) {
		// Position bars.
		float previewOffset = (width + previewRight) / 2 - width / 4;
		// Example, with bars width/2 wide and centred on their position: width 800 and
		// previewRight 600 give previewOffset 500. The centres fall at -100 and 900, so the inner
		// edges stop at 100 and 700. With previewRight 800 the centres are -200 and 1000, just off
		// screen.
		leftBar.translate(width / 2 - previewOffset, height / 2, 0);
		rightBar.translate(previewOffset + width / 2, height / 2, 0);
	}

	// Shows the hint at the edge or corner the node lies beyond, or hides it while the node is inside.
	private static void placeIndicator(SceneNode node, SceneNode indicator, float width, float height) {
		if (!node.isVisible()) {
			indicator.setVisible(false);
			return;
		}
		indicator.setVisible(true);
		// Corners are tested before edges, so a node beyond both an x and a y bound gets a
		// diagonal hint at that corner. Edge hints keep the node's other coordinate.
		if (node.getPivotX() < 0 && node.getPivotY() < 0) {
			indicator.setRotation(-135);
			indicator.translate(0, 0, 0);
		} else if (node.getPivotX() > width && node.getPivotY() < 0) {
			indicator.setRotation(-45);
			indicator.translate(width, 0, 0);
		} else if (node.getPivotX() > width && node.getPivotY() > height) {
			indicator.setRotation(45);
			indicator.translate(width, height, 0);
		} else if (node.getPivotX() < 0 && node.getPivotY() > height) {
			indicator.setRotation(135);
			indicator.translate(0, height, 0);
		} else if (node.getPivotX() < 0) {
			indicator.setRotation(180);
			indicator.translate(0, node.getPivotY(), 0);
		} else if (node.getPivotY() < 0) {
			indicator.setRotation(-90);
			indicator.translate(node.getPivotX(), 0, 0);
		} else if (node.getPivotX() > width) {
			indicator.setRotation(0);
			indicator.translate(width, node.getPivotY(), 0);
		} else if (node.getPivotY() > height) {
			indicator.setRotation(90);
			indicator.translate(node.getPivotX(), height, 0);
		} else {
			indicator.setVisible(false);
		}
	}

	private void rotateDials(float angle) {
		leftDial.setRotation(angle);
		rightDial.setRotation(angle);
	}

	public final HighlightShape getLeftDial() {
		return leftDial;
	}

	public final void setDialRotation(int rotation) {
		if (rotation == Surface.ROTATION_0) {
			rotateDials(0);
		} else if (rotation == Surface.ROTATION_90) {
			// ROTATION_90 turns the dials to -90; ROTATION_180 and ROTATION_270 both fall through
			// to 90.
			rotateDials(-90);
		} else {
			rotateDials(90);
		}
	}

	public final void setIconHighlighted(boolean highlighted) {
		if (highlighted) {
			// When highlighted the icon is tinted pure red; otherwise its colour is reset.
			icon.setColor(1.0f, 0.0f, 0.0f);
		} else {
			icon.resetColor();
		}
	}

	@Override
	public final void layout(float winWidth, float winHeight, float availWidth, float availHeight) {
		// Offset by the height outside the available area, at most 88.
		scrollOffset = winHeight - availHeight;
		// Example: winHeight 1280 and availHeight 1150 give 130, which is capped to 88.
		if (scrollOffset > 88) {
			scrollOffset = 88;
		}
		translate(0, scrollOffset, 0);

		width = availWidth;
		height = availHeight;

		leftBar.setScale(width / 2, height);
		rightBar.setScale(width / 2, height);
		placeBars(width);

		footer.translate(width / 2, height / 2, 0);
		footer.setAlpha(0.2f);

		// The markers centre horizontally on the window width but vertically on the available
		// height.
		dotMarker.translate(winWidth / 2, availHeight / 2, 0);
		rangeMarker.translate(winWidth / 2, availHeight / 2, 0);

		float quarterHeight = availHeight / 4;
		float quarterWidth = availWidth / 4;
		for (int index = 0; index < indicators.length; index++) {
			final SceneNode node = indicators[index];
			if ((index / 3) % 2 == 0) {
				node.setScale(availWidth, 1);
			} else {
				node.setScale(1, availHeight);
			}
		}
		indicatorGroup.translate(width / 2, height / 2, 0);
		// Lines at plus and minus a quarter of the size, plus the centre line, divide the area
		// into four bands each way.
		indicators[0].translate(0, quarterHeight, 0);
		indicators[1].translate(0, 0, 0);
		indicators[2].translate(0, -1 * quarterHeight, 0);
		indicators[3].translate(quarterWidth, 0, 0);
		indicators[4].translate(0, 0, 0);
		indicators[5].translate(-1 * quarterWidth, 0, 0);
		indicators[6].translate(0, quarterHeight, 0);
		indicators[7].translate(0, 0, 0);
		indicators[8].translate(0, 0 - quarterHeight, 0);
		indicators[9].translate(quarterWidth, 0, 0);
		indicators[10].translate(0, 0, 0);
		indicators[11].translate(-1 * quarterWidth, 0, 0);

		// Moving down by half the offset puts the icon midway through the band the overlay was
		// shifted by: the control bar, where a dragged handle is dropped to remove it.
		icon.translate(winWidth / 2, -1 * scrollOffset / 2, 0);

		// Grid visibility is read from StorageSettings.showGrid on each layout, so a changed
		// setting appears after the next layout.
		footer.setVisible(StorageSettings.showGrid);
		indicatorGroup.setVisible(StorageSettings.showGrid);
		// A later layout places the bars for the picture size given last.
		if (pictureSize != null) {
			layoutForPreview(pictureSize);
		}
	}

	private Camera.Size pictureSize;

	/**
	 * This needs width and height from layout; before layout they are zero. The size is kept for
	 * the next layout.
	 */
	public final void layoutForPreview(Camera.Size size) {
		// Stored so the next layout repeats this fit. Example: width 800, height 1000 and a size
		// of 1600 by 1200 give min(800/1200, 1000/1600) = 0.625, so the preview is 750 wide.
		pictureSize = size;
		// Width of the preview when fitted into the available area.
		float previewWidth = Math.min(width / size.height, height / size.width) * size.height;
		placeBars(previewWidth);
	}

	public final SliderItem getRangeMarker() {
		return rangeMarker;
	}

	public final HighlightShape getRightDial() {
		return rightDial;
	}

	public final PanelItem getDotMarker() {
		return dotMarker;
	}

	public final void updateDials(float previewWidth, float previewHeight) {
		// Hints are placed against the preview size passed here, not the available size kept from
		// layout.
		placeIndicator(leftDial, leftHint, previewWidth, previewHeight);
		placeIndicator(rightDial, rightHint, previewWidth, previewHeight);
	}

	public final void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}
}
