/*
 * Shows the signed-in user's profile, read from the UserInfo JSON kept in shared preferences, and
 * opens a separate edit screen for each text field. Each edit screen gets the text currently on
 * display. onResume reloads the text from preferences, so values an edit screen stored appear on
 * return. To change the avatar or the background, a popup offers camera or gallery, and the chosen
 * image goes to the system crop activity. The cropped bitmap is then shown and saved through
 * GetPhotoFrom4. isChoseHeadImg tells each of these steps which of the two pictures is being
 * changed.
 */
package com.galtedex.dianxin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.helper.SDcardHelper;
import com.galtedex.dianxin.utils.CircleImageView;
import com.galtedex.dianxin.utils.GetPhotoFrom4;
import com.galtedex.dianxin.utils.StringUtils;

import java.io.File;

public class PersonDataActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Clickable rows. Each is registered with this activity as its listener, and onClick tells
	 * them apart by view id.
	 */
	RelativeLayout mChoseHeadImg;
	RelativeLayout mChoseBackImg;
	RelativeLayout mEditNick;
	RelativeLayout mEditSix;
	RelativeLayout mEditMineQianming;
	RelativeLayout mEditAddress;
	RelativeLayout mEditJob;
	
	CircleImageView mAvatarImage;
	/**
	 * Display views filled from the stored UserInfo. Their current text is also what onClick
	 * passes to the edit screens.
	 */
	TextView mNickText;
	TextView mSexText;
	TextView mQianMingText;
	TextView mAddressTextP;
	TextView mAddressTextC;
	TextView mDianxinNumText;
	TextView mProfessionText;
	ImageView mBackGroundImg;
	
	Gson mGson = new Gson();
	
	/**
	 * File name inside SDcardHelper's temp dir. The camera writes its photo here, and the
	 * FROM_CAMERA result reads the same path back, so the two uses must match.
	 */
	private static final String USER_TEMP_ICON_NAME = "user_icon.jpg";

	// 拍照
	private static final int FROM_CAMERA = 1;

	// 相册选择
	private static final int FROM_GALLERY = 2;

	/**
	 * Request codes that tell the three results apart in onActivityResult. Camera and gallery
	 * results both lead into the IMAGE_CROP request.
	 */
	private static final int IMAGE_CROP = 3;
	/**
	 * Set when the popup is opened and read only when the crop result arrives. It decides whether
	 * the bitmap goes to the avatar or the background, and which one saveImageView stores.
	 */
	boolean isChoseHeadImg = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_data);
		// The back row is wired here rather than in registerUIAction; tapping it finishes without
		// any save.
		initBack();
	}

	@Override
	void bindUIViews() {
		mChoseHeadImg = (RelativeLayout)findViewById(R.id.person_data_touxiang);
		mChoseBackImg = (RelativeLayout)findViewById(R.id.person_data_touxiang_beijing);
		mEditNick = (RelativeLayout)findViewById(R.id.person_data_nicheng);
		mEditSix = (RelativeLayout)findViewById(R.id.person_data_xibie);
		mEditMineQianming = (RelativeLayout)findViewById(R.id.person_data_gexing_qianming);
		mEditAddress = (RelativeLayout)findViewById(R.id.person_data_address);
		mEditJob = (RelativeLayout)findViewById(R.id.person_data_zhiye);
		
		mAvatarImage = (CircleImageView)findViewById(R.id.home_person_dianji_xian_yi);
		mNickText = (TextView)findViewById(R.id.home_person_dianji_xian_si);
		mSexText = (TextView)findViewById(R.id.home_person_dianji_xian_wu);
		mQianMingText = (TextView)findViewById(R.id.home_person_dianji_xian_liu);
		mAddressTextP = (TextView)findViewById(R.id.home_person_address_pid);
		mAddressTextC = (TextView)findViewById(R.id.home_person_address_cid);
		mDianxinNumText = (TextView)findViewById(R.id.home_person_dianji_xian_san);
		mProfessionText = (TextView)findViewById(R.id.home_person_dianji_xian_ba);
		mBackGroundImg = (ImageView)findViewById(R.id.home_person_dianji_xian_er);
		// Passing true also loads the avatar and background images; onResume passes false.
		loadOldValue(true);
		
	}

	@Override
	void registerUIAction() {
		mChoseHeadImg.setOnClickListener(this);
		mChoseBackImg.setOnClickListener(this);
		mEditNick.setOnClickListener(this);
		mEditSix.setOnClickListener(this);
		mEditMineQianming.setOnClickListener(this);
		mEditAddress.setOnClickListener(this);
		mEditJob.setOnClickListener(this);
	}
	private void loadOldValue(boolean isUpdateImg){
		// When the stored JSON parses to null, every view is left as it is.
		UserInfo historyUserInfo = mGson.fromJson(MySharePreferenceHelper.getUserInfo(), UserInfo.class)	;
		if(historyUserInfo != null){
			if(isUpdateImg){
				// A null original image URL is passed as an empty string to setUserAvatar.
				StringUtils.setUserAvatar(this, 
						historyUserInfo.getAvatar().getOriginalImg()==null?"":historyUserInfo.getAvatar().getOriginalImg(), mAvatarImage);
				StringUtils.setUserBgThumb(this, historyUserInfo.getBanner(), mBackGroundImg);
			}

			
			
			mDianxinNumText.setText(historyUserInfo.getNumber());
			mNickText.setText(historyUserInfo.getNickname()==null?"未设置":historyUserInfo.getNickname());
			mSexText.setText(getSexText(historyUserInfo.getGender()));
			mQianMingText.setText(historyUserInfo.getBio());
			// The address shows if either name is non-empty. For example, a province name with a
			// null city shows the province and an empty city.
			if((historyUserInfo.getProvince_name() != null && !historyUserInfo.getProvince_name().equals(""))
					|| (historyUserInfo.getCity_name() != null && !historyUserInfo.getCity_name().equals(""))){
				String provinceName = historyUserInfo.getProvince_name()==null?"":historyUserInfo.getProvince_name();
				String cityName = historyUserInfo.getCity_name()==null?"":historyUserInfo.getCity_name();
				mAddressTextP.setText(provinceName);
				mAddressTextC.setText(cityName);
			}else{
				mAddressTextC.setText("未设置");
				mAddressTextP.setText("");
			}
			
			mProfessionText.setText(historyUserInfo.getProfession()==null?"未设置":historyUserInfo.getProfession());
			
		}
	}
	/**
	 * Maps the stored gender code: "male" gives 男, "famale" gives 女, and anything else, null
	 * included, gives 未设置. Calling equals on the literal keeps null from throwing.
	 */
	private String getSexText(String typeStr){
		String returnStr = "未设置";
		if("male".equals(typeStr)){
			returnStr ="男";
		}else if("famale".equals(typeStr)){
			returnStr = "女";
		}
		return returnStr;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads text only. A drawable set by setPicToView after a crop stays on screen instead
		// of being reloaded from stored data.
		loadOldValue(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both picture rows open the same popup. The flag is set first so that the later crop
		// result knows its target.
		case R.id.person_data_touxiang:
			isChoseHeadImg = true;
			UserChoseImageHeadActivity headPopup =new UserChoseImageHeadActivity(this);
			headPopup.showAtLocation((View) findViewById(R.id.person_data_touxiang),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.person_data_touxiang_beijing:
			isChoseHeadImg = false;
			UserChoseImageHeadActivity backPopup =new UserChoseImageHeadActivity(this);
			backPopup.showAtLocation((View) findViewById(R.id.person_data_touxiang),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.person_data_nicheng:
			// Each edit screen gets the displayed text, including the 未设置 placeholder, which the
			// nickname screen treats as empty.
			startActivity(new Intent(this,PersonDataEditTextNickNameActivity.class).putExtra("nickName", mNickText.getText().toString()));
			break;
		case R.id.person_data_xibie:
			startActivity(new Intent(this,PersonDataEditTextSexActivity.class).putExtra("sex", 
					mSexText.getText().toString()));
			break;
		case R.id.person_data_gexing_qianming:
			startActivity(new Intent(this,PersonDataEditTextQianMingActivity.class).putExtra("qianMing", mQianMingText.getText().toString()));
			break;
		case R.id.person_data_address:
			Intent itAddress = new Intent(this,PersonDataEditTextAddressActivity.class);
			// getText is guarded for null, so a missing value is passed on as an empty string.
			itAddress.putExtra("address_p", mAddressTextP.getText()==null?"":mAddressTextP.getText().toString());
			itAddress.putExtra("address_c", mAddressTextC.getText()==null?"":mAddressTextC.getText().toString());
			startActivity(itAddress);
			break;
		case R.id.person_data_zhiye:
			startActivity(new Intent(this,PersonDataEditTextZhiYeActivity.class).putExtra("zhiYe", 
					mProfessionText.getText().toString()));
			break;
		default:
			break;
		}
	}
	/**
	 * 设置头像  更换
	 */
	class UserChoseImageHeadActivity extends PopupWindow implements OnClickListener{
		private Button mChoseBtn;
		private ImageView mCameraImg;
		private TextView mCanelTxt;
		private Context context;
		private View mPop;

		/**
		 * Inflates the chooser layout and makes the popup fill the screen over a tinted
		 * ColorDrawable background. Being focusable lets it take input.
		 */
		public UserChoseImageHeadActivity(Context context) {
			this.context = context;

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPop = inflater.inflate(R.layout.activity_chose_user_icon_popuwind, null);

			mChoseBtn = (Button) mPop.findViewById(R.id.user_chose_album);
			mCameraImg = (ImageView)mPop.findViewById(R.id.user_camera_img);
			mCanelTxt = (TextView)mPop.findViewById(R.id.user_info_canel);
			mChoseBtn.setOnClickListener(this);
			mCameraImg.setOnClickListener(this);
			mCanelTxt.setOnClickListener(this);
			
			setContentView(mPop);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			setBackgroundDrawable(dw);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_info_canel:
				dismiss();
				break;
			case R.id.user_camera_img:
				chooseImage(true);
				dismiss();
				break;
			case R.id.user_chose_album:
				chooseImage(false);
				dismiss();
				break;
			default:
				break;
			}
		}
	}
	private void  initBack(){
		RelativeLayout mRelativeLayout = (RelativeLayout)findViewById(R.id.top_left_id);
		mRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	//图片选择
	private void chooseImage(boolean isCamera){
		// The "output" extra sends the camera photo to the temp file. The FROM_CAMERA branch
		// therefore reads that file rather than the result intent.
		if (isCamera) {
			// 相机拍照
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra("output",
					Uri.fromFile(new File(SDcardHelper.getTempDir(), USER_TEMP_ICON_NAME)));
			startActivityForResult(getImageByCamera, FROM_CAMERA);
		} else {
			// 相册选择
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			// Asks for any openable image content; the chosen URI comes back as the result's data.
			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			getImage.setType("image/*");
			startActivityForResult(getImage, FROM_GALLERY);
		}
	}
	/**
	 * Opens the system crop activity on the given image; its result arrives as IMAGE_CROP.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");

		/**
		 * 由于Android在4.4之后Intent.ACTION_GET_CONTENT这个意图得到的不再是一个如
		 * file://mnt/sdcard/photo/image.jpg这样的Uri，而是一个经过封装的Uri，
		 * content://com.android.providers.media.documents/document/image:45768
		 * 这样的Uri。所以需要对含有document的Uri进行转化。解决在4.4手机上无法裁剪的问题
		 */
		if (Build.VERSION.SDK_INT >= 19) {
			// On API 19 and above, GetPhotoFrom4 resolves the URI to a file path, which is wrapped
			// again as a file URI for the crop intent.
			String url = GetPhotoFrom4.getInstance().getPath(this, uri);
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// Asks for a 1:1 crop scaled to 150 by 150.
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// return-data asks for the bitmap inline in the result extras under "data", which is the
		// key setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_CROP);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled picker, are ignored; the super call
		// still runs.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FROM_CAMERA:
				File file = new File(SDcardHelper.getTempDir(), USER_TEMP_ICON_NAME);
				startPhotoZoom(Uri.fromFile(file));
				break;
			case FROM_GALLERY:
				// A gallery result carries its URI in data.getData().
				startPhotoZoom(data.getData());
				break;
			case IMAGE_CROP:
				// A crop result with no intent is skipped.
				if (data != null)
					setPicToView(data);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void setPicToView(Intent picdata) {
		// Takes the bitmap from the "data" extra and shows it on the view chosen by
		// isChoseHeadImg. It then passes the same flag to saveImageView so the helper stores the
		// matching picture.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			if(isChoseHeadImg){
				mAvatarImage.setImageDrawable(drawable);
			}else{
				mBackGroundImg.setImageDrawable(drawable);
			}
			//保存照片到本地文件
			GetPhotoFrom4.getInstance().saveImageView(this, photo,isChoseHeadImg);
		}
	}
}
