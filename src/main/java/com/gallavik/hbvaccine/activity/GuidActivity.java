/*
 * Shows one of four guide images, chosen by the "index" extra. A tap stores "1" in the matching
 * guide flag on SampleApplication, then closes the screen. Any other index keeps the layout's own
 * image, and a tap on it finishes without setting a flag.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.jxvaccine.R;

public class GuidActivity extends BaseActivity {
	private ImageView guideImage;
	private int guideIndex;

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_guid);
		guideImage = (ImageView) findViewById(R.id.iv_guid);
		// A missing extra reads as 0, which matches no guide.
		guideIndex = getIntent().getIntExtra("index", 0);
		if(guideIndex == 1)
			guideImage.setImageResource(R.drawable.guide_1);
		else if (guideIndex == 2)
			guideImage.setImageResource(R.drawable.guide_2);
		else if (guideIndex == 3)
			guideImage.setImageResource(R.drawable.guide_3);
		else if (guideIndex == 4)
			guideImage.setImageResource(R.drawable.vaccine_guide);
		guideImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag set follows the same index that chose the image, so index 4 sets the
				// general vaccine guide flag.
				if(guideIndex == 1)
					SampleApplication.getInstance().setVrGuide1("1");
				else if(guideIndex == 2)
					SampleApplication.getInstance().setVrGuide2("1");
				else if(guideIndex == 3)
					SampleApplication.getInstance().setVrGuide3("1");
				else if(guideIndex == 4)
					SampleApplication.getInstance().setVrGuide("1");
				finish();
			}
		});
	}
}
