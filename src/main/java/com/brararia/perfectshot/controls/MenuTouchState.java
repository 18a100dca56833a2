/*
 * Touch routing and placement of CameraMenu's controls, used when little room is left below the
 * control strip. A press is sorted by region: the 88-wide left part is a 2x2 grid of slot buttons,
 * the right part goes to the preview toolbar, the middle goes to the shutter, and the corners
 * below the strip have their own actions. Later events go to the control that took the press, or
 * to the pointer. The settings and status corners act only on release. layout, setRotation and
 * onOrientationChanged place and turn every control on CameraMenu's shared fields.
 */
package com.brararia.perfectshot.controls;

import android.content.Intent;
import android.view.MotionEvent;

import com.brararia.perfectshot.SettingActivity;
import com.brararia.perfectshot.dial.DialHost;
import com.brararia.perfectshot.overlay.Alignment;
import com.brararia.perfectshot.overlay.TimerOverlay;

class MenuTouchState extends MenuTouchHandler {
	public MenuTouchState(CameraMenu owner) {
		super(owner);
	}

	/**
	 * Apart from returns from the corner actions, every non-press event counts as consumed. A
	 * press is consumed only if it falls in a known region. A press in the right column sets the
	 * toolbar as active without passing the press on, so the toolbar only sees the following moves
	 * and the release.
	 */
	@Override
	public boolean handleTouch(int action, float x, float y) {
		boolean consumed = false;

		if (action == MotionEvent.ACTION_DOWN) {
			// Grid cells are counted from the top of the strip downward using buttonSize, which
			// matches the positions that layout gives the slot dials.
			if (y <= owner.contentHeight) {
				final int col = (int) (x / 44);
				final int row = (int) ((owner.contentHeight - y) / owner.buttonSize);
				if (x <= 88) {
					if (row >= 0 && row < 2) {
						// left button column
						owner.activeTouch = null;
						// Touch column 0 maps to odd indexes because layout puts odd slots at
						// x=22. Example: x=30 and y=10 with contentHeight 88 and buttonSize 40
						// give row 1 and col 0, so index 3.
						final int index = row * 2 + (1 - col);
						if (index < owner.slotItems.size()
								&& ((DialHost) owner.slotItems.get(index)).isVisible()) {
							owner.selectOption((DialHost) owner.slotItems.get(index),
									2);
							handlePointer(action, x, y);
						}
					}
				} else if (x >= owner.width - 88) {
					// right button column
					owner.activeTouch = owner.toolbar;
				} else {
					// Shutter position
					owner.activeTouch = owner.shutterRow;
					owner.activeTouch.onTouch(action, x, y);
				}
				consumed = true;
			} else if (y >= owner.contentHeight + owner.bottomInset) {
				// past the bottom inset
				consumed = true;
			} else if (x <= 44
					&& y >= owner.contentHeight + owner.bottomInset - 44) {
				if (owner.topLeftItem.isVisible()) {
					owner.selectOption(owner.topLeftItem,
							1);
					handlePointer(action, x, y);
				}
				consumed = true;
			} else if (x >= owner.width - 44
					&& y >= owner.contentHeight + owner.bottomInset - 44) {
				if (owner.topRightItem.isVisible()) {
					owner.selectOption(owner.topRightItem,
							3);
					handlePointer(action, x, y);
				}
				consumed = true;
			} else if (x >= owner.width - 44 && y <= owner.contentHeight + 44) {
				// settings corner, handled on release
				consumed = true;
			} else if (x <= 44 && y <= owner.contentHeight + 44) {
				// status corner, handled on release
				consumed = true;
			}
		} else {
			// Once a control owns the gesture, the pointer and the corners are ignored until
			// release.
			if (owner.activeTouch != null) {
				owner.activeTouch.onTouch(action, x, y);
				if (owner.activeTouch == owner.toolbar) {
					// Clear the counter while the preview handles the touch
					owner.counterLabel.setText("");
				}
				if (action == MotionEvent.ACTION_UP) {
					owner.activeTouch = null;
				}
			} else if (handlePointer(action, x, y)) {
				if (action == MotionEvent.ACTION_UP) {
					owner.selectOption(null, 0);
				}
			} else if (action == MotionEvent.ACTION_UP) {
				// The region tests repeat the ones used on press, so a corner acts only if the
				// release also lands in it.
				if (x >= owner.width - 44 && y <= owner.contentHeight + 44) {
					// start settings activity
					final Intent starter = new Intent(owner.context,
							SettingActivity.class);
					owner.context.startActivity(starter);
					return true;
				} else if (x <= 44 && y <= owner.contentHeight + 44
						&& y > owner.contentHeight) {
					// The values 1 and 2 are the countdown values that onLicenseFailed and
					// onCorrupted start, and those calls also set owner.activity. With 0 the tap
					// goes to the overlay.
					if (owner.statusView.getRemaining() != 0) {
						if (owner.statusView.getRemaining() == 1) {
							owner.activity.showUserInfo();
						} else {
							owner.activity.showSettings();
						}
					} else {
						owner.statusView.tap();
					}
					return true;
				}
			}
			consumed = true;
		}

		return consumed;
	}

	@Override
	public void layout() {
		// Reads only the sizes that CameraMenu.layout stored, so it must run after them.
		owner.buttonSize = owner.contentHeight > 88 ? 44 : 40;
		final TimerOverlay statusDial = owner.statusView;
		final float width = owner.width;
		final float height = owner.totalHeight;
		final float topInset = owner.topInset;
		final float bottomInset = owner.bottomInset;
		statusDial.setWidth(width);

		owner.overlay.setVisible(false);

		owner.titleView.setScale(owner.width, 1f);
		owner.titleView.translate(owner.width / 2, owner.contentHeight - 6, 0);

		owner.headerBar.setScale(owner.width, 88);
		owner.headerBar.translate(owner.width / 2, owner.contentHeight - 44, 0);

		owner.footerBar.setVisible(false);
		owner.divider.setVisible(false);

		// A strip taller than 88 pins the toolbar 44 below the top. Otherwise it is centred
		// vertically.
		if (owner.contentHeight > 88) {
			owner.toolbar.translate(owner.width - 44,
					owner.contentHeight - 44, 0);
		} else {
			owner.toolbar.translate(owner.width - 44,
					owner.contentHeight / 2, 0);
		}
		// The counter and the overlay follow the toolbar's pivot, so they must be placed after it.
		owner.counterLabel.translate(owner.toolbar.getPivotX(),
				owner.toolbar.getPivotY(), 0);
		owner.overlay.translate(owner.toolbar.getPivotX(),
				owner.toolbar.getPivotY(), 0);

		// For a short strip the panel sits at a fixed height of 60. The shutter's touch origin is
		// then taken from the panel's new pivot.
		if (owner.contentHeight >= 86) {
			owner.panel.translate(owner.width / 2, owner.contentHeight - 26, 0);
		} else {
			owner.panel.translate(owner.width / 2, 60, 0);
		}

		owner.shutterRow.setTouchOrigin(owner.panel.getPivotX(),
				owner.panel.getPivotY());

		// Slot i goes to column i%2 at x=(1.5-col)*44, which is 66 or 22, and row i/2 from the
		// top. Example: i=3 gives (22, contentHeight-60) with buttonSize 40.
		for (int i = 0; i < owner.slotItems.size(); i++) {
			final int row = i / 2;
			final int col = i % 2;

			((DialHost) owner.slotItems.get(i)).translate(
					(1.5f - col) * 44,
					owner.contentHeight
							- ((row + 0.5f) * owner.buttonSize), 0);
			((DialHost) owner.slotItems.get(i)).setRotation(owner.controlAngle);
		}

		owner.topLeftItem.translate(22f, owner.contentHeight
				+ owner.bottomInset - 22, 0);

		owner.iconButton.translate(owner.width - 22f, owner.contentHeight
				+ 22, 0);

		owner.topRightItem.translate(owner.width - 22f,
				owner.contentHeight + owner.bottomInset - 22, 0);

		owner.shutterRow.refresh();
		owner.statusView.translate(22f, owner.contentHeight + 22, 0);
		// This handler does not show sideItem, so it is moved to (-100, -100).
		owner.sideItem.translate(-100, -100, 0);
		// Applies the stored angle again so that nodes placed here match the current orientation.
		setRotation(owner.controlAngle, 0);
	}

	/**
	 * Stores the angle in owner.controlAngle, which layout and later slot placement read back.
	 */
	void setRotation(final float angle, final long duration) {
		owner.controlAngle = angle;
		owner.mainPanel.setRotation(angle);
		owner.iconButton.setRotation(angle);
		// Only one of the open panel and the slider is turned, depending on whether a selection is
		// open.
		if (owner.selectedItem != null) {
			owner.selectedItem.setRotation(owner.controlAngle);
		} else {
			owner.sliderItem.setRotation(owner.controlAngle);
		}
		owner.toolbar.setRotation(owner.controlAngle);
		owner.counterLabel.setRotation(owner.controlAngle);
		owner.shutterRow.setRotation(owner.controlAngle);

		for (int i = 0; i < owner.slotItems.size(); i++) {
			((DialHost) owner.slotItems.get(i)).setRotation(owner.controlAngle);
		}

		owner.topLeftItem.setRotation(owner.controlAngle);
		owner.topRightItem.setRotation(owner.controlAngle);
		owner.pointer.setRotation(owner.controlAngle);
		owner.statusView.setRotation(owner.controlAngle);
	}

	@Override
	protected void onOrientationChanged(final int orientation) {
		owner.mainPanel.updateState(orientation);
		// Orientation 0 is upright, 1 turns to -90, and any other turns to 90.
		if (orientation == 0) {
			setRotation(0, 200 * 1000000);
			owner.topRightItem
					.setOrientation(1);
			owner.topLeftItem.setOrientation(0);
			owner.statusView.setAlignment(Alignment.ALIGN_BOTTOM_LEFT);
		} else if (orientation == 1) {
			setRotation(-90, 200 * 1000000);
			owner.topRightItem.setOrientation(0);
			owner.topLeftItem.setOrientation(0);
			owner.statusView.setAlignment(Alignment.ALIGN_BOTTOM_RIGHT);
		} else {
			setRotation(90, 200 * 1000000);
			owner.topRightItem
					.setOrientation(1);
			owner.topLeftItem.setOrientation(1);
			owner.statusView.setAlignment(Alignment.ALIGN_TOP_LEFT);
		}
	}

	/**
	 * Returns false only when the pointer is hidden. Otherwise it returns true, so callers treat
	 * the event as the pointer's.
	 */
	public boolean handlePointer(final int action, final float x, final float y) {
		if (!owner.pointer.isVisible()) {
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (owner.selectedItem != null) {
				owner.selectedItem.setAlpha(0);
				owner.selectedItem.fadeIn();
			}

			owner.pointer.fadeIn();

			// Inside the strip the pointer snaps to a 44 grid. Example: x=50 gives column 2.5,
			// which is x=110, and y=30 gives row 0, which is y=contentHeight.
			if (y <= owner.contentHeight) {
				final float column = (int) (x / 44) + 1.5f;
				final int row = (int) (y / 44);
				owner.pointer.translate(column * 44f, row
						* 44 + owner.contentHeight, 0);
				if (owner.selectedItem != null) {
					owner.selectedItem.translate(owner.pointer.getPivotX(),
							owner.pointer.getPivotY(), 0);
				}
			} else {
				// Below the strip the pointer goes 88 in from the left or right edge, depending on
				// which half was touched, and 88 below totalHeight.
				if (x > owner.width / 2) {
					owner.pointer.translate(owner.width - 88, owner.totalHeight - 88, 0);
				} else {
					owner.pointer.translate(88, owner.totalHeight - 88, 0);
				}
				if (owner.selectedItem != null) {
					owner.selectedItem.translate(owner.pointer.getPivotX(),
							owner.pointer.getPivotY(), 0);
				}
			}

			// The press position is passed on after the pointer is placed, so its drag is measured
			// from the new spot.
			owner.pointer.touchDown(x, y);
			break;

		case MotionEvent.ACTION_MOVE:
			owner.pointer.drag(x, y);
			break;

		case MotionEvent.ACTION_UP:
			if (owner.selectedItem != null) {
				owner.selectedItem.fadeOut();
			}
			owner.pointer.fadeOut();
			break;
		}
		return true;
	}
}
