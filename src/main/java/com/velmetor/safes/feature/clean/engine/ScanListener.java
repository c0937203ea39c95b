/*
 * Receives a scanner's start, each task it finds, and its end.
 */
package com.velmetor.safes.feature.clean.engine;

import app.security.check.CleanTask;

/**
 * Used by scanners
 *
 */
public interface ScanListener {
  void onScanStart();
  void onScanItem(CleanTask task);
  void onScanEnd();
}
