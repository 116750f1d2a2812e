package com.lorsalix.ctl.nodestore;

public class SimpleCriterion implements Criterion
{
  protected String field;
  protected String value;
  protected String operator;

  public SimpleCriterion(String f, String v)
  {
    field = f;
    value = v;
    operator = "=";
  }

  /**
   * @param f the field to search
   * @param v the value to search for
   * @param o the operator to use
   */
  public SimpleCriterion(String f, String v, String o)
  {
    field = f;
    value = v;
    operator = o;
  }

  public String toString()
  {
    // Pads both ends with a space; the value is inserted as given, without quotes or escaping.
    return (" " + field + " " + operator + " " + value + " ");
  }
}
