/*
 * Lets the user pick a province and city. The names handed over in the intent extras are shown
 * first. The picker dialog returns the new names, and getCitysListInfo turns them into numeric
 * ids, using a province list held in memory, cached in preferences or fetched from the network. On
 * Finish, UpdateUserInfoTask sends the ids; on success, the names and ids are written into the
 * stored UserInfo JSON, which PersonDataActivity reads again on resume.
 */
package com.galtedex.dianxin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.address.select.LocationSelectorDialogBuilder;
import com.galtedex.dianxin.address.select.LocationSelectorDialogBuilder.OnSaveLocationLister;
import com.galtedex.dianxin.db.domain.CityInfo;
import com.galtedex.dianxin.db.domain.ProvinceInfo;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.GetProvinceInfoTask;
import com.galtedex.dianxin.task.UpdateUserInfoTask;

import java.util.List;

public class PersonDataEditTextAddressActivity extends BaseActivity implements OnClickListener, OnSaveLocationLister{

	TextView mTitleView;
	TextView mTitleRight;
	RelativeLayout mRelativeLayout;
	RelativeLayout mRegionRelative;
	TextView mTextProVince;
	TextView mTextCity;
	
	Gson mGson = new Gson();
	String oldStrNameP = "";
	String oldStrNameC = "";
	private LocationSelectorDialogBuilder locationBuilder;//地址选择
	/**
	 * Province list with nested cities. It is loaded on the first pick and reused for later picks.
	 */
	List<ProvinceInfo> citysInfoList = null;
	String mProvinceName = "";
	String mCityName ="";
	/**
	 * -1 means no id has been resolved; saveInfo treats either id at -1 as nothing to save.
	 */
	int mProvinceId = -1;
	int mCityId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read directly. PersonDataActivity puts both address_p and address_c.
		oldStrNameP = getIntent().getExtras().getString("address_p");
		oldStrNameC = getIntent().getExtras().getString("address_c");
		setContentView(R.layout.activity_person_data_edit_address);
	}

	@Override
	void bindUIViews() {
		mTitleView = (TextView)findViewById(R.id.top_center_id);
		mTitleRight = (TextView)findViewById(R.id.top_right_id);
		mRelativeLayout = (RelativeLayout)findViewById(R.id.top_left_id);
		mRegionRelative = (RelativeLayout)findViewById(R.id.person_data_sex_male);
		mTextProVince = (TextView)findViewById(R.id.address_province_id);
		mTextCity = (TextView)findViewById(R.id.address_city_id);
		loadOldValue();
	}

	@Override
	void registerUIAction() {
		mTitleRight.setOnClickListener(this);
		mRelativeLayout.setOnClickListener(this);
		mRegionRelative.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_data_sex_male:
			// The dialog builder is created on first use and reused; this activity is its save
			// listener.
			if(locationBuilder==null){
				locationBuilder = LocationSelectorDialogBuilder.newInstance(this);
				locationBuilder.setOnSaveLocationLister(this);
			}
			locationBuilder.show();
			break;
		case R.id.top_left_id:
			finish();
			break;
		case R.id.top_right_id:
			if(checkIsWrite()){
				saveInfo();
			}
			break;
		default:
			break;
		}
	}
	private void loadOldValue(){
		mTitleRight.setText("完成");
		mTitleView.setText("地区");
		if(oldStrNameP != null && !"".equals(oldStrNameP)){
			mTextProVince.setText(oldStrNameP);
		}else{
			mTextProVince.setText("");
		}
		// An empty or null city shows the user_not_write string. A placeholder such as 未设置 passed
		// from the profile screen is shown as it is.
		if(oldStrNameC != null && !"".equals(oldStrNameC)){
			mTextCity.setText(oldStrNameC);
		}else{
			mTextCity.setText(getString(R.string.user_not_write));
		}
	}
	private boolean checkIsWrite(){
		
		// Returns true in every case, so Finish goes straight to saveInfo.
		return true;
	}
	private void saveInfo(){
		// Example: Finish tapped without picking a region leaves both ids at -1, so the screen
		// closes with no request.
		if(mProvinceId==-1 || mCityId == -1){
			finish();
			return;
		}
		UpdateUserInfoTask upTask = new UpdateUserInfoTask(this);
		// Nine-slot parameter array: the token first, then the province and city ids as decimal
		// strings at index 6 and 7, with empty strings elsewhere.
		String[] params = {MySharePreferenceHelper.getAccessToken(),"","",
				"","",	"",""+mProvinceId,""+mCityId,""};
		upTask.setDialogMessage("正在保存个人信息...");
		upTask.setShowProgressDialog(true);
		upTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			@Override
			public void onResult(boolean isSuccess, String data) {
				// On failure nothing is stored and the screen stays open.
				if(isSuccess){
					saveCurrentInfo("");
					Toast.makeText(PersonDataEditTextAddressActivity.this, "保存信息成功!", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		upTask.execute(params);
	}
	private void saveCurrentInfo(String sexStr){
		// Runs only after a successful update. It re-parses the stored JSON, replaces the four
		// location fields and writes it back; if nothing is stored, nothing is written.
		UserInfo historyUserInfo = mGson.fromJson(MySharePreferenceHelper.getUserInfo(), UserInfo.class)	;
		if(historyUserInfo != null){
			
			historyUserInfo.setProvince_name(mProvinceName);
			historyUserInfo.setProvince_id(mProvinceId);
			historyUserInfo.setCity_id(mCityId);
			historyUserInfo.setCity_name(mCityName);
			MySharePreferenceHelper.setUserInfo(mGson.toJson(historyUserInfo));
		}
	}
	@Override
	public void onSaveLocation(String locationProvince, String locationCity,
			String provinceId, String cityId) {
		mProvinceName = locationProvince;
		mCityName =locationCity;
		// The ids of an earlier pick are dropped. The id lookup may run after an asynchronous
		// fetch; if Finish is tapped before it completes, the ids are still -1 and nothing is saved.
		mProvinceId = -1;
		mCityId = -1;
		// The id lookup may finish later, but the labels show the picked names at once.
		getCitysListInfo(mProvinceName,mCityName);
		mTextProVince.setText(""+locationProvince);
		mTextCity.setText(""+locationCity);
	}
	private void getCitysListInfo(final String provinceName, final String cityName){	
		// Three sources are tried in order: the list in memory, the preference cache, then
		// GetProvinceInfoTask. A fetched list is cached in preferences so later picks skip the
		// network.
		if(citysInfoList != null && citysInfoList.size()>0){
			getPidAndCid(provinceName, cityName);
		}else{
			String tempStr = MySharePreferenceHelper.getCitysList();
			if(tempStr != null && !"".equals(tempStr)){
				citysInfoList = mGson.fromJson(tempStr, new TypeToken<List<ProvinceInfo>>(){}.getType());
				getPidAndCid(provinceName, cityName);
			}else{
				GetProvinceInfoTask task = new GetProvinceInfoTask(this);
				task.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
					@Override
					public void onResult(boolean isSuccess, String data) {
						// A failed or empty response leaves both ids at -1, so Finish saves
						// nothing.
						if(isSuccess && data != null && !data.equals("")){
							MySharePreferenceHelper.setCitysList(data);
							citysInfoList = mGson.fromJson(data, new TypeToken<List<ProvinceInfo>>(){}.getType());
							getPidAndCid(provinceName, cityName);
						}
					}
				});
				task.execute();
			}
		}		
		
		
	}
	private void getPidAndCid(String provinceName, String cityName){
		// Linear search by name. A province match sets the province id and then scans its cities,
		// returning at the first matching city name. If the city is not found, the province id
		// stays set and the city id stays -1, so saveInfo sends nothing.
		if(citysInfoList != null && citysInfoList.size()>0){
			for (int i = 0; i < citysInfoList.size(); i++) {
				ProvinceInfo tempProince = citysInfoList.get(i);
				if(provinceName.equals(tempProince.getPname())){
					mProvinceId = tempProince.getPid();
					List<CityInfo> tempCitys = tempProince.getPcitys();
					if(tempCitys != null && tempCitys.size()>0){
						for (int j = 0; j < tempCitys.size(); j++) {
							CityInfo citysInfo = tempCitys.get(j);
							if(cityName.equals(citysInfo.getCname())){
								mCityId = citysInfo.getCid();
								return;
							}
						}
					}
				}
			}
		}
		
		
	}

	
	
}
