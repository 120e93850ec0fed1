/*
 * Binds AddcashierActivity's back image, cashier list, empty-state layout and add button by id
 * through the finder, naming each field for the lookup's failure message; reset sets the same four
 * fields to null.
 */
package com.belsabex.youlaib.activitys;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.belsabex.youlaib.R;

public class AddcashierActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddcashierActivity target, Object source) {
    target.back = (ImageView) finder.findRequiredView(source, R.id.back, "field 'back'");
    target.cashierList = (ListView) finder.findRequiredView(source, R.id.cashier_list, "field 'cashierList'");
    target.addCashierLl = (LinearLayout) finder.findRequiredView(source, R.id.add_cashier_ll, "field 'addCashierLl'");
    target.add = (Button) finder.findRequiredView(source, R.id.add, "field 'add'");
  }

  /**
   * Sets to null exactly the four fields that inject assigns.
   */
  public static void reset(AddcashierActivity target) {
    target.back = null;
    target.cashierList = null;
    target.addCashierLl = null;
    target.add = null;
  }
}
