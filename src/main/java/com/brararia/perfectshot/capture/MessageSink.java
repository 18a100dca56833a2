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
     * @param title Identifier of the main text.
     * @param hint Identifier of the hint text.
     */
    void showMessage(int title, int hint);
    
    /**
     * Shows a message.
     * @param title Main text.
     * @param hint Hint text.
     */
    void showMessage(String title, String hint);
}
