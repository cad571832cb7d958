/*
 * Named group of show descriptions listed under that name.
 */
package com.commonsware.ct3.pojo;

import java.util.List;

public class ShowsCategory {
  public String name;
  public List<ShowDescription> descriptions;
}
