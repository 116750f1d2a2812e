package com.lorsalix.chemsense.animator;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class MyBoundedRangeModel implements BoundedRangeModel {
	protected ChangeEvent changeEvent = null;

	protected EventListenerList listenerList = new EventListenerList();

	protected int mMaximum = 0;

	protected int mMinimum = 0;

	protected int mExtent = 0;

	protected int mValue = 0;

	protected boolean mIsAdjusting = false;

	private final static boolean DEBUG = false;

	/**
	 * Default constructor - 0, 0, 0.
	 */
	public MyBoundedRangeModel() {
	}

	public MyBoundedRangeModel(int value, int min, int max) {
		setRangeProperties(value, 0, min, max, false);
	}

	public int getMaximum() {
		return mMaximum;
	}

	public void setMaximum(int newMaximum) {
		if (newMaximum < mMinimum)
			newMaximum = mMinimum;
		if (newMaximum < mValue)
			mValue = newMaximum;
		setRangeProperties(mValue, mExtent, mMinimum, newMaximum, mIsAdjusting);
	}

	public int getMinimum() {
		return mMinimum;
	}

	public void setMinimum(int newMinimum) {
		if (newMinimum > mMaximum)
			newMinimum = mMaximum;
		setRangeProperties(mValue, mExtent, newMinimum, mMaximum, mIsAdjusting);
	}

	public int getValue() {
		return mValue;
	}

	public void setValue(int newValue) {
		if (newValue > mMaximum)
			newValue = mMaximum;
		if (newValue < mMinimum)
			newValue = mMinimum;
		setRangeProperties(newValue, 0, mMinimum, mMaximum, mIsAdjusting);
	}

	public int getExtent() {
		return mExtent;
	}

	public void setExtent(int newExtent) {
		System.out.println("DO NOT USE setExtent().  Use setValue and/or setMaximum ");
	}

	public boolean getValueIsAdjusting() {
		return mIsAdjusting;
	}

	public void setValueIsAdjusting(boolean b) {
		setRangeProperties(mValue, mExtent, mMinimum, mMaximum, b);
	}

	/**
	 * Sets all of the BoundedRangeModel properties. The passed extent is
	 * ignored; the extent is always computed as max - value. The max is
	 * raised to at least min and the value lowered to at most max.
	 * Listeners are notified if anything changed.
	 *
	 * @param newValue the BoundedRangeModels current value
	 * @param UNUSED_Extent ignored
	 * @param newMin the BoundedRangeModels minimum value
	 * @param newMax the BoundedRangeModels maximum value
	 * @param newAdjusting true, if we are in the midst of a series of changes
	 * @see BoundedRangeModel
	 * @see #setValue
	 * @see #setExtent
	 * @see #setMinimum
	 * @see #setMaximum
	 */
	public void setRangeProperties(int newValue, int UNUSED_Extent, int newMin, int newMax, boolean newAdjusting) {
		boolean changeOccurred = false;

		if (newMax < newMin)
			newMax = newMin;
		if (newMin > newMax)
			newMin = newMax;
		if (newValue > newMax)
			newValue = newMax;

		if (newValue != mValue) {
			mValue = newValue;
			changeOccurred = true;
		}

		if (newMax != mMaximum) {
			mMaximum = newMax;
			changeOccurred = true;
		}

		if (newMin != mMinimum) {
			mMinimum = newMin;
			changeOccurred = true;
		}

		if (newAdjusting != mIsAdjusting) {
			mIsAdjusting = newAdjusting;
			changeOccurred = true;
		}

		if ((newMax - newValue) != mExtent) {
			mExtent = (newMax - newValue);
			changeOccurred = true;
		}

      if (changeOccurred)
        fireStateChanged();
	}

	/**
	 * Adds a ChangeListener to the model's listener list.
	 *
	 * @param l the ChangeListener to add
	 * @see #removeChangeListener
	 */
	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	/**
	 * Removes a ChangeListener from the model's listener list.
	 *
	 * @param l the ChangeListener to remove
	 * @see #addChangeListener
	 */
	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

   /**
    * Run each ChangeListeners stateChanged() method.
    *
    * @see #setRangeProperties
    * @see EventListenerList
    */
   protected void fireStateChanged() {
   	Object[] listeners = listenerList.getListenerList();
   	for (int i = listeners.length - 2;	i >= 0; i -= 2) {
   		if ( listeners[i] == ChangeListener.class ) {
   			if (this.changeEvent == null)
   				this.changeEvent = new ChangeEvent(this);
   			((ChangeListener) listeners[i + 1]).stateChanged(this.changeEvent);
   		}
   	}
   }
}
