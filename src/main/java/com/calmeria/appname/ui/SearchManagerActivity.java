/*
 * Lets the user search a list of managers handed in through the launching Intent by name or phone
 * substring, and open a chat with a tapped match. onCreate finds the views, shows an adapter over
 * the initially empty contacts list and attaches the listeners. Each text change refilters the
 * full list into contacts and rebuilds the adapter. A tap on a row opens a chat when the IM
 * session is logged in and then posts an association request; otherwise it opens LoginActivity.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.login.YWLoginState;
import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.ManagerAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.CustomManagerGson.CusServiceManager;
import com.calmeria.appname.utils.NetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchManagerActivity extends Activity implements View.OnClickListener{

	private EditText et_serch;
	private TextView tv_finish;
	private ImageView iv_delete;
	private ListView lv_manager;
	private String search;
	/**
	 * Current matches shown in the list; item clicks index into it by position, so it must always
	 * be the list last passed to the adapter.
	 */
	private ArrayList<CusServiceManager> contacts;
	/**
	 * Full list to filter; searches only read it and overwrite each record's check flag, never add
	 * or remove records.
	 */
	private List<CusServiceManager> customManagerDatasTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_manager);
		initView();
		getDate();
		setListener() ;
	}

	private void initView() {
		contacts = new ArrayList<CusServiceManager>();
		// The "mangerList" extra is cast to an ArrayList of CusServiceManager, so the caller must
		// put exactly that type.
		customManagerDatasTemp = (ArrayList<CusServiceManager>) getIntent().getSerializableExtra("mangerList");
		et_serch = (EditText) findViewById(R.id.et_serch);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		lv_manager = (ListView) findViewById(R.id.lv_manager);
		lv_manager.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Builds a new adapter on every call, passing the current contacts and query, rather than
	 * notifying an existing one.
	 */
	private void getDate() {
		ManagerAdapter adapter = new ManagerAdapter(this, contacts, search);
		lv_manager.setAdapter(adapter);

	}

	private void setListener() {
		lv_manager.setOnItemClickListener(new LvListener());
		tv_finish.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		et_serch.addTextChangedListener(textChangeWatcher);

	}

	class LvListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(lv_manager.getWindowToken(), 0);
			String imUserid = contacts.get(position).imUserid;
			// Rows without an IM user id do nothing when tapped.
			if (imUserid!=null) {

				YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance();
				// Only a successful login opens the chat and sends the association request; any
				// other state goes to the login screen.
				if (mIMKit.getIMCore().getLoginState() == YWLoginState.success) {
					Intent intent = mIMKit.getChattingActivityIntent(
							imUserid, "YOUR_APP_KEY");
					startActivity(intent);
					bingCustomerManager(contacts.get(position).shop.shopId, contacts.get(position).shopUserId);
				} else {
					Intent intent = new Intent(SearchManagerActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		}

	}

	private TextWatcher textChangeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Text starting with "." returns early, leaving both search and the shown results from
			// the previous query.
			if (s.toString().startsWith(".")) {
				return;
			}
			search = s.toString();
			if (!TextUtils.isEmpty(search)) {
				// With matches(), this accepts only all-digit text, so it decides whether the
				// query counts as a phone number.
				Pattern p = Pattern.compile("[0-9]*");

				Matcher m = p.matcher(search);
				// Purely numeric queries need at least 3 digits before searching
				if (m.matches()) {
					char[] chars = search.toCharArray();
					int len = chars.length;

					// For example "13" returns here and keeps the old results, while "138" or "a1"
					// go on to filter.
					if (len < 3) {
						return;
					}
				}
				contacts.clear();
				for (int i = 0; i < customManagerDatasTemp.size(); i++) {

					String name = customManagerDatasTemp.get(i).name;
					String numble = customManagerDatasTemp.get(i).mobilePhone;
					// Each record is reset to 0, then set to 1 for a name hit or 2 for a
					// phone-only hit; name is tested first, so a record matching both gets 1.
					customManagerDatasTemp.get(i).check = 0;
					if (name.indexOf(search) != -1) {
						contacts.add(customManagerDatasTemp.get(i));
						customManagerDatasTemp.get(i).check = 1;
					} else if (numble.indexOf(search) != -1) {
						contacts.add(customManagerDatasTemp.get(i));
						customManagerDatasTemp.get(i).check = 2;
					}
				}
				getDate();
			} else {
				// An empty query shows nothing rather than the whole list.
				contacts.clear();
				getDate();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	
	private void bingCustomerManager(String shopId,String userId) {
		Map<String, String> map = new HashMap<String, String>();
		String url = "http://api.example/app-api//api/shop/shop-service-manager/associated"+"?t="+AppContext.instance.userInfo.token+
				"&shopUserId="+userId+"&shopId="+shopId;
		// shopUserId and token are always sent; shopId is added only when non-empty.
		if (TextUtils.isEmpty(shopId)) {
			map.put("shopUserId", userId);
			map.put("t", AppContext.instance.userInfo.token);
		}else {
			map.put("shopUserId", userId);
			map.put("t", AppContext.instance.userInfo.token);
			map.put("shopId", shopId);
		}
		NetUtils.getInstance().httpPost("https://api.example/app-api//api/shop/shop-service-manager/associated", map,
				new RequestCallBack<String>() {

					// Success and failure callbacks ignore the response.
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

				});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:
			finish();
			break;

		case R.id.iv_delete:
			// Clearing the text fires onTextChanged with an empty query, which empties the shown
			// list.
			et_serch.setText("");
			break;
		}
	}

}
