package com.lorsalix.chemsense.kbe;

import javax.activation.CommandObject;
import javax.activation.DataContentHandler;
import javax.activation.DataHandler;
import javax.swing.JMenu;

/**
 * simple interface for logic that knows how to access or save this handler.
 */
public interface ChemSenseAccess extends CommandObject{
  /**
       * @supplierCardinality 0..1
   * @link aggregation
       * @directed*/
  DataHandler getDataHandler();
  String getContentType();
  /**
   * A second way to set the handler, besides the setCommandContext method inherited from
   * CommandObject.
   */
  void setDataHandler(DataHandler dh);
  /**
       * @link aggregation
       * @directed*/
  Object getContent();
  DataContentHandler getContentHandler();
  String getString();
  
  /**
   * should return null, or a menu distributed to handle this item.
   */
  JMenu getFileMenu();
  
  /**
   * should handle any actions necessary to clean up resources before
   * deletion.
   */
  void cleanUp();
  
  boolean isDirty();
  
  /**
   * The only way this interface offers to change the dirty flag, since it declares no save method.
   */
  void setDirty(boolean b);

}
