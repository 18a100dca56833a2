/*
 * Holds the camera screen's overlay controls as one scene group. The constructor only builds
 * nodes. populateSlots fills the slot buttons, the top-left and top-right dials and sideItem from
 * the controller's options. layout sizes the content area, adds every child once, builds a fresh
 * touch handler and replays any waiting orientation. Because that first layout adds slotItems and
 * sideItem, and sideItem only exists after populateSlots, populateSlots has to run first. Touches
 * reach the handler through dispatchTouch, and selectOption opens the shared main panel and
 * pointer for the chosen setting.
 */
package com.brararia.perfectshot.controls;

import android.content.Context;
import android.os.Build;

import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.PerfectShotActivity;
import com.brararia.perfectshot.capture2.CameraController;
import com.brararia.perfectshot.capture2.CapturedMedia;
import com.brararia.perfectshot.camerasettings.PictureSizeSetting;
import com.brararia.perfectshot.camerasettings.Setting;
import com.brararia.perfectshot.camerasettings.ZoomSetting;
import com.brararia.perfectshot.capture.TiltSensor;
import com.brararia.perfectshot.dial.DialHost;
import com.brararia.perfectshot.dial.DialScreen;
import com.brararia.perfectshot.dial.IndicatorDial;
import com.brararia.perfectshot.dial.OrientedDialView;
import com.brararia.perfectshot.dial.PreviewView;
import com.brararia.perfectshot.dial.StatusDial;
import com.brararia.perfectshot.dial.WheelView;
import com.brararia.perfectshot.dial.item.ChoiceItem;
import com.brararia.perfectshot.dial.item.PanelItem;
import com.brararia.perfectshot.dial.item.SliderItem;
import com.brararia.perfectshot.overlay.IconOverlay;
import com.brararia.perfectshot.overlay.TimerOverlay;
import com.brararia.scene.ColoredQuad;
import com.brararia.scene.GroupNode;
import com.brararia.scene.InteractiveGroup;
import com.brararia.scene.Renderable;
import com.brararia.scene.SceneNode;
import com.brararia.texture.IconSprite;
import com.brararia.texture.TextLabel;
import com.brararia.texture.TextRenderer;

import java.util.ArrayList;

public final class CameraMenu extends InteractiveGroup {
	protected float bottomInset;
	/**
	 * Part of the height above bottomInset that is left over once contentHeight is capped at 88.
	 */
	protected float overflow;
	ChoiceItem selectedItem;
	SliderItem sliderItem;
	PanelItem mainPanel;
	protected OrientedDialView sideItem;
	SceneNode titleView;
	private IndicatorDial backdrop;
	PreviewView toolbar;
	WheelView pointer;
	TextLabel counterLabel;
	GroupNode panel;
	/**
	 * Controller option ids, tried in this order by populateSlots for the left button grid.
	 */
	private int[] slotIndexes = new int[] { 1, 2, 4, 7, 6, 3 };
	/**
	 * Slot dials built by populateSlots, at most four. MenuTouchState maps a grid cell to a list
	 * index, so the order matters.
	 */
	ArrayList slotItems;
	private PictureSizeSetting primarySetting;
	protected ColoredQuad divider;
	ColoredQuad headerBar;
	protected ColoredQuad footerBar;
	IconOverlay overlay;
	TimerOverlay statusView;

	OrientedDialView topLeftItem;

	OrientedDialView topRightItem;

	DialScreen shutterRow;

	SceneNode iconButton;

	PerfectShotActivity activity;

	private float scale;

	/**
	 * Height of the control strip, never more than 88 after layout.
	 */
	float contentHeight;
	CameraController settings;
	private DialHost zoomItem;
	float width;
	Context context;

	float topInset;
	/**
	 * Control that gets the move and release events after a press landed on it. MenuTouchState
	 * clears it on release.
	 */
	TouchHandler activeTouch;
	float totalHeight;
	/**
	 * Row height of the slot grid. The handler's layout sets it.
	 */
	public int buttonSize;
	/**
	 * Last angle applied by the handler's setRotation. layout applies it again after moving nodes.
	 */
	float controlAngle;

	MenuTouchHandler touchHandler;

	/**
	 * Turned off while a focus handle is dragged, so dispatchTouch ignores touches.
	 */
	private boolean touchEnabled = true;

	/**
	 * -1 means no orientation change is waiting for layout.
	 */
	private int pendingOrientation = -1;

	/**
	 * Only the header and footer bars are attached here. Every other node waits until the first
	 * layout adds it, so the nodes exist before populateSlots runs.
	 */
	public CameraMenu(final Context context, float scale,
			CameraController settings, SliderItem sliderItem, TiltSensor sensor) {
		this.settings = settings;
		this.context = context;
		this.scale = scale;
		TextRenderer renderer = TextRenderer.getInstance();

		this.mainPanel = new PanelItem(renderer);

		this.sliderItem = sliderItem;

		this.headerBar = new ColoredQuad(1f, 1f, 0xFF222222);
		this.footerBar = new ColoredQuad(1f, 1f, 0xFF222222);
		
		addChild(this.headerBar);
		addChild(this.footerBar);

		this.statusView = new TimerOverlay();

		this.backdrop = new IndicatorDial(scale);
		this.backdrop.setRotation(180);
		this.backdrop.setColor(0.8f, 0.8f, 1f);

		this.toolbar = new PreviewView(this.context);
		this.counterLabel = new TextLabel();

		TextRenderer.getInstance();
		this.shutterRow = new DialScreen(this.context, this.settings, scale, sensor, this, this.statusView);
		this.slotItems=new ArrayList();
		this.topLeftItem = new OrientedDialView(0);
		this.topRightItem = new OrientedDialView(1);

		this.pointer = new WheelView();
		this.pointer.setVisible(false);

		this.overlay = new IconOverlay();
		this.overlay.setVisible(false);

		titleView = new ColoredQuad(1f,12f,0,0xFF000000,0xFF000000,0,0);
		
		this.divider = new ColoredQuad(1f, 12f, 0f, 0,0, 0xFF000000, 0xFF000000);
		
		// Not rotated by layout position alone. MenuTouchState.setRotation turns it together with
		// the other controls.
		iconButton = new IconSprite(ModeIds.ICON, 44f,
				44f);
	}

	public final IndicatorDial getBackdrop() {
		return this.backdrop;
	}

	/**
	 * An orientation set before the first layout is kept and replayed at the end of layout.
	 */
	public final void setOrientation(final int orientation) {
		if (touchHandler != null) {
			touchHandler.onOrientationChanged(orientation);
		} else {
			pendingOrientation = orientation;
		}
	}

	/**
	 * Starts the status overlay's countdown with 1 or 2. onLicenseFailed uses the other value, and
	 * MenuTouchState reads that value back to choose which activity screen to open. Both methods
	 * store the activity that the status corner calls later.
	 */
	public final void onCorrupted(final PerfectShotActivity activity) {
		statusView.startCountdown(2, "Warning! App is corrupted!");
		this.activity = activity;
	}

	/**
	 * While recording on SDK 11 or later, the top-right dial shows option 8. Below SDK 11 it is
	 * hidden. When not recording it always returns to option 0, and the backdrop tint switches
	 * between reddish and bluish.
	 */
	public final void setRecording(final boolean recording) {
		if (recording) {
			if (Build.VERSION.SDK_INT >= 11) {
				this.topRightItem
						.setModel(this.settings.getOption(8));
				this.topRightItem.setVisible(true);
			} else {
				this.topRightItem.setVisible(false);
			}
			this.backdrop.setColor(1f, 0.5f, 0.5f);
		} else {
			this.topRightItem
					.setModel(this.settings.getOption(0));
			this.topRightItem.setVisible(true);
			this.backdrop.setColor(0.8f, 0.8f, 1f);
		}
		this.shutterRow.setHighlighted(recording);
	}

	/**
	 * Runs on every size change. Each call stores the new sizes, builds a new touch handler and
	 * lays the nodes out again. The panel and the child list are built only on the first call.
	 */
	@Override
	public final void layout(final float width /* displayWidth */,
			final float totalHeight /* displayHeight */, final float topInset,
			final float bottomInset) {
		this.totalHeight = totalHeight;
		this.width = width;
		this.topInset = topInset;
		this.bottomInset = bottomInset;
		// Example: totalHeight 200 and bottomInset 40 give a span of 160, so contentHeight is 88
		// and overflow is 72. A span of 60 gives contentHeight 60 and overflow 0.
		float contentSpan = (totalHeight - bottomInset);
		if (contentSpan > 88) {
			this.contentHeight = 88;
			this.overflow = contentSpan - 88;
		} else {
			this.contentHeight = contentSpan;
			this.overflow = 0;
		}

		// The panel doubles as a marker for the first layout, so children are never added twice.
		if (this.panel == null) {

			this.panel = new GroupNode(this.scale);
			final float contentHeight = this.contentHeight;
			ColoredQuad background;
			// A strip of 86 or more gets a fixed 120x86 box. A shorter one is sized to
			// contentHeight and shifted by (h-120)/2, for example -30 when h is 60.
			if (this.contentHeight >= 86) {
				// Large panel
				background = new ColoredQuad(120f, 86f, 0xFFffffff);
				background.translate(0f, -17f, 0);
			} else {
				// pill shape
				background = new ColoredQuad(120f, contentHeight, 0xFFffffff);
				background.translate(0f, (contentHeight - 120) / 2, 0);
			}
			this.panel.addOverlay(background);
			
			this.panel.addChild(this.shutterRow);
			this.panel.addChild(this.backdrop);
			
			
			addChild(this.panel);
			addChild(titleView);
			addChild(this.divider);
			addChild(this.toolbar);
			addChild(this.counterLabel);
			// Added after the toolbar and before the corner dials. This fixes their place in the
			// child order.
			for(int i=0;i<slotItems.size();i++){
				addChild((Renderable) slotItems.get(i));
			}
			addChild(this.topLeftItem);
			addChild(this.topRightItem);
			addChild(sideItem);
			addChild(iconButton);
			addChild(statusView);
			addChild(mainPanel);
			addChild(this.pointer);
			addChild(this.overlay);
		}
		// With 40 or more units left below the 88 strip, DefaultTouchHandler is used, otherwise
		// MenuTouchState. Example: 150-40-88 = 22, so MenuTouchState is used.
		if (totalHeight - bottomInset - 88 >= 40) {
			touchHandler = new DefaultTouchHandler(this);
		} else {
			touchHandler = new MenuTouchState(this);
		}
		// The handler positions the nodes itself, so this layout must follow its creation.
		touchHandler.layout();
		if (pendingOrientation != -1) {
			touchHandler.onOrientationChanged(pendingOrientation);
			pendingOrientation = -1;
		}
	}

	/**
	 * Called with a new capture. A null item is allowed: it is not saved, but it is still passed
	 * to the toolbar.
	 */
	public final void applyFilter(final CapturedMedia item) {
		if (item != null && item.hasPath()) {
			item.saveToPreferences(this.context);
		}
		this.overlay.setVisible(false);
		this.toolbar.setItem(item);
		// A count of 0 shows an empty label rather than "0".
		if (this.settings.getCaptureCount() == 0) {
			this.counterLabel.setText("", false, true, true);
		} else {
			this.counterLabel.setText(
					this.settings.getCaptureCount() + "", false,
					true, true);
		}
	}

	/**
	 * Every call, including a clear, triggers the status overlay's action. A non-null item always
	 * opens the shared mainPanel, never a separate panel per item.
	 */
	public final void selectOption(final DialHost item, final int state) {

		this.statusView.triggerAction();

		// Clearing unbinds and hides the pointer. It does not hide the panel itself.
		if (item == null) {
			this.selectedItem = null;
			this.pointer.bind(null, null);
			this.pointer.setVisible(false);
		} else {
			final Setting option = item.getModel();
		
			this.selectedItem = this.mainPanel;

			// The state, 1, 2 or 3 depending on which control was pressed, is combined with the
			// current orientation index in ChoiceItem.updateState to decide whether the panel
			// opens expanded.
			this.mainPanel.setSelection(state);
			this.sliderItem.setVisible(false);

			this.selectedItem.setModel(option);

			this.selectedItem.setVisible(true);
			// The pointer drives the panel through the listener and reads the chosen option and
			// source dial from bind.
			this.pointer.setListener(this.selectedItem);
			this.pointer.bind(option, item);

			this.pointer.setVisible(true);
		}
	}

	public final void onLicenseFailed(final PerfectShotActivity activity) {
		this.statusView.startCountdown(1, "Warning! License failed");
		this.activity = activity;
	}

    /**
     * Returns false until the first layout creates a handler, and while touches are off.
     */
    public final boolean dispatchTouch(final int action, final float x, final float y) {
       return touchEnabled && touchHandler!=null ? touchHandler.handleTouch(action, x, y) : false; 
    }

	public final void setTouchEnabled(final boolean enabled) {
		this.touchEnabled = enabled;
	}

	public final void increment() {
		if (this.zoomItem != null) {
			// zoomItem is the slot for option 7, and its model must be a ZoomSetting. Bounds
			// are not checked here.
			ZoomSetting settings = (ZoomSetting) this.zoomItem.getModel();
			settings.select(settings.getSelectedIndex() + 1);
			this.zoomItem.onValueChanged(0);
		}
	}

	public final void showOverlay() {
		this.overlay.setVisible(true);
	}

	public final void resetShutter() {
		this.shutterRow.press();
	}

	/**
	 * Options with a single choice get no button. Example: if options 1, 2, 4, 7 and 6 all have
	 * several choices, slots are made for 1, 2, 4 and 7, and 6 is dropped because the limit of
	 * four is reached.
	 */
	public final void populateSlots() {
		for(int i=0;i<slotIndexes.length;i++){
			Setting item = settings.getOption(slotIndexes[i]);
			// Only a slot made for option 7 becomes zoomItem. If 7 is skipped, increment and
			// decrement do nothing.
			if(item.getCount()>1 && slotItems.size()<4){
				DialHost slot=new StatusDial();
				slot.setModel(item);
				slot.setVisible(true);
				slotItems.add(slot);
				if(slotIndexes[i]==7){
					zoomItem=slot;
				}
				
			}
		}
		
		// Option 0 must be a PictureSizeSetting, because it is cast here.
		primarySetting = (PictureSizeSetting) settings.getOption(0);
		
		topRightItem.setModel(primarySetting);
		
		// The top-left dial starts hidden and is shown only when option 3 has more than one
		// choice.
		Setting option = settings.getOption(3);
		topLeftItem.setVisible(false);
		if(option.getCount()>1){
			topLeftItem.setModel(option);
			topLeftItem.setVisible(true);
		}
		
		// sideItem is created here rather than in the constructor, which ties the first layout to
		// this call.
		option = settings.getOption(6);
		sideItem = new OrientedDialView(0);
		sideItem.setVisible(false);
		if(option.getCount()>1){
			sideItem.setModel(option);
			sideItem.setVisible(true);
		}
	}

	/**
	 * Mirrors increment and steps the zoom index down by one.
	 */
	public final void decrement() {
		if (this.zoomItem != null) {
			ZoomSetting settings = (ZoomSetting) this.zoomItem.getModel();
			settings.select(settings.getSelectedIndex() - 1);
			this.zoomItem.onValueChanged(0);
		}
	}
}
