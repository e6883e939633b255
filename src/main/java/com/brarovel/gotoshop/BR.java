/*
 * Gives each data-binding variable name a fixed integer id from 0 to 17. InnerBrLookup in
 * DataBinderMapperImpl maps the same numbers back to these names, so the two must change together.
 */
package com.brarovel.gotoshop;

public class BR {
  /**
   * _all is 0, the id that data binding uses to mean every variable at once.
   */
  public static final int _all = 0;

  public static final int actions = 1;

  public static final int category = 2;

  public static final int checked = 3;

  public static final int checkedListener = 4;

  public static final int city = 5;

  public static final int controller = 6;

  public static final int discount = 7;

  public static final int inAllShops = 8;

  public static final int inFavoriteShops = 9;

  public static final int item = 10;

  public static final int model = 11;

  public static final int notification = 12;

  public static final int position = 13;

  public static final int presenter = 14;

  public static final int shop = 15;

  public static final int shops = 16;

  public static final int subscriberId = 17;
}
