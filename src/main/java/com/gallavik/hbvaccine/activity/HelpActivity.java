/*
 * Shows a help screen with two dialable phone numbers, a function description and an indicator
 * whose text colour reflects the httpIp value held by SampleApplication. initFields sets the
 * layout and looks up the views. initData and bindListeners then use those fields. Taps on either
 * number open the dialer, and the left title area closes the screen.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.jxvaccine.R;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneNumView, phoneNum2View;
    private TextView httpIpView;



    @Override
    protected void initData() {
        super.initData();

        // Only the exact value "2" turns the indicator yellow; null, empty or any other value
        // leaves it black.
        String httpIp = SampleApplication.getInstance().getHttpIp();

        if((httpIp !=null) && ("2".equals(httpIp))) {
            httpIpView.setTextColor(ContextCompat.getColor(HelpActivity.this, R.color.tv_yellow));;
        }else {
            httpIpView.setTextColor(ContextCompat.getColor(HelpActivity.this, R.color.tv_black));;
        }

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(HelpActivity.this);
        phoneNumView.setOnClickListener(this);
        phoneNum2View.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            // The back area, both phone numbers and the indicator are handled here; any other id
            // falls to default and does nothing.
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                // The dialer gets whatever text the view shows, trimmed, after a "tel:" prefix.
                case R.id.tv_phoneNum:
                    String phoneNum = phoneNumView.getText().toString().trim();
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call, so no call permission is needed.
                    Intent longIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    startActivity(longIntent);
                    break;
                case R.id.tv_phoneNum2:
                    String phoneNum2 = phoneNum2View.getText().toString().trim();
                    Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum2));
                    startActivity(intent2);
                    break;
                // Toggles the stored value between "2" and "" and recolours the indicator by the
                // same rule initData uses. A null value counts like any value other than "2" and
                // becomes "2".
                case R.id.tv_httpip:
                {
                    String httpIp = SampleApplication.getInstance().getHttpIp();
                    if(httpIp !=null && ("2".equals(httpIp) )) {
                        SampleApplication.getInstance().setHttpIp("");
                        httpIpView.setTextColor(ContextCompat.getColor(HelpActivity.this, R.color.tv_black));;
                    }else {
                        SampleApplication.getInstance().setHttpIp("2");
                        httpIpView.setTextColor(ContextCompat.getColor(HelpActivity.this, R.color.tv_yellow));;
                    }
                }
                // The tv_httpip block has no break of its own, so it runs on into this default,
                // which only breaks.
                default:
                    break;

            }


    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("帮助");
        leftLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initFields() {
        super.initFields();
        // The content view must be set before initTitleViews and the findViewById calls below,
        // since those look views up in this layout.
        setContentView(R.layout.activity_help);
        initTitleViews();

        phoneNumView = (TextView) findViewById(R.id.tv_phoneNum);
        phoneNum2View = (TextView) findViewById(R.id.tv_phoneNum2);
        httpIpView = (TextView) findViewById(R.id.tv_httpip);
        TextView textViewFun = (TextView) findViewById(R.id.tv_function);

        textViewFun.setText(R.string.function_string);
    }


}
