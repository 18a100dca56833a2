package com.brararia.perfectshot.overlay;

import com.brararia.perfectshot.ModeIds;

import java.util.TimerTask;

/**
 * {@link TimerTask} that resets and hides the target {@link TimerOverlay}.
 */
final class ResetTask extends TimerTask {

    /** Overlay that is reset when this task runs. */
    final TimerOverlay owner;

    /**
     * Creates a new {@link ResetTask} for the argument {@link TimerOverlay}.
     * @param owner Parent {@link TimerOverlay}.
     */
    ResetTask(TimerOverlay owner) {
        this.owner = owner;
    }

    /**
     * Runs on the java.util.Timer background thread. Restores the idle icon and the title-only
     * view, then hides the whole overlay.
     */
    @Override
    public final void run() {
        owner.icon.setIcon(ModeIds.ICON_IDLE);
        owner.titleLabel.setVisible(true);
        owner.subtitleLabel.setVisible(false);
        owner.setVisible(false);
    }
    
}
