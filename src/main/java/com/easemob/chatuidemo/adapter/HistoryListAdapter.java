/*
 * Renders a list of SearchListInfo results, one row per item, showing title, subtitle, author
 * names, creation time and comment count. getView inflates the detail row only for a new view,
 * caches its child views in a ViewHolder tag, then fills them from the item at that position. The
 * adapter keeps the caller's list reference, so getCount and the rows follow its current contents.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.SearchListInfo;
import com.galtedex.dianxin.utils.DateUtilsl;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * The caller's own list object, not a copy made here.
	 */
	private List<SearchListInfo> lists ;
	
	public HistoryListAdapter(Context context,List<SearchListInfo> lists){
		this.context = context;
		this.lists = lists;
		layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// New rows look up every child view once; recycled rows reuse the holder stored in their
		// tag.
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.activity_search_history_detail, null);
			holder.text_title = (TextView) convertView.findViewById(R.id.text_title);//标题
			holder.text_small_title = (TextView) convertView.findViewById(R.id.text_small_title);//副标题
			holder.text_authors = (TextView) convertView.findViewById(R.id.text_authors);//作者名字
			holder.text_create_time = (TextView) convertView.findViewById(R.id.text_create_time);//创建时间
			holder.text_comment_times = (TextView) convertView.findViewById(R.id.text_comment_times);//评论次数
			holder.imageview_audio = (ImageView) convertView.findViewById(R.id.imageview_audio);//是否有音频
			convertView.setTag(holder);
		}else{
			holder =  (ViewHolder) convertView.getTag();
		}
		holder.text_title.setText(lists.get(position).title);
		holder.text_small_title.setText(lists.get(position).sub_title);
		// Author nicknames are joined with commas and no spaces, e.g. authors A, B and C give
		// "A,B,C"; an empty author list leaves the text empty.
		String str_authors = "";
		for(int i=0;i<lists.get(position).authors.size();i++){
			if(i==0){
				str_authors = lists.get(position).authors.get(i).getNickname();
			}else{
				str_authors += ","+lists.get(position).authors.get(i).getNickname();
			}
		}
		holder.text_authors.setText(str_authors);
		// A new DateUtilsl is made for each row, and create_time is formatted through
		// getDateToString_Type2.
		DateUtilsl dateUtilsl = new DateUtilsl();
		holder.text_create_time.setText(dateUtilsl.getDateToString_Type2(lists.get(position).create_time));
		// String.valueOf turns the count into text before it is shown.
		holder.text_comment_times.setText(String.valueOf(lists.get(position).comment_times));
		
		return convertView;
	}
	
	class ViewHolder{
		TextView text_title;
		TextView text_small_title;
		TextView text_authors;
		TextView text_create_time;
		TextView text_comment_times;
		ImageView imageview_audio;
	}

}
