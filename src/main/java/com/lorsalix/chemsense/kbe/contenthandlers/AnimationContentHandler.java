package com.lorsalix.chemsense.kbe.contenthandlers;

import com.lorsalix.chemsense.animator.AnimatorPanel;
import com.lorsalix.chemsense.util.DebugUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * content handler for saving and restoring animations in kbe
 */
public class AnimationContentHandler extends ChemSenseContentHandler {

  // ============================================================
  // Constants

  public static final String MIMETYPE = "text/x-anim";
  private static final String DESCRIP = "Animation Text";

  // ============================================================
  // Constructors

  public AnimationContentHandler() {
    super(MIMETYPE, DESCRIP);
  }

  // ============================================================
  // Public Methods

  /**
   * writes obj of type mimeType to os
   *
   * @param obj object containing data to be saved
   * @param mimeType type of obj to save
   * @param os outputStream where obj is being saved
   * @throws IOException
   */
  @Override
  public void writeTo(Object obj, String mimeType, OutputStream os)
      throws IOException {
    // Only the exact MIMETYPE is saved. A null mimeType throws NullPointerException, and obj must
    // be an AnimatorPanel or the cast fails.
    if (mimeType.equals(MIMETYPE)) {
      ((AnimatorPanel) obj).saveMementos(os);
    } else {
      // Nothing is written to os and no exception is raised, so the caller cannot tell the save
      // was skipped.
      DebugUtils.println("Can't save animation, not expected mime type");
    }
  }

}
