package com.brararia.perfectshot.capture;

import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.StringIds;

/**
 * Mode without motion detection that only shows a fixed message.
 * 
 * @see ModeController
 */
public final class IdleMode extends BaseMode {

    /**
     * Trivial override.
     * 
     * @param s {@link MessageSink} that will get notified by this mode when the message state changes.
     */
    public IdleMode(MessageSink s) {
        super(s);
    }

    @Override
    public final boolean isCameraBusy() {
        // True while a recorder is attached but cannot capture.
        return this.recorder != null && !this.recorder.canCapture();
    }

    @Override
    public final int getModeId() {
        return ModeIds.IDLE_MODE;
    }

    @Override
    public final boolean isBusy() {
        return false;
    }

    @Override
    public final boolean isRunning() {
        return true;
    }

    @Override
    final void refresh() {
        // Passes the same resource id as both the main text and the hint.
        this.showMessage(StringIds.IDLE_TEXT, StringIds.IDLE_TEXT);
    }

    /**
     * Nothing to release on detach.
     */
    @Override
    final void onDetach() {
    }
}
