/*
 * Binds HomeFragment's fifteen view fields to views found by id in a source object, and clears
 * them again. inject casts each found view to its field's type. A layout whose view for one of
 * these ids has another type therefore fails with a ClassCastException. Each lookup passes a field
 * description that ButterKnife uses in its error message when a required view is missing. reset
 * sets every field back to null, so the fragment keeps no reference to views of a destroyed
 * layout.
 */
package com.belsabex.youlaib.fragments;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.view.MyViewPager;

public class HomeFragment$$ViewInjector
{
  /**
   * The finder decides how views are looked up in source, for example in a View passed by
   * HomeFragment. The assignment order follows the layout's bottom tab groups: an icon and text
   * for each tab, then its clickable container.
   */
  public static void inject(ButterKnife.Finder finder, HomeFragment fragment, Object source)
  {
    fragment.homeImg = ((ImageView)finder.findRequiredView(source, R.id.home_img, "field 'homeImg'"));
    fragment.homeTitle = ((TextView)finder.findRequiredView(source, R.id.home_title, "field 'homeTitle'"));
    // Cast to the app's own pager class, so the view with this id must be a MyViewPager.
    fragment.homeVp = ((MyViewPager)finder.findRequiredView(source, R.id.home_vp, "field 'homeVp'"));
    fragment.homeLlImg1 = ((ImageView)finder.findRequiredView(source, R.id.home_ll_img1, "field 'homeLlImg1'"));
    fragment.homeLlTv1 = ((TextView)finder.findRequiredView(source, R.id.home_ll_tv1, "field 'homeLlTv1'"));
    fragment.homeLlBill = ((LinearLayout)finder.findRequiredView(source, R.id.home_ll_bill, "field 'homeLlBill'"));
    fragment.homeLlImg2 = ((ImageView)finder.findRequiredView(source, R.id.home_ll_img2, "field 'homeLlImg2'"));
    fragment.homeLlTv2 = ((TextView)finder.findRequiredView(source, R.id.home_ll_tv2, "field 'homeLlTv2'"));
    fragment.homeLlTotal = ((LinearLayout)finder.findRequiredView(source, R.id.home_ll_total, "field 'homeLlTotal'"));
    fragment.homeLlImg4 = ((ImageView)finder.findRequiredView(source, R.id.home_ll_img4, "field 'homeLlImg4'"));
    fragment.homeLlTv4 = ((TextView)finder.findRequiredView(source, R.id.home_ll_tv4, "field 'homeLlTv4'"));
    fragment.homeLlPyee = ((LinearLayout)finder.findRequiredView(source, R.id.home_ll_pyee, "field 'homeLlPyee'"));
    fragment.homeLlImg3 = ((ImageView)finder.findRequiredView(source, R.id.home_ll_img3, "field 'homeLlImg3'"));
    fragment.homeLlTv3 = ((TextView)finder.findRequiredView(source, R.id.home_ll_tv3, "field 'homeLlTv3'"));
    fragment.homeLlLoan = ((LinearLayout)finder.findRequiredView(source, R.id.home_ll_loan, "field 'homeLlLoan'"));
  }

  /**
   * Counterpart of inject; it must clear the same set of fields that inject assigns, or views
   * would stay referenced after reset.
   */
  public static void reset(HomeFragment fragment)
  {
    fragment.homeImg = null;
    fragment.homeTitle = null;
    fragment.homeVp = null;
    fragment.homeLlImg1 = null;
    fragment.homeLlTv1 = null;
    fragment.homeLlBill = null;
    fragment.homeLlImg2 = null;
    fragment.homeLlTv2 = null;
    fragment.homeLlTotal = null;
    fragment.homeLlImg4 = null;
    fragment.homeLlTv4 = null;
    fragment.homeLlPyee = null;
    fragment.homeLlImg3 = null;
    fragment.homeLlTv3 = null;
    fragment.homeLlLoan = null;
  }
}
