package com.lorsalix.chemsense.animator;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Copy of now private class. It incorrectly handles min < max in javax.swing.DefaultBoundedRangeModel
 */
public class MyBoundedRangeModel implements BoundedRangeModel
{
   protected ChangeEvent       changeEvent   = null;
   protected EventListenerList listenerList  = new EventListenerList();

   protected int               mMaximum      = 0;
   protected int               mMinimum      = 0;
   protected int               mExtent       = 0;
   protected int               mValue        = 0;
   protected boolean           mIsAdjusting  = false;

   private   static final      boolean DEBUG = false;

   /**
    * Default constructor - 0, 0, 0.
    */
   public MyBoundedRangeModel() 
   {
   }


   public MyBoundedRangeModel(int value, int min, int max)
   {
      setRangeProperties( value,0, min,max, false );
   }


   /** Returns the maximum value supported by the model. */
   public int getMaximum()
   {
      return mMaximum;
   }

   /** Sets the maximum value of the model, notifying ChangeListeners if the 
    * maximum has changed. If the new maximum is less than the
    * minimum, the maximum is set to the minimum, 
    * ie, the range is collapsed to a single value. If the new maximum is less 
    * than the current value then the current value is reset to the new 
    * maximum. */
   public void setMaximum(int newMaximum)
   {
      if (DEBUG)
         System.out.println("setting max to "+newMaximum);
      
      if (newMaximum < mMinimum)
         newMaximum = mMinimum;

      if (newMaximum < mValue)
         mValue = newMaximum;

      setRangeProperties(mValue, mExtent, mMinimum, newMaximum, mIsAdjusting);
   }


   /** Returns the minimum value supported by the model. */
   public int getMinimum()
   {
      return mMinimum;
   }


   /** Sets the minimum value of the model, notifying ChangeListeners if the 
    * minimum has changed. If the new minimum is greater 
    * than the maximum then the new minimum is reset to the 
    * maximum. */
   public void setMinimum(int newMinimum)
   {
      if (newMinimum > mMaximum)
         newMinimum = mMaximum;
      setRangeProperties(mValue, mExtent, newMinimum, mMaximum, mIsAdjusting);
   }


   /** Returns the model's current value. */
   public int getValue()
   {
      return mValue;
   }

   /** Sets the model's current value to <code>n</code>.  If 
    * <code>n</code> is greater than <code>maximum</code>
    * then <code>n</code> becomes <code>maximum</code>.  If
    * <code>n</code> is less than <code>minimum</code> then
    * <code>n</code> becomes <code>minimum</code>.
    *
    * <p>If <code>n</code> is the same as the current value
    * no event is sent.  Otherwise
    * a ChangeEvent is sent.
    * 
    * @see #setRangeProperties
    * @see #setExtent */
   public void setValue(int newValue)
   {
      if (newValue > mMaximum)
         newValue = mMaximum;

      if (newValue < mMinimum)
         newValue = mMinimum;
      
      setRangeProperties( newValue, 0, mMinimum, mMaximum, mIsAdjusting );
   }

   /**
    * Returns <code>mExtent</code>, which we're not using in chemsense animator.
    * @return mExtent
    */
   public int getExtent() {
      return mExtent;
   }


   /** Botched.  Customary to use setValue and setMaximum, this unintuitive method
    * is a recipe for trouble */
   public void setExtent(int newExtent)
   {
      System.out.println("DO NOT USE setExtent().  Use setValue and/or setMaximum ");
   }


   /** True if the value is in the process of changing as a result of actions 
    * being taken by the user. */
   public boolean getValueIsAdjusting()
   {
      return mIsAdjusting;
   }


   /** Sets the mIsAdjusting property.   */
   public void setValueIsAdjusting(boolean b)
   {
      setRangeProperties(mValue, mExtent, mMinimum, mMaximum, b);
   }


   /**
    * Sets all of the BoundedRangeModel properties after forcing
    * the mExtent to be consistent with the other properties.
    * No EventListeners should be added when this method is
    * called.
    *
    * @param newMax should not be less than newMin.  If it is
    * newMax is set equal to newMin.
    *
    * @param newMin should never be greater than newMax.  If it
    * is, newMin is set equal to newMax.
    *
    * @param newAdjusting should be false under normal circumstances.
    *
    * @see BoundedRangeModel#setValue
    * @see #setExtent
    * @see #setValueIsAdjusting
    * @see #getValue
    * @see #getMinimum
    * @see #getExtent
    * @see #getMaximum
    * @see #getValueIsAdjusting
    */

   public void setRangeProperties( int newValue, int notUsed, int newMin, int newMax, boolean newAdjusting )
   {

      if( newMax < newMin )
      {
         newMax = newMin;
      }

      if( newMin > newMax )
      {
         newMin = newMax;
      }

      if( newValue > newMax )
      {
         newValue = newMax;
      }

      //NOTE: We don't force the value to be greater than the min because this does
      //not hold during transient changes while the slider is being edited.  Quite
      //possible to end up with value < min here between valid edits.

      boolean changeOccurred = false;

      if( newValue != mValue )
      {
         mValue = newValue;
         changeOccurred = true;
      }

      if( newMax != mMaximum )
      {
         mMaximum = newMax;
         changeOccurred = true;
      }

      if( newMin != mMinimum )
      {
         mMinimum = newMin;
         changeOccurred = true;
      }

      if( newAdjusting != mIsAdjusting )
      {
         mIsAdjusting = newAdjusting;
         changeOccurred = true;
      }

      if( (newMax - newValue) != mExtent )
      {
         //NOTE: the extent is derived from the maximum and the value.
         mExtent = newMax - newValue;
         changeOccurred = true;
      }

      if( changeOccurred )
      {

         fireStateChanged();

      }

   }

   /** adds a ChangeListener. The ChangeListener will receive a
    * ChangeEvent when the model changes.*/
   public void addChangeListener(ChangeListener l)
   {
      listenerList.add(ChangeListener.class, l);
   }


   /** Removes a ChangeListener. */
   public void removeChangeListener(ChangeListener l)
   {
      listenerList.remove(ChangeListener.class, l);
   }


   /** Runs each ChangeListener's stateChanged method. */
   protected void fireStateChanged()
   {
      if (DEBUG)
         System.out.println("fireStateChanged()");
      
      Object[] listeners = listenerList.getListenerList();
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == ChangeListener.class) {
            if (changeEvent == null) {
               changeEvent = new ChangeEvent(this);
            }
            ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
         }
      }
   }

}
