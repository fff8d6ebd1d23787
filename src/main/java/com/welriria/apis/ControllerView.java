/*
 * Swipe-to-delete callback that hands the context to its superclass and keeps the given table
 * fragment in a public field.
 */
package com.welriria.apis;

import android.content.Context;

import app.mapui.SwipeToDeleteCallback;

public final class ControllerView extends SwipeToDeleteCallback {

  public final BaseTableFragment controller;

  public ControllerView(BaseTableFragment sectionListController, Context context) {
    super(context);
    this.controller = sectionListController;
  }
}
