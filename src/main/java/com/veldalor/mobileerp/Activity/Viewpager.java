/*
 * Shows a swipeable first-run guide of text pages. The last page reveals a start button that opens
 * Login and finishes this screen. The pager adapter builds each page on demand from pageTexts, so
 * the page count and the button's page both follow that array's length.
 */
package com.veldalor.mobileerp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 首次启动的引导页，最后一页进入登录
 */
public class Viewpager extends Activity {

	/**
	 * String resource ids, shown one per page in order. Adding an id adds a page and moves the
	 * start button onto the new last page.
	 */
	private int[] pageTexts = { R.string.guide_page1, R.string.guide_page2, R.string.guide_page3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageTexts.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = LayoutInflater.from(Viewpager.this).inflate(
						R.layout.viewpager_page, container, false);
				((TextView) page.findViewById(R.id.txt_guide)).setText(pageTexts[position]);
				View start = page.findViewById(R.id.btn_guide_start);
				// Only the last page changes the button. Other pages leave its visibility as the
				// viewpager_page layout declares it.
				if (position == pageTexts.length - 1) {
					start.setVisibility(View.VISIBLE);
					start.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(Viewpager.this, Login.class));
							// Finishing drops the guide from the back stack, so Back from Login
							// does not return to it.
							finish();
						}
					});
				}
				// The adapter adds the page itself and returns it as the key object.
				// isViewFromObject then matches by identity, and destroyItem removes that same
				// view.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
