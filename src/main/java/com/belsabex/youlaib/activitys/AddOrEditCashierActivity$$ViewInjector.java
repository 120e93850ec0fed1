/*
 * Binds AddOrEditCashierActivity's five view fields. inject looks up each required view by id in
 * source, casts it to the field's type and passes the field name for the lookup's failure message;
 * reset sets all five fields back to null.
 */
package com.belsabex.youlaib.activitys;

import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.belsabex.youlaib.R;

public class AddOrEditCashierActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddOrEditCashierActivity target, Object source) {
    target.addcashierConfirm = (Button) finder.findRequiredView(source, R.id.addcashier_confirm, "field 'addcashierConfirm'");
    target.addcashierName = (EditText) finder.findRequiredView(source, R.id.addcashier_name, "field 'addcashierName'");
    target.addcashierPhone = (EditText) finder.findRequiredView(source, R.id.addcashier_phone, "field 'addcashierPhone'");
    target.addcashierPwd = (EditText) finder.findRequiredView(source, R.id.addcashier_pwd, "field 'addcashierPwd'");
    target.addcashierCancel = (Button) finder.findRequiredView(source, R.id.addcashier_cancel, "field 'addcashierCancel'");
  }

  /**
   * Clears exactly the five fields that inject sets, so the two lists must change together.
   */
  public static void reset(AddOrEditCashierActivity target) {
    target.addcashierConfirm = null;
    target.addcashierName = null;
    target.addcashierPhone = null;
    target.addcashierPwd = null;
    target.addcashierCancel = null;
  }
}
