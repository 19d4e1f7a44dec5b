/*
 * Hosts a single Fragment whose class name arrives in the "className" extra. The fragment is
 * created reflectively and placed into layout_content, with the optional "args" bundle as its
 * arguments. Other extras set the status bar color ("colorId", otherwise gray_back), a dark status
 * bar ("isDark") and the title ("title", otherwise the title container is hidden). A missing class
 * name or any failure while building the fragment finishes the activity. onActivityResult forwards
 * each result to resultListener when it is set.
 */
package com.gallavik.animaleplib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.common.StatusBarUtils;

import com.gallavik.jxvaccine.R;

/**
 * <p>
 * 固定单个Fragment的Activity，通过className传入Fragment类名，通过args传入参数
 */
public class SingleFragmentActivity extends AppCompatActivity {

    TextView titleView;
    ViewGroup container;
    private Fragment fragment;
    private ActivityResultListener resultListener;
    public interface ActivityResultListener
    {
        public void onResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultListener != null)
            resultListener.onResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks the "colorId" extra as absent, which selects the default gray_back color.
        int colorId = getIntent().getIntExtra("colorId",-1);
        if(colorId != -1)
            StatusBarUtils.setStatusBarColor(this, colorId);
        else
            StatusBarUtils.setStatusBarColor(this, R.color.gray_back);
        boolean isDarkStatusBar = getIntent().getBooleanExtra("isDark",false);
        if(isDarkStatusBar)
            StatusBarUtils.setDarkStatusBar(this, true);
        setContentView(R.layout.activity_single_fragment);
        String fragmentClassName = getIntent().getStringExtra("className");
        if (fragmentClassName == null) {
            finish();
            return;
        }
        try {
            // newInstance needs an accessible no-argument constructor. A missing class, a failed
            // cast or a constructor error falls into the catch and finishes the activity.
            fragment = (Fragment) Class.forName(fragmentClassName).newInstance();
            Bundle args = getIntent().getBundleExtra("args");
            if (args != null)
            {
                fragment.setArguments(args);
            }
            // commitAllowingStateLoss lets the replace run even after state has been saved, at the
            // cost of the transaction being lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).commitAllowingStateLoss();
            String title = getIntent().getStringExtra("title");
            if (title != null)
                titleView.setText(title);
            else
                container.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
