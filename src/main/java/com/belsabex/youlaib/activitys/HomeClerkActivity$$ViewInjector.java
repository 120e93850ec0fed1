/*
 * Binds the views of HomeClerkActivity's home layout to that activity's fields, and clears them
 * again. inject looks up each id in the source through the ButterKnife finder and casts the view
 * to the field's type. reset sets the same fields back to null, so the two methods must always
 * cover the same set of fields.
 */
package com.belsabex.youlaib.activitys;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.view.MyViewPager;

public class HomeClerkActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a missing id stops injection with an error that
   * names the field. Each cast must match the widget type that the layout declares for that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.belsabex.youlaib.activitys.HomeClerkActivity target, Object source) {
    target.homeImg = (ImageView) finder.findRequiredView(source, R.id.home_img, "field 'homeImg'");
    target.homeTitle = (TextView) finder.findRequiredView(source, R.id.home_title, "field 'homeTitle'");
    target.homeVp = (MyViewPager) finder.findRequiredView(source, R.id.home_vp, "field 'homeVp'");
    target.homeLlImg1 = (ImageView) finder.findRequiredView(source, R.id.home_ll_img1, "field 'homeLlImg1'");
    target.homeLlTv1 = (TextView) finder.findRequiredView(source, R.id.home_ll_tv1, "field 'homeLlTv1'");
    target.homeLlBill = (LinearLayout) finder.findRequiredView(source, R.id.home_ll_bill, "field 'homeLlBill'");
    target.homeLlImg2 = (ImageView) finder.findRequiredView(source, R.id.home_ll_img2, "field 'homeLlImg2'");
    target.homeLlTv2 = (TextView) finder.findRequiredView(source, R.id.home_ll_tv2, "field 'homeLlTv2'");
    target.homeLlTotal = (LinearLayout) finder.findRequiredView(source, R.id.home_ll_total, "field 'homeLlTotal'");
    // homeLlImg3 and homeLlTv3 are bound to the ids home_ll_img4 and home_ll_tv4. These are the
    // same ids that their @InjectView annotations name.
    target.homeLlImg3 = (ImageView) finder.findRequiredView(source, R.id.home_ll_img4, "field 'homeLlImg3'");
    target.homeLlTv3 = (TextView) finder.findRequiredView(source, R.id.home_ll_tv4, "field 'homeLlTv3'");
    target.homeLlPyee = (LinearLayout) finder.findRequiredView(source, R.id.home_ll_pyee, "field 'homeLlPyee'");
    target.homeExit = (TextView) finder.findRequiredView(source, R.id.home_exit, "field 'homeExit'");
    target.homeLlLoan = (LinearLayout) finder.findRequiredView(source, R.id.home_ll_loan, "field 'homeLlLoan'");
  }

  /**
   * Drops every reference injected above, so the activity no longer holds its views.
   */
  public static void reset(com.belsabex.youlaib.activitys.HomeClerkActivity target) {
    target.homeImg = null;
    target.homeTitle = null;
    target.homeVp = null;
    target.homeLlImg1 = null;
    target.homeLlTv1 = null;
    target.homeLlBill = null;
    target.homeLlImg2 = null;
    target.homeLlTv2 = null;
    target.homeLlTotal = null;
    target.homeLlImg3 = null;
    target.homeLlTv3 = null;
    target.homeLlPyee = null;
    target.homeExit = null;
    target.homeLlLoan = null;
  }
}
