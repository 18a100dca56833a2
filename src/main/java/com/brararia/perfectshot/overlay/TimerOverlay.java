package com.brararia.perfectshot.overlay;

import android.graphics.RectF;

import com.brararia.scene.Animation;
import com.brararia.scene.NineSliceFrame;
import com.brararia.scene.NodeGroup;
import com.brararia.texture.IconSprite;
import com.brararia.texture.TextLabel;
import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.StorageSettings;

import java.util.Timer;

/**
 * Overlay with an icon and a framed panel that shows a main text, a secondary text or a countdown.
 */
public final class TimerOverlay extends NodeGroup {

    private Timer timer;
    private Animation action;
    private float width;

    private NineSliceFrame frame = new NineSliceFrame(
            44.0f, 44.0f, 22.0f, 22.0f, new RectF(0.49f, 0.49f, 0.51f, 0.51f), ModeIds.FRAME_TEXTURE);

    /** Label with the secondary text. */
    TextLabel subtitleLabel;
    private String title = "";
    private String subtitle = "";

    /** Label with the main text. */
    TextLabel titleLabel;
    private boolean locked;
    private int remaining;
    private Alignment alignment;

    /** Icon next to the panel. */
    IconSprite icon;

    /**
     * Creates a new {@link TimerOverlay} object with its frame, both labels and the icon. The overlay starts visible only
     * if {@link StorageSettings#overlayEnabled} is set.
     */
    public TimerOverlay() {
        this.frame.setAlpha(0.7f);
        this.addChild(this.frame);
        
        this.subtitleLabel = new TextLabel();
        this.addChild(this.subtitleLabel);
        
        this.titleLabel = new TextLabel();
        this.addChild(this.titleLabel);
        
        // The 44-unit icon size is also the minimum frame height enforced in positionLabel.
        this.icon = new IconSprite(ModeIds.ICON_IDLE, 44.0f, 44.0f);
        this.icon.setAlpha(0.8f);
        this.titleLabel.setAlpha(0.8f);
        this.subtitleLabel.setAlpha(0.8f);
        this.addChild(this.icon);

        // reset must run here because it calls refresh, which places the labels and schedules the
        // first 10-second auto-hide.
        this.reset();
        this.setVisible(StorageSettings.overlayEnabled);
    }

    /**
     * Hides the {@link #subtitleLabel}, shows the {@link #titleLabel} and sets the main icon. Calls {@link #refresh()}.
     */
    private void reset() {
        this.icon.setIcon(ModeIds.ICON_IDLE);
        this.titleLabel.setVisible(true);
        this.subtitleLabel.setVisible(false);
        this.refresh();
    }

    /**
     * Updates the text of both labels.
     * 
     * @param title Sets the title text.
     * @param subtitle Sets the subtitle text.
     */
    private void setLabels(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.setText(subtitle);
        // The wrap width passed to the label is twice the width field, for example 303 gives 606.
        this.titleLabel.setText(title, this.width / 0.5f);

        this.refresh();
    }

    /**
     * Resizes the frame to the label height (at least 44) and places the frame and the supplied label according to the
     * {@link #alignment}.
     * 
     * @param label {@link TextLabel} to place.
     * @param height Height of the label.
     */
    private void positionLabel(TextLabel label, float height) {
        // The frame is never shorter than the 44-unit icon. Its vertical offset keeps one edge
        // level with the icon: height 80 gives 22 - 40 = -18 for top alignments and +18 for bottom
        // ones.
        if(height < 44.0f) height = 44.0f;
        // The frame is 54 units wider than the text area.
        this.frame.resize(this.width + 54.0f, height);
        if(this.alignment == Alignment.ALIGN_TOP_LEFT) {
            this.frame.translate((this.width / 2.0f) + 5.0f, 22.0f - (height / 2.0f), 0.0f);
            label.translate(22.0f, 18.0f, 0.0f);
        } else if(this.alignment == Alignment.ALIGN_BOTTOM_LEFT) {
            this.frame.translate((this.width / 2.0f) + 5.0f, (height / 2.0f) - 22.0f, 0.0f);
            label.translate(22.0f, height - 22.0f - 4.0f, 0.0f);
        } else if(this.alignment == Alignment.ALIGN_TOP_RIGHT) {
            this.frame.translate(-(this.width / 2.0f) - 5.0f, 22.0f - (height / 2.0f), 0.0f);
            label.translate(-10.0f - this.width - 10.0f, 18.0f, 0.0f);
        } else {
            this.frame.translate(-(this.width / 2.0f) - 5.0f, (height / 2.0f) - 22.0f, 0.0f);
            label.translate(-10.0f - this.width - 10.0f, height - 22.0f - 4.0f, 0.0f);
        }
    }

    /**
     * Sets the text on the {@link #subtitleLabel} and calls the {@link #refresh()} method.
     * 
     * @param text Text on the label.
     */
    private void setText(String text) {
        this.subtitleLabel.setText(text, this.width / 0.5f);

        this.refresh();
    }

    /**
     * Places the visible label and the frame. Unless a countdown is set, schedules a {@link ResetTask} that hides the
     * overlay after 10 seconds, replacing any earlier one.
     */
    private void refresh() {
        // Guards calls made before the labels exist.
        if(this.subtitleLabel == null) return;

        RectF bounds = this.subtitleLabel.getBounds();
        RectF titleBounds = this.titleLabel.getBounds();
        float h;
        if(this.titleLabel.isVisible()) {
            titleBounds.width();
            h = titleBounds.height();
            this.positionLabel(this.titleLabel, h);
        } else {
            bounds.width();
            h = bounds.height();
            this.positionLabel(this.subtitleLabel, h);
        }

        // A cancelled java.util.Timer cannot schedule again, so each refresh drops the old timer
        // and its pending ResetTask and builds a new one. At most one hide is pending.
        if(this.timer != null) this.timer.cancel();

        // While a countdown is set, no auto-hide is scheduled.
        if(this.remaining == 0) {
            this.timer = new Timer();
            this.timer.schedule(new ResetTask(this), 10000L);
        }
    }

    /**
     * Shows the countdown icon and the title and locks the overlay against further messages.
     * 
     * @param seconds Countdown length, returned by {@link #getRemaining()}.
     * @param title Title for the overlay.
     */
    public final void startCountdown(int seconds, String title) {
        this.reset();

        // From here on showMessage and tap do nothing. No code in this class clears the lock.
        this.locked = true;
        // remaining must be set before setLabels. The refresh it triggers then cancels the hide
        // scheduled by reset above and schedules no new one.
        this.remaining = seconds;
        this.icon.setIcon(ModeIds.ICON_COUNTDOWN);
        this.setVisible(true);
        this.setLabels(title, "");
    }

    /**
     * Sets the {@link #alignment} value and calls {@link #refresh()}.
     * 
     * @param align New {@link Alignment}.
     */
    public final void setAlignment(Alignment align) {
        this.alignment = align;
        this.refresh();
    }

    /**
     * If not {@link #locked}, shows the strings when the overlay is enabled in the settings, else hides the overlay.
     * 
     * @param main Main text.
     * @param subtitle Secondary text.
     */
    public final void showMessage(String main, String subtitle) {
        if(this.locked) return;

        // When the overlay is disabled, the stored texts are left unchanged.
        if(!StorageSettings.overlayEnabled) {
            this.setVisible(false);
        } else {
            this.setVisible(true);
            this.setLabels(main, subtitle);
        }
    }

    /**
     * Retrieves the countdown set by {@link #startCountdown(int, String)}.
     * 
     * @return Countdown value, <code>0</code> if none is set.
     */
    public final int getRemaining() {
        return this.remaining;
    }

    /**
     * Finishes the running {@link #action}, if any.
     */
    public final void triggerAction() {
        if(this.action != null && !this.action.isFinished()) this.action.finish();
    }

    /**
     * Sets the {@link #width} of this object from the available width and lays out the texts again.
     * 
     * @param width New width.
     */
    public final void setWidth(float width) {
        // Reserves 97 units for the frame padding, icon and margin. For example, 400 available
        // leaves 303 for text.
        this.width = width - 54.0f - 33.0f - 10.0f;

        this.showMessage(this.title, this.subtitle);
        // Re-wraps both texts even when showMessage returned early because the overlay is locked
        // or disabled.
        this.titleLabel.setText(this.title, this.width / 0.5f);
        this.setText(this.subtitle);
    }

    /**
     * Click handler. Switches between the {@link #titleLabel} and the {@link #subtitleLabel} so that one of them is hidden
     * and the other one is shown.
     */
    public final void tap() {
        // Taps are ignored while hidden or during a countdown.
        if(!this.isVisible() || this.locked) return;

        if(this.titleLabel.isVisible()) {
            this.icon.setIcon(ModeIds.ICON_TAP);
            this.titleLabel.setVisible(false);
            this.subtitleLabel.setVisible(true);

            this.refresh();
        } else {
            this.reset();
        }
    }
}
