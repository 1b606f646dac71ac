/*
 * Screen whose only wired control is rl_back, which closes the activity; onCreate inflates the
 * layout, looks up the view, then registers this activity as its click listener.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.navisdk.R;

public class AccountDetailsActivity  extends Activity implements View.OnClickListener{

	private RelativeLayout rl_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_common_dialog);
		initView();
		registerListener();
	}
	
	/**
	 * Must run after initView, because rl_back is null until it is looked up.
	 */
	private void registerListener() {
		rl_back.setOnClickListener(this);		
	}

	private void initView() {
		rl_back = (RelativeLayout)findViewById(com.calmeria.aizizhu.R.id.rl_back);  
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case com.calmeria.aizizhu.R.id.rl_back:
			finish();
			break;
			default:
				break;
		
		}
	}
	
	

	
}
