/*
 * Home screen with a four-page view pager and four bottom tabs: bill, total, loan and payee, at
 * pager positions 0 to 3. A tab click gives only its own icon the selected image and blue text. It
 * also sets the title bar and moves the pager. The title bar's right-hand text opens
 * GeneralizeActivity or DrawMoneyRecordActivity depending on promotionMode, which only the bill
 * and payee tabs change. Views are bound by ButterKnife in createView and onCreateView and unbound
 * in onDestroyView. initData must build the pagers before onResume or getPayeePager run.
 */
package com.belsabex.youlaib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.activitys.DrawMoneyRecordActivity;
import com.belsabex.youlaib.activitys.GeneralizeActivity;
import com.belsabex.youlaib.activitys.HomeActivity;
import com.belsabex.youlaib.adapters.HomePagerAdapter;
import com.belsabex.youlaib.base.BaseFragment;
import com.belsabex.youlaib.base.BasePager;
import com.belsabex.youlaib.pagers.Loanpager;
import com.belsabex.youlaib.pagers.billPager;
import com.belsabex.youlaib.pagers.payeePager;
import com.belsabex.youlaib.pagers.totalPager;
import com.belsabex.youlaib.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    @InjectView(R.id.home_img)
    ImageView homeImg;
    @InjectView(R.id.home_title)
    TextView homeTitle;
    @InjectView(R.id.home_vp)
    MyViewPager homeVp;
    @InjectView(R.id.home_ll_img1)
    ImageView homeLlImg1;
    @InjectView(R.id.home_ll_tv1)
    TextView homeLlTv1;
    @InjectView(R.id.home_ll_bill)
    LinearLayout homeLlBill;
    @InjectView(R.id.home_ll_img2)
    ImageView homeLlImg2;
    @InjectView(R.id.home_ll_tv2)
    TextView homeLlTv2;
    @InjectView(R.id.home_ll_total)
    LinearLayout homeLlTotal;
    @InjectView(R.id.home_ll_img4)
    ImageView homeLlImg4;
    @InjectView(R.id.home_ll_tv4)
    TextView homeLlTv4;
    @InjectView(R.id.home_ll_pyee)
    LinearLayout homeLlPyee;
    @InjectView(R.id.home_ll_img3)
    ImageView homeLlImg3;
    @InjectView(R.id.home_ll_tv3)
    TextView homeLlTv3;
    @InjectView(R.id.home_ll_loan)
    LinearLayout homeLlLoan;

    /**
     * Only read in this class; while it is false, a click on the home image opens the sliding
     * menu.
     */
    private boolean homeImgToggled = false;
    private List<BasePager> pagers;
    /**
     * Starts at 1 to match the page that setupPagers initialises first. It is updated while
     * scrolling and read by onResume.
     */
    private int currentPage = 1;
    private TextView exitText;
    private RelativeLayout titleLayout;
    /**
     * True opens GeneralizeActivity from the right-hand text, and false opens
     * DrawMoneyRecordActivity. The total and loan tabs leave it unchanged, but there that text is
     * invisible or its bar is gone.
     */
    private boolean promotionMode = true;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_home, null);
        // Injection comes before the manual lookups so the bound fields exist before anything else
        // touches the view.
        ButterKnife.inject(this, view);
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_rl);
        exitText = (TextView) view.findViewById(R.id.home_exit);
        // Starts in the state the bill tab click sets: right-hand text visible with the bill tab's
        // label.
        exitText.setVisibility(View.VISIBLE);
        exitText.setText("推广");
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        // Must run first, since the tab listeners move homeVp and need its adapter.
        setupPagers();
        // The colours are read once here and captured by every tab listener below.
        final int selectedColor = getResources().getColor(R.color.blue);
        final int normalColor = getResources().getColor(R.color.home_gray);

        homeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeImgToggled) {
                    ((HomeActivity) context).showContent();
                } else {
                    ((HomeActivity) context).showSlidingMenu();
                }
            }
        });

        homeLlBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tab listener resets all four icon and text pairs, not only its own, so the
                // previous tab's highlight is cleared whichever tab it was.
                homeLlImg1.setBackgroundResource(R.mipmap.zhangdan_xz);
                homeLlTv1.setTextColor(selectedColor);

                homeLlImg2.setBackgroundResource(R.mipmap.tongji);
                homeLlTv2.setTextColor(normalColor);

                homeLlImg3.setBackgroundResource(R.mipmap.youdaihui);
                homeLlTv3.setTextColor(normalColor);

                homeLlImg4.setBackgroundResource(R.mipmap.tixianhui);
                homeLlTv4.setTextColor(normalColor);

                titleLayout.setVisibility(View.VISIBLE);
                homeTitle.setText(R.string.zhangdan_title);
                // Makes the right-hand text open GeneralizeActivity again after the payee tab
                // switched it.
                promotionMode = true;
                exitText.setVisibility(View.VISIBLE);
                exitText.setText("推广");
                homeVp.setCurrentItem(0);
            }
        });

        homeLlTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeLlImg1.setBackgroundResource(R.mipmap.zhangdan);
                homeLlTv1.setTextColor(normalColor);

                homeLlImg2.setBackgroundResource(R.mipmap.tongji_xz);
                homeLlTv2.setTextColor(selectedColor);

                homeLlImg3.setBackgroundResource(R.mipmap.youdaihui);
                homeLlTv3.setTextColor(normalColor);

                homeLlImg4.setBackgroundResource(R.mipmap.tixianhui);
                homeLlTv4.setTextColor(normalColor);

                titleLayout.setVisibility(View.VISIBLE);
                homeTitle.setText(R.string.total_title);
                // An invisible view gets no clicks, so the promotionMode left over from another
                // tab cannot act here.
                exitText.setVisibility(View.INVISIBLE);
                homeVp.setCurrentItem(1);
            }
        });

        homeLlLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeLlImg1.setBackgroundResource(R.mipmap.zhangdan);
                homeLlTv1.setTextColor(normalColor);

                homeLlImg2.setBackgroundResource(R.mipmap.tongji);
                homeLlTv2.setTextColor(normalColor);

                homeLlImg3.setBackgroundResource(R.mipmap.youdai);
                homeLlTv3.setTextColor(selectedColor);

                homeLlImg4.setBackgroundResource(R.mipmap.tixianhui);
                homeLlTv4.setTextColor(normalColor);

                // GONE removes the whole title bar, so this tab sets no title or right-hand text;
                // each other tab sets them again when it shows the bar.
                titleLayout.setVisibility(View.GONE);
                homeVp.setCurrentItem(2);
            }
        });

        homeLlPyee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeLlImg1.setBackgroundResource(R.mipmap.zhangdan);
                homeLlTv1.setTextColor(normalColor);

                homeLlImg2.setBackgroundResource(R.mipmap.tongji);
                homeLlTv2.setTextColor(normalColor);

                homeLlImg3.setBackgroundResource(R.mipmap.youdaihui);
                homeLlTv3.setTextColor(normalColor);

                homeLlImg4.setBackgroundResource(R.mipmap.tixian);
                homeLlTv4.setTextColor(selectedColor);

                titleLayout.setVisibility(View.VISIBLE);
                exitText.setVisibility(View.VISIBLE);
                homeTitle.setText(R.string.payee_title);
                // Together with the label change below, this makes the right-hand text open
                // DrawMoneyRecordActivity.
                promotionMode = false;
                exitText.setText("提现记录");
                homeVp.setCurrentItem(3);
            }
        });

        // Reads promotionMode at click time, so it follows whichever of the bill or payee tabs was
        // selected last.
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (promotionMode) {
                    Intent intent = new Intent(context, GeneralizeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DrawMoneyRecordActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The list order fixes the pager positions used by the tab listeners (0 to 3) and by
     * getPayeePager (3).
     */
    private void setupPagers() {
        pagers = new ArrayList<>();
        pagers.add(new billPager(getActivity()));
        pagers.add(new totalPager(getActivity()));
        pagers.add(new Loanpager(getActivity()));
        pagers.add(new payeePager(getActivity()));

        homeVp.setAdapter(new HomePagerAdapter(pagers));

        homeVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
                // ViewPager calls this many times during a swipe and on setCurrentItem, with
                // position being the leftmost visible page. A page's initData may therefore run
                // repeatedly, and currentPage can name the page being left rather than the one
                // arriving.
                currentPage = position;
                pagers.get(position).initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Only the total page is initialised eagerly, matching currentPage's starting value of 1.
        pagers.get(1).initData();
    }

    public payeePager getPayeePager() {
        // The cast relies on index 3 holding the payeePager added in setupPagers.
        return (payeePager) pagers.get(3);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected view fields after the view is gone, so no destroyed view stays
        // referenced.
        ButterKnife.reset(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Injects again into the view returned by the base class, so the fields point at the views
        // actually shown.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume calls onDestroy on the pager at currentPage, so pagers must already have
        // been built by initData.
        pagers.get(currentPage).onDestroy();
    }
}
