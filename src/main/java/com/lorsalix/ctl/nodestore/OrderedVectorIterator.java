package com.lorsalix.ctl.nodestore;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public class OrderedVectorIterator implements Iterator {
	protected int current=0;
	protected Vector mVector=null;
	public OrderedVectorIterator(Vector v) {
		mVector=v; 
		current=0;
	}
	
	/** 
	 * @return True while current is below the vector size.
	 */
	public boolean hasNext() {
		if (current < mVector.size()) {
			return true;
		}
		return false;
	}

	/** @return returns the next element; throws a NoSuchElementException
	 * if there are no more elements. 
	 */
	public Object next() throws NoSuchElementException {
		if (current < mVector.size()) {
			return mVector.elementAt(current++);
		}
		throw new NoSuchElementException();
	}

	/**
	 * unsupported.
	 */
	public void remove() throws UnsupportedOperationException, IllegalStateException {
		throw new UnsupportedOperationException();
	}
}
