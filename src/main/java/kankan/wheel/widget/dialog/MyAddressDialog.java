/*
 * Shows a bottom-anchored dialog with three linked wheels for picking a province, city and
 * district from the area.json asset. The constructor loads the flat list of areas once. After
 * that, cityList and districtList always hold the children of whatever is selected on the wheel
 * above them. Each wheel change refills the lower wheels, resets them to their first entry and
 * updates the current names and ids. Confirming passes those names and ids to the registered
 * listener and closes the dialog.
 */
package kankan.wheel.widget.dialog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.GeekDialog;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.R;
import kankan.wheel.widget.City;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 自定义的地址对话框
 */
public class MyAddressDialog extends GeekDialog implements
		OnWheelChangedListener {
	private WheelView provinceView;
	private WheelView cityView;
	private WheelView districtView;
	private View confirmTv;

	/**
	 * Every area from the asset, in file order; an entry's children are the entries whose parent
	 * id equals its id.
	 */
	private List<City> areaList = new ArrayList<City>();
	private List<City> provinceList = new ArrayList<City>();
	/**
	 * Refilled in place for the selected province, so city wheel item n is cityList.get(n).
	 */
	private List<City> cityList = new ArrayList<City>();
	private List<City> districtList = new ArrayList<City>();
	private SelectAddressListener listener;
	/**
	 * Names of the current selection, kept in step with the ids below by initCity and onChanged.
	 */
	private String currentPrvince;
	private String currentCity;
	private String currentDistrict;

	private String currentPrvinceCode;
	private String currentCityCode;
	private String currentDistrictCode;

	protected String mCurrentZipCode = "";

	public MyAddressDialog(GeekActivity activity) {
		super(activity);

		setContentView(R.layout.dialog_address, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.BOTTOM);
		provinceView = findViewById(R.id.province);
		cityView = findViewById(R.id.city);
		districtView = findViewById(R.id.district);
		confirmTv = findViewById(R.id.confirm);
		provinceView.addChangingListener(this);
		cityView.addChangingListener(this);
		districtView.addChangingListener(this);
		// Names are reported before codes, and the dialog closes even when no listener is set.
		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.selectName(currentPrvince, currentCity,
							currentDistrict);
					listener.selectCode(currentPrvinceCode, currentCityCode,
							currentDistrictCode);
				}
				dismiss();
			}
		});

		initData();
	}

	private void initData() {
		provinceView.setVisibleItems(7);
		cityView.setVisibleItems(7);
		districtView.setVisibleItems(7);
		initCity();
	}

	/**
	 * Needs at least one province whose first city has at least one district, otherwise a get(0)
	 * below throws; a failed read or parse leaves areaList empty and ends the same way.
	 */
	private void initCity() {
		try {
			InputStreamReader inputReader = new InputStreamReader(mActivity
					.getAssets().open("area.json"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String result = "";
			// Lines are joined with no separator, so the JSON must not depend on line breaks
			// inside string values.
			while ((line = bufReader.readLine()) != null)
				result += line;
			bufReader.close();
			areaList = JSONUtil.getListObj(result, City.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (City city : areaList) {
			String parentId = city.getParentId();
			// Top-level entries, those with parent id "0", are the provinces.
			if ("0".equals(parentId)) {
				provinceList.add(city);
			}
		}
		String[] provinces = new String[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++) {
			provinces[i] = provinceList.get(i).getName();
		}
		updateCities(provinceView, provinces);
		// Cities must be filled before districts, because the district query reads the first entry
		// of the freshly refilled cityList.
		updateCities(cityView,geteCities(cityList, provinceList.get(0).getId()));
		PrintUtil.log("cityList:"+cityList.size());
		updateCities(districtView,geteCities(districtList, cityList.get(0).getId()));

		currentPrvince = provinces[0];
		currentCity = cityList.get(0).getName();
		currentDistrict = districtList.get(0).getName();

		currentPrvinceCode = provinceList.get(0).getId();
		currentCityCode = cityList.get(0).getId();
		currentDistrictCode = districtList.get(0).getId();

	}

	/**
	 * Replaces the wheel's adapter and moves it to the first item, so any earlier selection on
	 * that wheel is dropped.
	 */
	private void updateCities(WheelView wv, String[] cities) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mActivity, cities);
		adapter.setTextSize(18);
		adapter.setTextColor(Color.parseColor("#1d1e1e"));
		wv.setViewAdapter(adapter);
		wv.setCurrentItem(0);

	}

	/**
	 * Clears and refills the given shared list, then returns names in the same order so that wheel
	 * index n names list entry n. For example, parent id "1" with two children gives a two-element
	 * array.
	 */
	private String[] geteCities(List<City> list, String selectParentId) {
		list.clear();
		for (City city : areaList) {
			String parentId = city.getParentId();
			if (selectParentId.equals(parentId)) {
				list.add(city);
			}
		}
		String[] cityes = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			cityes[i] = list.get(i).getName();
		}
		return cityes;
	}

	public void setSelectAddress(SelectAddressListener listener) {
		this.listener = listener;
	}


	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheels are told apart by view id, and any wheel other than the province or city wheel is
		// treated as the district wheel.
		if (wheel.getId() == provinceView.getId()) {
			// For example, turning the province wheel to index 2 loads that province's cities,
			// then the first city's districts, and selects index 0 on both.
			updateCities(cityView,geteCities(cityList, provinceList.get(newValue).getId()));
			updateCities(districtView,geteCities(districtList, cityList.get(0).getId()));
			currentPrvince = provinceList.get(newValue).getName();
			currentCity = cityList.get(0).getName();
			currentDistrict = districtList.get(0).getName();

			currentPrvinceCode = provinceList.get(newValue).getId();
			currentCityCode = cityList.get(0).getId();
			currentDistrictCode = districtList.get(0).getId();
		} else if (wheel.getId() == cityView.getId()) {
			updateCities(districtView,geteCities(districtList, cityList.get(newValue).getId()));
			currentCity = cityList.get(newValue).getName();
			currentDistrict = districtList.get(0).getName();

			currentCityCode = cityList.get(newValue).getId();
			currentDistrictCode = districtList.get(0).getId();
		} else {
			// Only the district changed, so the province and city values stay as they were.
			currentDistrict = districtList.get(newValue).getName();
			currentDistrictCode = districtList.get(newValue).getId();
		}
	}

	/**
	 * Receives the chosen names, then the matching ids, when the user confirms.
	 */
	public interface SelectAddressListener {
		public void selectName(String province, String city, String area);
		public void selectCode(String province, String city, String area);
	}
}
