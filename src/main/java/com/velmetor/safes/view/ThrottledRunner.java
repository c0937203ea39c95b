package com.velmetor.safes.view;

/**
 * Call run() with the guarantee that the execute() callback will not
 * be called more often than once per MIN_INTERVAL_MS, unless forced.
 */
public class ThrottledRunner {
  // limiting  frame rate
  private static final int MIN_INTERVAL_MS = 15;
  /**
   * Starts at 0, so the first unforced run always executes.
   */
  private long lastRunTime = 0;
  
  // specifying force run
  synchronized public void run(boolean nothrottle) {
    // Forced runs do not update lastRunTime, so they do not delay the next throttled run.
    if(nothrottle) {
      execute();
    } else {
      // throttling
      if((System.currentTimeMillis() - lastRunTime) < MIN_INTERVAL_MS)
        return;
      lastRunTime = System.currentTimeMillis();
      execute();
    }
  }
  
  protected void execute() {
  }; 
}
