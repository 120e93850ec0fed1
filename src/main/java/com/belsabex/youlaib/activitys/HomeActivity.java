/*
 * Home screen that adds HomeFragment to the content container and MenuFragment to the menu
 * container, whose wrapper is shown or hidden by visibility. showSlidingMenu makes the wrapper
 * visible and notifies the registered OpenMenuListener; tapping the shade or pressing back while
 * it is open hides it. The static instance field points to the most recently created activity.
 */
package com.belsabex.youlaib.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.fragments.HomeFragment;
import com.belsabex.youlaib.fragments.MenuFragment;

/**
 * 商户首页: HomeFragment as the content, MenuFragment as a menu shown over its left part.
 */
public class HomeActivity extends FragmentActivity {

    public static HomeActivity instance;
    private HomeFragment homeFragment;
    private View menuLayout;
    private OpenMenuListener openMenuListener;

    public interface OpenMenuListener {
        void onMenuOpened();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, so it comes first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.layout_home_activity);
        menuLayout = findViewById(R.id.home_menu_ll);
        findViewById(R.id.home_menu_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        homeFragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.home_content, homeFragment)
                .add(R.id.home_menu, new MenuFragment())
                .commit();
    }

    public HomeFragment getHomeFragment() {
        return homeFragment;
    }

    public void setOpenMenuListener(OpenMenuListener openMenuListener) {
        this.openMenuListener = openMenuListener;
    }

    public void showSlidingMenu() {
        menuLayout.setVisibility(View.VISIBLE);
        // Expects setOpenMenuListener to have been called beforehand, as the listener is invoked
        // directly.
        openMenuListener.onMenuOpened();
    }

    public void showContent() {
        menuLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu; only with the menu hidden does it leave the activity.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            showContent();
        } else {
            super.onBackPressed();
        }
    }

    public void closeActivity() {
        finish();
    }
}
