/*
 * Contract for objects that save themselves and report unsaved changes.
 */
package com.lorsalix.chemsense.kbe.app;

public interface Savable {

  void save();

  boolean isDirty();

}
