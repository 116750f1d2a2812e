package com.lorsalix.ctl.nodestore;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * A Set that keeps its elements in the order they were added
 * (the contents of an OrderedMap).
 */
public class OrderedSet extends AbstractSet
{
  protected Vector mElements = new Vector();

  public OrderedSet()
  {
  }

  public boolean add(Object o)
  {
    if (mElements.contains(o))
    {
      return false;
    }
    mElements.addElement(o);
    return true;
  }

  public boolean remove(Object o)
  {
    return mElements.removeElement(o);
  }

  public void clear()
  {
    mElements.removeAllElements();
  }

  public Iterator iterator()
  {
    return new OrderedVectorIterator(mElements);
  }

  public int size()
  {
    return mElements.size();
  }
}
