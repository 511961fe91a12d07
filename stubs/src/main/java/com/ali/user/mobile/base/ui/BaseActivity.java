// Stand-in for the ali-user SDK's base activity: a toolbar (the action bar where the theme has
// none) over a frame for the page's fragment.
package com.ali.user.mobile.base.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class BaseActivity extends AppCompatActivity {
    protected Toolbar mToolbar;
    protected FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new Toolbar(this);
        mContainer = new FrameLayout(this);
        mContainer.setId(View.generateViewId());
        root.addView(mToolbar, new LinearLayout.LayoutParams(-1, -2));
        root.addView(mContainer, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        try {
            setSupportActionBar(mToolbar);
        } catch (IllegalStateException e) {
            // The theme has an action bar of its own; the toolbar stays a plain bar.
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }
}
