/*
 * Routes a camera menu's touch events and lays out its bottom row, divider and footer. A down
 * event picks a target by region: the two left columns select a slot item, the right strip arms
 * the toolbar, the middle goes to the shutter row, and the lower corners select the top-left or
 * top-right item. Later events go to the target stored in owner.activeTouch, or else to the
 * pointer. An up with neither one acts on the status view or opens settings.
 */
package com.brararia.perfectshot.controls;

import android.content.Intent;
import android.view.MotionEvent;

import com.brararia.perfectshot.SettingActivity;
import com.brararia.perfectshot.dial.DialHost;

final class DefaultTouchHandler extends MenuTouchState {
	/**
	 * Y of the row holding the corner items. Set by layout, and handlePointer places the pointer
	 * 88 above it, so it is zero until layout runs.
	 */
	private float sheetY;

	public DefaultTouchHandler(CameraMenu owner) {
		super(owner);
	}

	@Override
	public final boolean handleTouch(int source, float x, float y) {
		boolean retValue = false;

		if (source == MotionEvent.ACTION_DOWN) {
			if (y <= owner.contentHeight) {
				// Columns are 44 wide, and rows count upward from contentHeight in buttonSize
				// steps.
				int buttonIndex = (int) (x / 44f);
				int optionIndex = (int) ((owner.contentHeight - y) / owner.buttonSize);
				if (x <= 88f) {
					if (optionIndex >= 0 && optionIndex < 2) {
						owner.activeTouch = null;
						// The left column maps to odd slots and the right column to even ones:
						// buttonIndex 0 with optionIndex 1 gives item 3, and buttonIndex 1 with
						// optionIndex 0 gives item 0.
						int item = (1 - buttonIndex) + optionIndex * 2;
						if (item < owner.slotItems.size()) {
							if (((DialHost) owner.slotItems.get(item)).isVisible()) {
								// handlePointer follows selectOption on the same down event, so
								// the pointer and any selected item are placed for this touch.
								owner.selectOption((DialHost) owner.slotItems.get(item), 2);
								handlePointer(source, x, y);
							}
						}
					}
				} else if (x >= owner.width - 88f) {
					// The toolbar only becomes the target here; it first receives events after
					// this down.
					owner.activeTouch = owner.toolbar;
				} else {
					owner.activeTouch = owner.shutterRow;
					owner.activeTouch.onTouch(source, x, y);
				}
				retValue = true;
			} else if (y >= owner.contentHeight + owner.bottomInset) {
				if (x <= 44f) {
					if (owner.topLeftItem.isVisible()) {
						owner.selectOption(owner.topLeftItem, 1);
						handlePointer(source, x, y);
					}
				} else if (x >= owner.width - 44f) {
					if (owner.topRightItem.isVisible()) {
						owner.selectOption(owner.topRightItem, 3);
						handlePointer(source, x, y);
					}
				}
				retValue = true;
			} else if (x <= 44f && y <= owner.contentHeight + 44f) {
				// Consume click.
				retValue = true;
			} else if (x >= owner.width - 44f
					&& y <= owner.contentHeight + 44f) {
				// Consume click.
				retValue = true;
			}
		} else {
			if (owner.activeTouch != null) {
				// While the toolbar is the target, the counter label is blanked on every forwarded
				// event.
				owner.activeTouch.onTouch(source, x, y);
				if (owner.activeTouch == owner.toolbar) {
					owner.counterLabel.setText("");
				}

				if (source == MotionEvent.ACTION_UP) {
					// Detach the current cursor.
					owner.activeTouch = null;
				}
				retValue = true;
			} else if (handlePointer(source, x, y)) {
				if (source == MotionEvent.ACTION_UP) {
					owner.selectOption(null, 0);
				}
			} else if (source == MotionEvent.ACTION_UP) {
				if (x >= owner.width - 44f
						&& y <= owner.contentHeight + 44f) {
					owner.context.startActivity(
							new Intent(owner.context, SettingActivity.class));
					return true;
				} else if (x <= 44f
						&& y <= owner.contentHeight + 44f
						&& y > owner.contentHeight) {
					// A remaining value of 0 taps the status view, 1 opens user info, and any other
					// value opens settings.
					if (owner.statusView.getRemaining() == 0) {
						owner.statusView.tap();
					} else if (owner.statusView.getRemaining() == 1) {
						owner.activity.showUserInfo();
					} else {
						owner.activity.showSettings();
					}
					return true;
				}
			}
			// Every event other than a down is reported as handled, whether or not anything acted
			// on it.
			retValue = true;
		}

		return retValue;
	}

	@Override
	public final void layout() {
		super.layout();

		// Example: contentHeight 400, bottomInset 40 and totalHeight 470 give 460, which is
		// clamped to 448.
		sheetY = owner.contentHeight + owner.bottomInset + 20f;
		// Keep the row inside the total height.
		if (sheetY > owner.totalHeight - 22f) {
			sheetY = owner.totalHeight - 22f;
		}

		owner.topLeftItem.translate(22f, sheetY, 0);
		owner.topRightItem.translate(owner.width - 22f,
				sheetY, 0);

		owner.divider.setScale(owner.width, 1f);
		owner.divider.translate(owner.width / 2,
				owner.contentHeight + owner.bottomInset + 6f, 0);

		owner.footerBar.setScale(owner.width, 88f);
		owner.footerBar.translate(owner.width / 2,
				owner.contentHeight + owner.bottomInset + 44f, 0);
		owner.footerBar.setVisible(true);
		owner.divider.setVisible(true);
	}

	@Override
	final void setRotation(float angle, long time) {
		super.setRotation(angle, time);

		// The corner items end at rotation 0, whatever the base class applied.
		owner.topRightItem.setRotation(0);
		owner.topLeftItem.setRotation(0);
	}

	@Override
	protected final void onOrientationChanged(int orientation) {
		super.onOrientationChanged(orientation);

		// The corner items get fixed orientations, 1 on the right and 0 on the left, whatever
		// orientation is passed in.
		owner.topRightItem.setOrientation(1);
		owner.topLeftItem.setOrientation(0);
	}

	@Override
	public final boolean handlePointer(int source, float x, float y) {
		boolean retValue = false;
		if (owner.pointer.isVisible()) {
			retValue = true;
			switch (source) {
			case MotionEvent.ACTION_DOWN:
				if (owner.selectedItem != null) {
					// Alpha is zeroed before fadeIn, so the selected item fades in from fully
					// transparent each time.
					owner.selectedItem.setAlpha(0);
					owner.selectedItem.fadeIn();
				}
				owner.pointer.fadeIn();

				if (y <= owner.contentHeight) {
					// Snaps to the 44 grid, shifted one and a half cells right: x=50 is column 1,
					// giving 110, and y=100 is row 2, giving 88 + contentHeight.
					owner.pointer.translate((1.5f + (int) (x / 44f)) * 44f,
							((int) (y / 44f)) * 44 + owner.contentHeight, 0);

					if (owner.selectedItem != null) {
						owner.selectedItem.translate(owner.pointer.getPivotX(),
								owner.pointer.getPivotY(), 0);
					}
				} else if (y >= owner.contentHeight + owner.bottomInset) {
					// Within 132 of the left edge the pointer follows the snapped column; further
					// right it is pinned at width - 88. Both cases sit 88 above sheetY.
					if (x <= 132f) {
						owner.pointer.translate(
								(1.5f + (int) (x / 44f)) * 44f, sheetY
										- 88f, 0);
					} else {
						owner.pointer.translate(owner.width - 88f, sheetY
								- 88f, 0);
					}

					if (owner.selectedItem != null) {
						owner.selectedItem.translate(owner.pointer.getPivotX(),
								owner.pointer.getPivotY(), 0);
					}
				}

				// touchDown gets the raw touch coordinates, not the snapped position.
				owner.pointer.touchDown(x, y);
				break;
			case MotionEvent.ACTION_UP:
				if (owner.selectedItem != null) {
					owner.selectedItem.fadeOut();
				}
				owner.pointer.fadeOut();
				break;
			case MotionEvent.ACTION_MOVE:
				owner.pointer.drag(x, y);
				break;
			default:
				break;
			}
		}
		return retValue;
	}
}
