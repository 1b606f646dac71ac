/*
 * Turns a city-list JSON response into a flat City list: it reads only the first object in
 * "result", sorts that object's keys and appends each key's cities in server order, storing the
 * key as sortLetters.
 */
package com.calmeria.appname.utils;

import com.calmeria.appname.domain.City;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对获取到的城市信息作处理，按首字母分组排序
 */

public class LocalCityParser {



	public List<City> getCities(String res) {
		List<City> cities = new ArrayList<City>();

		try {

			JSONObject output = new JSONObject(res);
			JSONArray results = output.getJSONArray("result");
			JSONObject result = results.getJSONObject(0);
			JSONArray citys;
			JSONObject cityo;
			JSONArray ja = result.names();
			String[] strs = new String[ja.length()];
			for (int i = 0; i < ja.length(); i++) {
				strs[i] = ja.getString(i);
			}
			// Key order sets group order, e.g. keys "B","A" put all "A" cities first.
			Arrays.sort(strs);

			for (int si = 0; si < strs.length; si++) {
				citys = result.getJSONArray(strs[si]);

				for (int ci = 0; ci < citys.length(); ci++) {
					cityo = citys.getJSONObject(ci);
					City city = new City();
					// cityId must be a decimal string, else Integer.parseInt throws
					// NumberFormatException, which escapes this method.
					city.cityId = Integer.parseInt(cityo.optString("cityId"));
					city.cityName = cityo.optString("cityName");
					city.sortLetters = strs[si];
					cities.add(city);
				}
			}

		} catch (JSONException e) {
			// On malformed JSON the cities parsed so far are returned.
			e.printStackTrace();
		}
		return cities;
	}

}
