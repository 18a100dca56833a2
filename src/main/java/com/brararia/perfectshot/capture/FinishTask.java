/*
 * Runnable that calls finishCountdown on its CountdownMode when the handler runs it.
 */
package com.brararia.perfectshot.capture;

final class FinishTask implements Runnable {

    final CountdownMode owner;

    FinishTask(CountdownMode owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.finishCountdown();
    }
}
