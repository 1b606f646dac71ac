/*
 * Shows six monthly bounty pages in a swipeable pager, from the current month back five months,
 * with a matching row of six month tabs above it. onCreate reads the current year and month first,
 * because initView uses them to label the tabs and to build each BountyFragment with its year and
 * month. InitListener then links the two controls. Tapping a tab restyles it and moves the pager,
 * and swiping the pager restyles the matching tab. Each restyle first resets every tab through
 * setdefaultColor, so at most one tab is highlighted at a time.
 */
package com.calmeria.appname.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.MainViewPagerAdapter;
import com.calmeria.appname.fragment.BountyFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyBountyActivity extends FragmentActivity implements View.OnClickListener {

	private RelativeLayout rl_back;

	private TextView tv_current_month_line;
	private TextView tv_current_month_1_line;
	private TextView tv_current_month_2_line;
	private TextView tv_current_month_3_line;
	private TextView tv_current_month_4_line;
	private TextView tv_current_month_5_line;

	private TextView tv_current_month;
	private TextView tv_current_month_1;
	private TextView tv_current_month_2;
	private TextView tv_current_month_3;
	private TextView tv_current_month_4;
	private TextView tv_current_month_5;

	private RelativeLayout rl_current_month;
	private RelativeLayout rl_current_month_1;
	private RelativeLayout rl_current_month_2;
	private RelativeLayout rl_current_month_3;
	private RelativeLayout rl_current_month_4;
	private RelativeLayout rl_current_month_5;

	private int year;
	private int month;
	/**
	 * Captured when the activity object is built, so every month label and fragment comes from
	 * this one moment.
	 */
	private Calendar calendar = Calendar.getInstance();

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bounty);
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added to make month run from 1 to 12, which
		// getMonth and yearAndMonth expect.
		month = calendar.get(Calendar.MONTH) + 1;
		// initView must run before InitListener, because InitListener attaches listeners to the
		// views and pager that initView looks up.
		initView();
		InitListener();

	}

	private void initView() {

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		rl_current_month = (RelativeLayout) findViewById(R.id.rl_current_month);
		rl_current_month_1 = (RelativeLayout) findViewById(R.id.rl_current_month_1);
		rl_current_month_2 = (RelativeLayout) findViewById(R.id.rl_current_month_2);
		rl_current_month_3 = (RelativeLayout) findViewById(R.id.rl_current_month_3);
		rl_current_month_4 = (RelativeLayout) findViewById(R.id.rl_current_month_4);
		rl_current_month_5 = (RelativeLayout) findViewById(R.id.rl_current_month_5);

		tv_current_month_line = (TextView) findViewById(R.id.tv_current_month_line);
		tv_current_month_1_line = (TextView) findViewById(R.id.tv_current_month_1_line);
		tv_current_month_2_line = (TextView) findViewById(R.id.tv_current_month_2_line);
		tv_current_month_3_line = (TextView) findViewById(R.id.tv_current_month_3_line);
		tv_current_month_4_line = (TextView) findViewById(R.id.tv_current_month_4_line);
		tv_current_month_5_line = (TextView) findViewById(R.id.tv_current_month_5_line);

		tv_current_month = (TextView) findViewById(R.id.tv_current_month);
		tv_current_month_1 = (TextView) findViewById(R.id.tv_current_month_1);
		tv_current_month_2 = (TextView) findViewById(R.id.tv_current_month_2);
		tv_current_month_3 = (TextView) findViewById(R.id.tv_current_month_3);
		tv_current_month_4 = (TextView) findViewById(R.id.tv_current_month_4);
		tv_current_month_5 = (TextView) findViewById(R.id.tv_current_month_5);

		// Tab k shows the month k months back, so labels read from the current month backwards,
		// such as 2, 1, 12, 11, 10, 9 when month is 2.
		tv_current_month.setText(getMonth(0) + "月");
		tv_current_month_1.setText(getMonth(1) + "月");
		tv_current_month_2.setText(getMonth(2) + "月");
		tv_current_month_3.setText(getMonth(3) + "月");
		tv_current_month_4.setText(getMonth(4) + "月");
		tv_current_month_5.setText(getMonth(5) + "月");

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Pager position k gets the year and month k months back, matching tab k, so the
		// onPageSelected and onClick cases can share the same index.
		Fragment f1 = new BountyFragment(yearAndMonth(0));
		Fragment f2 = new BountyFragment(yearAndMonth(1));
		Fragment f3 = new BountyFragment(yearAndMonth(2));
		Fragment f4 = new BountyFragment(yearAndMonth(3));
		Fragment f5 = new BountyFragment(yearAndMonth(4));
		Fragment f6 = new BountyFragment(yearAndMonth(5));

		List<Fragment> fs = new ArrayList<Fragment>();
		fs.add(f1);
		fs.add(f2);
		fs.add(f3);
		fs.add(f4);
		fs.add(f5);
		fs.add(f6);
		MainViewPagerAdapter adapter = new MainViewPagerAdapter(
				getSupportFragmentManager(), fs);
		viewPager.setAdapter(adapter);

	}

	private void InitListener() {
		rl_current_month.setOnClickListener(this);
		rl_current_month_1.setOnClickListener(this);
		rl_current_month_2.setOnClickListener(this);
		rl_current_month_3.setOnClickListener(this);
		rl_current_month_4.setOnClickListener(this);
		rl_current_month_5.setOnClickListener(this);
		rl_back.setOnClickListener(this);

		// Keeps the tabs in step when the user swipes. Position 0 to 5 matches the order of the
		// fragment list, and any other position leaves the tabs unchanged.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				switch (position) {
				case 0:
					setdefaultColor();
					// Highlights the selected label with an orange text colour and shows its
					// underline.
					tv_current_month.setTextColor(Color.parseColor("#fe7941"));
					tv_current_month_line.setVisibility(View.VISIBLE);
					break;
				case 1:
					setdefaultColor();
					tv_current_month_1.setTextColor(Color.parseColor("#fe7941"));
					tv_current_month_1_line.setVisibility(View.VISIBLE);
					break;
				case 2:
					setdefaultColor();
					tv_current_month_2.setTextColor(Color.parseColor("#fe7941"));
					tv_current_month_2_line.setVisibility(View.VISIBLE);
					break;
				case 3:
					setdefaultColor();
					tv_current_month_3.setTextColor(Color.parseColor("#fe7941"));
					tv_current_month_3_line.setVisibility(View.VISIBLE);
					break;
				case 4:
					setdefaultColor();
					tv_current_month_4.setTextColor(Color.parseColor("#fe7941"));
					tv_current_month_4_line.setVisibility(View.VISIBLE);
					break;
				case 5:
					setdefaultColor();
					tv_current_month_5.setTextColor(Color.parseColor("#fe7941"));
					tv_current_month_5_line.setVisibility(View.VISIBLE);
					break;

				}
			}

			// Scroll progress and scroll state are not used. Only the final page selection changes
			// the tabs.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {

		// Each tab case restyles its tab right away and then animates the pager to the same index.
		// If that changes the page, onPageSelected applies the same styling again.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_current_month:
			setdefaultColor();
			tv_current_month.setTextColor(Color.parseColor("#fe7941"));
			tv_current_month_line.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.rl_current_month_1:
			setdefaultColor();
			tv_current_month_1.setTextColor(Color.parseColor("#fe7941"));
			tv_current_month_1_line.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.rl_current_month_2:
			setdefaultColor();
			tv_current_month_2.setTextColor(Color.parseColor("#fe7941"));
			tv_current_month_2_line.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(2, true);
			break;
		case R.id.rl_current_month_3:
			setdefaultColor();
			tv_current_month_3.setTextColor(Color.parseColor("#fe7941"));
			tv_current_month_3_line.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(3, true);
			break;
		case R.id.rl_current_month_4:
			setdefaultColor();
			tv_current_month_4.setTextColor(Color.parseColor("#fe7941"));
			tv_current_month_4_line.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(4, true);
			break;
		case R.id.rl_current_month_5:
			setdefaultColor();
			tv_current_month_5.setTextColor(Color.parseColor("#fe7941"));
			tv_current_month_5_line.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(5, true);
			break;
		}
	}

	/**
	 * Returns {year, month} for the month dex months before the current one, moving to the
	 * previous year when the subtraction drops below 1. For example, month 2 and dex 3 gives 2 - 3
	 * = -1, so the result is {year - 1, 2 + 12 - 3 = 11}. The result is only correct for dex from
	 * 0 to 11, since the code goes back at most one year.
	 */
	public int[] yearAndMonth(int dex) {
		int[] yearMonth = new int[2];
		if (month - dex < 1) {
			yearMonth[0] = year - 1;
			yearMonth[1] = (month + 12 - dex);
		} else {
			yearMonth[0] = year;
			yearMonth[1] = (month - dex);

		}
		return yearMonth;
	}

	/**
	 * Same month arithmetic as yearAndMonth but without the year. For example, month 1 and dex 5
	 * gives 1 + 12 - 5 = 8.
	 */
	public int getMonth(int dex) {

		return month - dex < 1 ? month + 12 - dex : month - dex;
	}

	/**
	 * 设置文字默认颜色
	 */
	private void setdefaultColor() {
		// Hides all six underlines and greys all six labels, so the caller can then highlight just
		// one tab.
		tv_current_month_1_line.setVisibility(View.GONE);
		tv_current_month_2_line.setVisibility(View.GONE);
		tv_current_month_3_line.setVisibility(View.GONE);
		tv_current_month_4_line.setVisibility(View.GONE);
		tv_current_month_5_line.setVisibility(View.GONE);
		tv_current_month_line.setVisibility(View.GONE);

		tv_current_month.setTextColor(Color.parseColor("#808080"));
		tv_current_month_1.setTextColor(Color.parseColor("#808080"));
		tv_current_month_2.setTextColor(Color.parseColor("#808080"));
		tv_current_month_3.setTextColor(Color.parseColor("#808080"));
		tv_current_month_4.setTextColor(Color.parseColor("#808080"));
		tv_current_month_5.setTextColor(Color.parseColor("#808080"));
	}
}
