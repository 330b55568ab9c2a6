/*
 * List adapter that shows each string of a search-history array as one row. It inflates the row
 * layout only for a new view and keeps the row's TextView in a holder stored as the view tag, so
 * recycled rows skip the lookup.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtedex.dianxin.R;

public class HistoryAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Count and row text are always read from whatever array this field holds at the time of the
	 * call.
	 */
	public String[] history_arr;
	
	public HistoryAdapter(Context context,String[] history_arr) {
		this.context = context;
		this.history_arr = history_arr;
		layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return history_arr.length;
	}

	@Override
	public Object getItem(int position) {
		return history_arr[position];
	}
	
	@Override
	public long getItemId(int position) {
		// A row's id is simply its position.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.activity_search_history_content, null);
			holder.text_search_content = (TextView) convertView.findViewById(R.id.text_search_content);
			convertView.setTag(holder);
		}else{
			// A recycled row already carries the holder that was attached when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.text_search_content.setText(history_arr[position]);
		return convertView;
	}
	
	class ViewHolder{
		TextView text_search_content;
	}

}
