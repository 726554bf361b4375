package com.veldalor.mobileerp.View;

import android.content.Context;
import android.view.View;

/**
 * NAME and DESC are key strings. Each chart supplies its view, name and description.
 */
public interface IDemoChart {
  public static final String NAME = "name";
  public static final String DESC = "desc";

  /**
   * Executes the chart demo.
   * 
   * @param context the context
   * @return the built View
   */
  View execute(Context context);

  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  String getName();

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   */
  String getDesc();
}
