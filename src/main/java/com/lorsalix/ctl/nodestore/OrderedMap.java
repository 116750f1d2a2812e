/*
 * Implements Map by keeping Entry objects in an OrderedSet and finding keys with a linear scan, so
 * get, put and remove take time proportional to size. Iteration follows the set's order. put
 * changes an existing entry's value in place and otherwise adds a new entry. keySet, entrySet and
 * values each build a new collection from the current contents, so changing them does not change
 * the map.
 */
package com.lorsalix.ctl.nodestore;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class OrderedMap implements Map
{
  protected OrderedSet contents;

  public OrderedMap()
  {
    contents = new OrderedSet();
  }

  public void clear()
  {
    contents.clear();
  }

  public boolean containsKey(Object key)
  {
    return (findEntry(key) != null);
  }

  public boolean containsValue(Object value)
  {
    return (findValue(value) != null);
  }

  public Set entrySet()
  {
    OrderedSet s = new OrderedSet();
    Entry e;
    for (Iterator i = contents.iterator(); i.hasNext();)
    {
      e = (Entry) i.next();
      s.add(e);
    }

    return s;
  }

  public boolean equals(Object o)
  {
    if (o instanceof Map)
    {
      // Compares entry sets. Entry.equals and hashCode follow the Map.Entry rules, so entries can
      // match those of other Map implementations.
      return (entrySet().equals(((Map) o).entrySet()));
    }
    return false;
  }

  public Object get(Object key)
  {
    Entry e = findEntry(key);
    if (e != null)
    {
      return e.getValue();
    }
    else
    {
      return null;
    }
  }

  public boolean isEmpty()
  {
    return (contents.size() == 0);
  }

  public Set keySet()
  {
    OrderedSet s = new OrderedSet();
    Entry e;
    for (Iterator i = contents.iterator(); i.hasNext();)
    {
      e = (Entry) i.next();
      s.add(e.getKey());
    }

    return s;
  }

  public Object put(Object key, Object value)
  {
    Entry e = findEntry(key);
    if (e != null)
    {
      // An existing key keeps its entry and its position. Only the value is replaced, and the old
      // value is returned as Map.put requires.
      return e.setValue(value);
    }
    contents.add(new Entry(key, value));
    return null;
  }

  public void putAll(Map map)
  {
    Iterator iterator = map.keySet().iterator();
    Object key = null;
    while (iterator.hasNext())
    {
      key = iterator.next();
      // Goes through put, so keys already present are updated instead of duplicated.
      put(key, map.get(key));
    }
  }

  public Object remove(Object o)
  {
    Entry e = findEntry(o);
    if (e == null)
    {
      return null;
    }
    Object p = e.getValue();
    contents.remove(e);
    return p;
  }

  public int size()
  {
    return contents.size();
  }

  public Collection values()
  {
    Vector v = new Vector();
    Entry e;
    for (Iterator i = contents.iterator(); i.hasNext();)
    {
      e = (Entry) i.next();
      v.add(e.getValue());
    }
    return v;
  }

  // linear search for the entry whose key equals() the given key
  protected Entry findEntry(Object key)
  {
    Entry e;
    for (Iterator i = contents.iterator(); i.hasNext();)
    {
      e = (Entry) i.next();
      if (e.getKey().equals(key))
      {
        return e;
      }
    }
    return null;
  }

  /**
   * Returns the first entry in iteration order whose value equals the given one, or null.
   */
  protected Entry findValue(Object value)
  {
    Entry e;
    for (Iterator i = contents.iterator(); i.hasNext();)
    {
      e = (Entry) i.next();
      if (e.getValue().equals(value))
      {
        return e;
      }
    }
    return null;
  }

  protected class Entry implements Map.Entry
  {
    protected Object key;
    protected Object value;

    public Entry()
    {
    }

    public Entry(Object key, Object value)
    {
      this.key = key;
      this.value = value;
    }

    public Object getKey()
    {
      return key;
    }

    public Object getValue()
    {
      return value;
    }

    public Object setValue(Object v)
    {
      Object p = value;
      value = v;
      return p;
    }

    public boolean equals(Object o)
    {
      if (!(o instanceof Map.Entry))
      {
        return false;
      }
      Map.Entry m = (Map.Entry) o;
      // Null-aware comparison of both key and value, as Map.Entry equality requires.
      return (key == null ? m.getKey() == null : key.equals(m.getKey()))
          && (value == null ? m.getValue() == null : value.equals(m.getValue()));
    }

    public int hashCode()
    {
      // Key hash XOR value hash, with null counting as 0, matching the Map.Entry hashCode
      // definition.
      return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }
  }
}
