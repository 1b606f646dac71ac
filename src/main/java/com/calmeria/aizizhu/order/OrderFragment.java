/*
 * Hosts the order screen: four tab headers above a ViewPager of four order-list fragments, plus a
 * count badge and a login gate. initView builds the page list and adapter, and initListener wires
 * header clicks and page swipes. Both routes reset every header with setdefaultColor and then
 * highlight one. Header position and page position share one order: 0 ConsumerOrderFragment, 1
 * EvaluateOrderFragment, 2 RefunOrderFragment, 3 WholeOrderFragment. The static badge view lets
 * setEvaluateTotalNumber update the count without an instance, and setUserVisibleHint either
 * reloads the current page or opens LoginActivity.
 */
package com.calmeria.aizizhu.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.MainViewPagerAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.ui.MainActivity;
import com.calmeria.appname.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment implements View.OnClickListener{
	public static int event_stly=0;
	private RelativeLayout rl_store_detial;
	private RelativeLayout rl_appointment;
	private RelativeLayout rl_order_dishes;
	private RelativeLayout rl_customer_service_manager;
	private TextView tv_store_detial;
	private TextView tv_appointment;
	private TextView tv_order_dishes;
	private TextView tv_customer_service_manager;
	private ViewPager mViewPager;
	private TextView tv_store_detial_line;
	private TextView tv_appointment_line;
	private TextView tv_order_dishes_line;
	private TextView tv_customer_service_manager_line;
	private TextView tv_nologin;
	private LinearLayout login_ll;
	public static TextView tv_collect;
	/**
	 * Static so setEvaluateTotalNumber can reach it; it stays null until initView runs, and
	 * afterwards holds the view of the most recently created instance.
	 */
	private static TextView tv_order_number_bg;
	private RelativeLayout rl_back;
	View view ;
	/**
	 * Page fragments in tab order. This is a field, so a recreated view reuses the same four
	 * instances instead of appending four more.
	 */
	List<Fragment> list = new ArrayList<Fragment>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // With a null parent, the layout's root layout params are not resolved against container.
		 view = inflater.inflate(R.layout.order_fragment, null);
			// initView must run before initListener, because initListener dereferences the header
			// views and mViewPager that initView fills.
			initView();
			initListener();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// tv_nologin is null until onCreateView has run, so a hint delivered before the view
		// exists is ignored. A hint of false does nothing at all.
		if(tv_nologin!=null){
			if(isVisibleToUser){
				if(CommonUtils.isLogin()){
					tv_nologin.setVisibility(View.GONE);
					login_ll.setVisibility(View.VISIBLE);
					
					// Only the consumption page is reloaded here; the other pages reload when they
					// are selected in onPageSelected.
					Fragment tempFragment=list.get(mViewPager.getCurrentItem());
					if(tempFragment instanceof ConsumerOrderFragment){
						((ConsumerOrderFragment)tempFragment).onResume();
					}
				}else{
					// Not logged in: a MainActivity intent is stored in the shared
					// AppContext.intent field, and LoginActivity starts with extra order=1. The
					// order content is hidden, while tv_nologin keeps whatever visibility it had.
					Intent startMainIntent = new Intent(getActivity(),MainActivity.class);
					AppContext.intent = startMainIntent;
					Intent startIntent = new Intent(getActivity(),LoginActivity.class);
					startIntent.putExtra("order", "1");
					startActivity(startIntent);
					login_ll.setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void initView() {
		login_ll = (LinearLayout) view.findViewById(R.id.login_ll);
		tv_nologin = (TextView) view.findViewById(R.id.tv_nologin);
		tv_collect = (TextView) view.findViewById(R.id.tv_collect);
		tv_store_detial_line = (TextView) view.findViewById(R.id.tv_store_detial_line);
		tv_appointment_line = (TextView) view.findViewById(R.id.tv_appointment_line);
		tv_order_dishes_line = (TextView) view.findViewById(R.id.tv_order_dishes_line);
		tv_customer_service_manager_line = (TextView) view.findViewById(R.id.tv_customer_service_manager_line);
		tv_store_detial = (TextView) view.findViewById(R.id.tv_store_detial);
		tv_appointment = (TextView) view.findViewById(R.id.tv_appointment);
		tv_order_dishes = (TextView) view.findViewById(R.id.tv_order_dishes);
		tv_customer_service_manager = (TextView) view.findViewById(R.id.tv_customer_service_manager);
		tv_order_number_bg=(TextView) view.findViewById(R.id.order_number_bg);

		rl_store_detial = (RelativeLayout) view.findViewById(R.id.rl_store_detial);
		rl_appointment = (RelativeLayout) view.findViewById(R.id.rl_appointment);
		rl_order_dishes = (RelativeLayout) view.findViewById(R.id.rl_order_dishes);
		rl_customer_service_manager = (RelativeLayout) view.findViewById(R.id.rl_customer_service_manager);
		
		mViewPager = (ViewPager) view.findViewById(R.id.orderViewPager);
        // Four new page fragments are built on every initView, but they enter list only when it is
        // empty. After a view recreation these new instances are simply dropped.
        WholeOrderFragment wholeFagment = new WholeOrderFragment();
        ConsumerOrderFragment saleFagment = new ConsumerOrderFragment();
        EvaluateOrderFragment pjFragment = new EvaluateOrderFragment();//未评价
        RefunOrderFragment refunFragment = new RefunOrderFragment();

        if(list.isEmpty()){
            list.add(saleFagment);//消费中
            list.add(pjFragment);//待评价
            list.add(refunFragment);//售后/退款
            list.add(wholeFagment);//全部订单
        }

        // The adapter gets the activity's fragment manager rather than this fragment's child
        // manager, together with the same list object.
        MainViewPagerAdapter adapter = new MainViewPagerAdapter(getActivity().getSupportFragmentManager(), list);
        mViewPager.setAdapter(adapter);
	}

	public static void setEvaluateTotalNumber(String totalCount){
		// -1 means no count, so null, non-numeric text such as "abc" and the literal "-1" all hide
		// the badge. Example: "150" shows 99+, "7" shows 7, and "0" shows 0.
		int count=-1;
		Log.i("----setEvaluateTotalNumber---", "" );
		if(totalCount!=null){
			try {
				count=Integer.valueOf(totalCount);
			} catch (Exception e) {
			}
		}
		// Calls made before any OrderFragment view exists are dropped without effect.
		if(tv_order_number_bg!=null){
			if(count!=-1){
				tv_order_number_bg.setVisibility(View.VISIBLE);
				if(count>99){
					tv_order_number_bg.setText("99+");
				}else{
					tv_order_number_bg.setText(""+count);
				}
				
			}else{
				tv_order_number_bg.setVisibility(View.GONE);
			}
		}
	
	}
	private void initListener() {
		rl_store_detial.setOnClickListener(this);
		rl_appointment.setOnClickListener(this);
		rl_order_dishes.setOnClickListener(this);
		rl_customer_service_manager.setOnClickListener(this);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Fires both for swipes and for setCurrentItem from onClick. Positions outside 0–3
				// leave the headers untouched.
				switch (arg0) {
				case 0:
					setdefaultColor();
					tv_store_detial.setTextColor(Color.parseColor("#fe7941"));
					tv_store_detial_line.setVisibility(View.VISIBLE);
					break;
				case 1:
					setdefaultColor();
					tv_appointment.setTextColor(Color.parseColor("#fe7941"));
					tv_appointment_line.setVisibility(View.VISIBLE);
					break;
				case 2:
					setdefaultColor();
					tv_order_dishes.setTextColor(Color.parseColor("#fe7941"));
					tv_order_dishes_line.setVisibility(View.VISIBLE);
					break;
				case 3:
					setdefaultColor();
					tv_customer_service_manager.setTextColor(Color.parseColor("#fe7941"));
					tv_customer_service_manager_line.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				
				// onResume is called directly on the newly shown page so it fetches again. For
				// RefunOrderFragment and WholeOrderFragment this resets pageIndex to 1 and reloads
				// the first page.
				Fragment tempFragment=list.get(mViewPager.getCurrentItem());
				tempFragment.onResume();
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
	}

	/**
	 * Puts all four headers into the unselected state: underline hidden and text set to #808080.
	 * Every highlight path calls this first, so only one header ends up highlighted.
	 */
	private void setdefaultColor() {
		tv_store_detial_line.setVisibility(View.GONE);
		tv_appointment_line.setVisibility(View.GONE);
		tv_order_dishes_line.setVisibility(View.GONE);
		tv_customer_service_manager_line.setVisibility(View.GONE);
		tv_store_detial.setTextColor(Color.parseColor("#808080"));
		tv_appointment.setTextColor(Color.parseColor("#808080"));
		tv_order_dishes.setTextColor(Color.parseColor("#808080"));
		tv_customer_service_manager.setTextColor(Color.parseColor("#808080"));

	}

	@Override
	public void onClick(View v) {
		// Each header highlights itself and then scrolls smoothly to its page. When the page
		// actually changes, onPageSelected repeats the highlight and reloads that page.
		switch (v.getId()) {
		case R.id.rl_store_detial://消费中
			//----------------各种颜色的设定------------------------------
			setdefaultColor();
			tv_store_detial.setTextColor(Color.parseColor("#fe7941"));
			tv_store_detial_line.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(0,true);
			break;
		case R.id.rl_appointment://待评价
			//----------------各种颜色的设定------------------------------
			setdefaultColor();
			tv_appointment.setTextColor(Color.parseColor("#fe7941"));
			tv_appointment_line.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(1,true);
			break;
		case R.id.rl_order_dishes://售后/退款
			//----------------各种颜色的设定------------------------------
			setdefaultColor();
			tv_order_dishes.setTextColor(Color.parseColor("#fe7941"));
			tv_order_dishes_line.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(2,true);
			break;
		case R.id.rl_customer_service_manager://全部
			//----------------各种颜色的设定------------------------------
			setdefaultColor();
			tv_customer_service_manager.setTextColor(Color.parseColor("#fe7941"));
			tv_customer_service_manager_line.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(3,true);
			break;
	
		default:
			break;
		}

	}
	
	
	

}
