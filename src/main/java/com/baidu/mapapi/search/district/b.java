/*
 * Parses a JSON district response into a DistrictResult. City code, city name and the decoded
 * center are passed to the result first. Boundary polylines are then built from one of two
 * encodings, chosen by the polylines_isgeo flag. For flag 0 each array entry is a comma-separated
 * list of projected x,y pairs converted with CoordUtil.mc2ll. For flag 1 the polylines string goes
 * to CoordUtil.decodeLocationList2D or to helper b, which reads only the third pipe-separated
 * group. Polylines are attached only when at least one was produced.
 */
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.search.core.SearchResult;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：行政区划结果解析器
 * 
 * 作用：将获取的json数据，解析成DistrictResult对象
 */
public class b {

	/**
	 * 说明：将获取的json数据，解析成DistrictResult对象
	 * 
	 * 参数：json：需要解析的json数据
	 */
	public static DistrictResult a(String json) {
		// Null or empty input yields null rather than a result object, so callers must check for
		// null before reading error.
		if (json == null || "".equals(json)) {
			return null;
		}
		DistrictResult districtResult = new DistrictResult();
		JSONObject root = null;
		try {
			// A parse failure returns a result whose error is RESULT_NOT_FOUND and with no other
			// field set.
			root = JSONObjectInstrumentation.init(json);
		} catch (JSONException e) {
			e.printStackTrace();
			districtResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return districtResult;
		}
		// optInt and optString give 0 or an empty string for missing keys, so absent fields never
		// throw here.
		int cityCode = root.optInt("city_code");
		districtResult.a(cityCode);
		String cityName = root.optString("city_name");
		districtResult.a(cityName);
		LatLng center = CoordUtil.decodeLocation(root.optString("center"));
		districtResult.a(center);
		// A missing flag reads as 0 and selects the array branch; any value other than 0 or 1
		// leaves polylines_out empty.
		int isGeo = root.optInt("polylines_isgeo");

		List<List<LatLng>> polylines_out = new ArrayList<List<LatLng>>();
		if (isGeo == 0) {
			JSONArray polylines_json = root.optJSONArray("polylines");
			// Only this branch marks a missing or empty polylines array as not found; the city
			// fields set above stay in the result.
			if (polylines_json == null || polylines_json.length() == 0) {
				districtResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				return districtResult;
			}
			for (int i = 0; i < polylines_json.length(); i++) {
				List<LatLng> polyline_out = new ArrayList<LatLng>();
				String plyStr = polylines_json.optString(i);
				if (plyStr == null || plyStr.length() == 0) {
					continue;
				}
				// Values are read in pairs: "100,200,300,400" gives points x=100,y=200 and
				// x=300,y=400, and GeoPoint takes y first.
				String[] plyStrArr = plyStr.split("\\,");
				int k = 0;
				while (k < plyStrArr.length) {
					try {
						// A pair that fails to parse, or a trailing lone value that makes k+1 out
						// of range, is skipped silently and the loop moves to the next pair.
						double x = Double.valueOf(plyStrArr[k]);
						double y = Double.valueOf(plyStrArr[k + 1]);
						GeoPoint geoPoint = new GeoPoint(y, x);
						LatLng ll = CoordUtil.mc2ll(geoPoint);
						polyline_out.add(ll);
					} catch (Exception e) {
					}
					k += 2;
				}
				// An entry that yields no valid pair still adds an empty polyline.
				polylines_out.add(polyline_out);
			}
		} else if (isGeo == 1) {
			List<List<LatLng>> polylines = null;
			if (cityName != null) {
				// Names containing either of the two province strings and at most three characters
				// long go to helper b. All others use decodeLocationList2D, and an exception there
				// leaves polylines null.
				if (!((cityName.indexOf("福建") > -1 || cityName.indexOf("浙江") > -1) && cityName.length() <= 3)) {
					try {
						polylines = CoordUtil.decodeLocationList2D(root .optString("polylines"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					polylines = b(root.optString("polylines"));
				}
			}
			if (polylines != null) {
				for (List<LatLng> polyline : polylines) {
					List<LatLng> polyline_out = new ArrayList<LatLng>();
					for (LatLng p : polyline) {
						polyline_out.add(p);
					}
					polylines_out.add(polyline_out);
				}
			}
		}
		// When nothing was decoded the polylines are never set and error is left unchanged.
		if (polylines_out.size() > 0) {
			districtResult.a(polylines_out);
		}
		return districtResult;
	}
	
	/**
	 * Splits on '|', needs at least three groups and uses only the third, splitting it on ';' into
	 * polylines of comma-separated x,y pairs converted as in the array branch. For example
	 * "a|b|1,2,3,4;5,6" gives two polylines with two points and one point. Returns null for null
	 * or empty input or fewer than three groups.
	 */
	private static List<List<LatLng>> b(String polylines) {
		List<List<LatLng>> rst = null;
		if (polylines == null || polylines.length() == 0) {
			return null;
		}
		String[] polyGroups = polylines.split("\\|");
		if (polyGroups.length < 3) {
			return null;
		}
		String[] polyArr = polyGroups[2].split("\\;");
		if (polyArr == null || polyArr.length == 0) {
			return null;
		}
		rst = new ArrayList<List<LatLng>>();
		for (int i = 0; i < polyArr.length; i++) {
			String[] xyArr = polyArr[i].split("\\,");
			List<LatLng> polyline = new ArrayList<LatLng>();
			int k = 0;
			while (k < xyArr.length) {
				try {
					double x = Double.valueOf(xyArr[k]);
					double y = Double.valueOf(xyArr[k + 1]);
					GeoPoint geoPoint = new GeoPoint(y, x);
					LatLng ll = CoordUtil.mc2ll(geoPoint);
					polyline.add(ll);
				} catch (Exception e) {
				}
				k += 2;
			}
			rst.add(polyline);
		}

		return rst;
	}
}
