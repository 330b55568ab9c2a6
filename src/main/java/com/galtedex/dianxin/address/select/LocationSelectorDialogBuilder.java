package com.galtedex.dianxin.address.select;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.address.animation.Slit;
import com.galtedex.dianxin.db.domain.CityInfo;
import com.galtedex.dianxin.db.domain.ProvinceInfo;
import com.galtedex.dianxin.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择框: a province wheel and a city wheel filled from the asset province_city.json. The
 * names there are the ones the server's system/province list gives.
 */
public class LocationSelectorDialogBuilder extends Dialog {

	/**
	 * A JSON array of provinces, each with its cities, read once for every dialog made.
	 */
	private static final String REGION_FILE = "province_city.json";

	private View mContentView;
	private WheelView mProvinceWheel;
	private WheelView mCityWheel;
	private List<ProvinceInfo> mProvinces;
	private OnSaveLocationLister mOnSaveLocationLister;

	public interface OnSaveLocationLister {
		void onSaveLocation(String locationProvince, String locationCity, String provinceId, String cityId);
	}

	/**
	 * A new dialog for every call: the dialog belongs to the activity that opens it.
	 */
	public static LocationSelectorDialogBuilder newInstance(Context context) {
		return new LocationSelectorDialogBuilder(context);
	}

	private LocationSelectorDialogBuilder(Context context) {
		super(context, R.style.Theme_Dialog);
		// 按资源 id 设置, 布局根的宽度才生效
		setContentView(R.layout.dialog_location_selector);
		mContentView = findViewById(R.id.location_selector_root);
		mProvinceWheel = (WheelView) findViewById(R.id.location_province_wheel);
		mCityWheel = (WheelView) findViewById(R.id.location_city_wheel);
		// Must run before the adapter loop and updateCities below, which both index into
		// mProvinces.
		loadProvinces(context);

		RegionAdapter provinceAdapter = new RegionAdapter();
		for (ProvinceInfo province : mProvinces) {
			provinceAdapter.add(province.getPname(), province.getPid());
		}
		mProvinceWheel.setAdapter(provinceAdapter);
		// Fills the city wheel for province 0 before the listener is added, so the first
		// province's cities show at once.
		updateCities();
		// 换省份时重新填城市
		mProvinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});

		findViewById(R.id.location_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.location_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WheelAdapter province = mProvinceWheel.getAdapter();
				WheelAdapter city = mCityWheel.getAdapter();
				int p = mProvinceWheel.getCurrentItem();
				int c = mCityWheel.getCurrentItem();
				// A listener must be set before confirm can be tapped. Ids go out as strings, the
				// decimal form of the asset's int ids.
				mOnSaveLocationLister.onSaveLocation(province.getItem(p), city.getItem(c),
						province.getCurrentId(p), city.getCurrentId(c));
				dismiss();
			}
		});
		// 每次弹出都播放一次动画
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// A new Slit on each show, and each start builds its own animator set.
				new Slit().start(mContentView);
			}
		});
	}

	public void setOnSaveLocationLister(OnSaveLocationLister lister) {
		mOnSaveLocationLister = lister;
	}

	private void loadProvinces(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(REGION_FILE);
			// Gson binds ProvinceInfo and CityInfo by field name, so the JSON keys must be pid,
			// pname and pcitys, and cid and cname.
			mProvinces = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
					new TypeToken<List<ProvinceInfo>>(){}.getType());
		} catch (IOException e) {
			// 资源随包发布, 读不到是打包错误
			throw new IllegalStateException("read " + REGION_FILE + " failed", e);
		} finally {
			IOUtils.close(in);
		}
	}

	private void updateCities() {
		RegionAdapter cityAdapter = new RegionAdapter();
		for (CityInfo city : mProvinces.get(mProvinceWheel.getCurrentItem()).getPcitys()) {
			cityAdapter.add(city.getCname(), city.getCid());
		}
		// setAdapter puts the city wheel back on its first item and calls no listener.
		mCityWheel.setAdapter(cityAdapter);
	}

	/**
	 * 名称和 id 一一对应的滚轮数据
	 */
	private static class RegionAdapter implements WheelAdapter {
		private final List<String> mNames = new ArrayList<String>();
		private final List<String> mIds = new ArrayList<String>();

		/**
		 * The name and id lists grow together, so index i of one always matches index i of the
		 * other.
		 */
		void add(String name, int id) {
			mNames.add(name);
			mIds.add(String.valueOf(id));
		}

		@Override
		public String getItem(int index) {
			return mNames.get(index);
		}

		@Override
		public int getItemsCount() {
			return mNames.size();
		}

		@Override
		public String getCurrentId(int index) {
			return mIds.get(index);
		}

		@Override
		public int getMaximumLength() {
			// Longest name in chars, 0 when there are no items; WheelView sizes its width from it.
			int max = 0;
			for (String name : mNames) {
				max = Math.max(max, name.length());
			}
			return max;
		}
	}
}
