/*
 * Shows a fixed screen from its layout, with no data loading or listeners.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;

import com.calmeria.aizizhu.R;

public class MyExchangeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exchange);
		
	}

}
