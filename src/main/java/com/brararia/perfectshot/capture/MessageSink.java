package com.brararia.perfectshot.capture;

/**
 * Interface for sending messages to the visual component of the program.
 */
public interface MessageSink {
    
    /**
     * Shows the progress.
     * 
     * @param progress Level of the progress bar.
     * @param msg String to be displayed on top of it.
     */
    void showProgress(float progress, String msg);
    
    /**
     * Shows a message given by string resource ids.
     * 
     * @param hint Identifier of the main text.
     * @param msg Identifier of the hint text.
     */
    void showMessage(int hint, int msg);
    
    /**
     * Shows a message.
     * @param hint Main text.
     * @param msg Hint text.
     */
    void showMessage(String hint, String msg);
}
