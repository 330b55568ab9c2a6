/*
 * Shows an array of search history strings, one TextView row per entry, inflated from
 * activity_search_history_content.
 */
package com.galtedex.dianxin.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtedex.dianxin.R;

public class HistoryAdapter extends BaseAdapter{

	
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Public and read afresh by getCount and getView, so an array assigned here is used the next
	 * time the list queries the adapter.
	 */
	public String[] history_arr;

	
	
	public HistoryAdapter(Context context, String[] history_arr){
		this.context = context;
		this.history_arr = history_arr;
		layoutInflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		
		// history_arr has to be non-null; an empty array gives an empty list.
		return history_arr.length;
	}

	@Override
	public Object getItem(int position) {
		
		// Unlike getItemId, returns the history string itself.
		return history_arr[position];
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A holder is created on every call; for a recycled row it is replaced by the one stored
		// in the tag.
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			
			convertView = layoutInflater.inflate(R.layout.activity_search_history_content, null);
			holder.text_search_content = (TextView) convertView.findViewById(R.id.text_search_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();	
		}
		
		holder.text_search_content.setText(history_arr[position]);
		
		return convertView;
		
	}
	
	class ViewHolder{

		TextView text_search_content;
		
		
	}

}
