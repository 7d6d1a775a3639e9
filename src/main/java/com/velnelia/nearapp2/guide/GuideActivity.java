package com.velnelia.nearapp2.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.velnelia.nearapp2.MainActivity;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.guide.fragment.GuideFragement;

/**
 * 引导页: three GuideFragement pages (daohang01..03) in a ViewPager, a radio dot per page, and the
 * start button shown on the last page, which opens MainActivity.
 */
public class GuideActivity extends FragmentActivity {

	private static final int[] PAGES = { R.drawable.daohang01, R.drawable.daohang02, R.drawable.daohang03 };
	private static final int[] DOTS = { R.id.daohang_radio1, R.id.daohang_radio2, R.id.daohang_radio3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidepage);
		final RadioGroup group = (RadioGroup) findViewById(R.id.guideGroup);
		final View start = findViewById(R.id.start);
		ViewPager pager = (ViewPager) findViewById(R.id.guideviewpager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return new GuideFragement().setResource(PAGES[position]);
			}

			@Override
			public int getCount() {
				return PAGES.length;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				group.check(DOTS[position]);
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
