/*
 * Side-menu header that inflates residemenu_info into itself, then binds the avatar and the name.
 * Tapping the avatar opens PersonDataActivity, the collection entry opens CollectionActivity, and
 * the follow-dynamics entry opens AttentionDynamicsActivity. All three start from the context
 * given to the constructor, which the click listeners keep.
 */
package com.galtedex.dianxin.leftmenu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.activity.AttentionDynamicsActivity;
import com.galtedex.dianxin.activity.CollectionActivity;
import com.galtedex.dianxin.activity.PersonDataActivity;
import com.galtedex.dianxin.utils.CircleImageView;

public class ResideMenuInfo extends LinearLayout{

	private CircleImageView iv_icon;
	private TextView tv_username;
	
	private LinearLayout mCollection;
	private LinearLayout mGuanZhuDongTai;

	public ResideMenuInfo(Context context) {
		super(context);
		initViews(context);
	}
	
	/**
	 * The icon must be a drawable resource id; it and the title are applied after inflation,
	 * because the views exist only then.
	 */
	public ResideMenuInfo(final Context context,int icon,String title,String dengji) {
		super(context);
		initViews(context);
		iv_icon.setImageResource(icon);
		tv_username.setText(title);
	}
	
	private void initViews(final Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children to it, which is why
		// the findViewById calls below can find them.
		inflater.inflate(R.layout.residemenu_info,this);
		iv_icon = (CircleImageView) findViewById(R.id.image_icon);
		tv_username = (TextView) findViewById(R.id.tv_username);
		
		mCollection = (LinearLayout)findViewById(R.id.collection_id);
		mGuanZhuDongTai = (LinearLayout)findViewById(R.id.guan_zhu_dong_tai);
		// Must run after the views are bound above, or the listeners would be set on null fields.
		initClick(context);

	}
	
	private void initClick(final Context context) {
		iv_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, PersonDataActivity.class));
			}
		});
		
		mCollection.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context,CollectionActivity.class);
				context.startActivity(in);
			}
		});
		
		mGuanZhuDongTai.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context,AttentionDynamicsActivity.class);
				context.startActivity(in);
			}
		});
		
	}
	
	/**
	 * Safe to call at any time after construction, because initViews always binds iv_icon first.
	 */
	public void setIcon(int icon){
		iv_icon.setImageResource(icon);
	}
	
	public void setTitle(String title){
		tv_username.setText(title);
	}
	
	public void setDengJi(String dengji){
	}
}
