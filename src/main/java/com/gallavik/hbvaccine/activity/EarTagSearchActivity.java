/*
 * Reads an ear-tag number typed by the user, checks its length and opens
 * EarTagSearchDetailActivity with it; the back button closes the screen.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gallavik.jxvaccine.R;

/**
 * 耳标查询
 */
public class EarTagSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchEditText;
    private String searchContent;
    private LinearLayout searchIconLayout;

    @Override
    protected void bindListeners() {
        super.bindListeners();

        searchIconLayout.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
    }

    /**
     * The search icon trims the input first; empty text and any length other than 15 each give
     * their own toast. For example, " 123456789012345 " trims to 15 characters and is passed as
     * the "content" extra, which the detail screen reads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_searchIcon:
                searchContent = searchEditText.getText().toString().trim();
                if ("".equals(searchContent)) {
                    showToast("耳标号不能为空！");
                } else {
                    if (searchContent.length() != 15) {
                        showToast("耳标号不准确！");
                    } else {
                        if (searchContent.length() == 15) {
                            Intent intent = new Intent(EarTagSearchActivity.this,EarTagSearchDetailActivity.class).putExtra("content",searchContent);
                            startActivity(intent);

                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("耳标追溯");
        leftLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the layout before finding the input field and search icon that bindListeners and
     * onClick use.
     */
    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_ear_tag_search);
        initTitleViews();

        searchEditText = findViewById(R.id.tv_searchContent);
        searchIconLayout = findViewById(R.id.ll_searchIcon);
    }

}
