/*
 * Binds a list of FileInfo records to list rows, showing each entry's name, its own icon or the
 * launcher icon when it has none, and a checked or unchecked box background chosen from its check
 * flag. getView inflates a row only when no recycled view is offered, caches that row's child
 * views in a ViewHolder stored as the row's tag, and then refills the holder for the requested
 * position. The list given to the constructor is kept by reference and read on every call to
 * getCount and getView.
 */
package com.selnolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolia.bean.FileInfo;
import com.selnolia.clear.R;

import java.util.List;

public class ApkFileMgrdapter extends BaseAdapter{
	private Context mContext = null;
	private List<FileInfo> mAppInfos = null;
	private LayoutInflater mInflater = null;
	private boolean isCheck = true;
	
	public ApkFileMgrdapter(Context mContext,List<FileInfo> mAppInfos) {
		super();
		this.mContext = mContext;
		this.mAppInfos = mAppInfos;

		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// The count is the held list's current size, so a caller that changes that list changes
		// the count without creating a new adapter.
		return mAppInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means no recycled row is available, so a row is inflated and its
		// child views are looked up once here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_apk_file_list_item,null);
			holder.imageview_process_app_logo = (ImageView) convertView
					.findViewById(R.id.imageview_process_apk_logo);
			holder.checkbox_process_app = (ImageView) convertView
					.findViewById(R.id.checkbox_process_apk);
			holder.txt_app_name = (TextView) convertView
					.findViewById(R.id.txt_apk_name);
			holder.txt_app_size_value = (TextView) convertView
					.findViewById(R.id.txt_app_size_value);
			
			
			// The holder stored as the tag is what the else branch reads back, so recycled rows
			// skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FileInfo mAppInfo = mAppInfos.get(position);
		holder.txt_app_name.setText(mAppInfo.getName());
		
		// Rows are recycled, so both branches set the background; otherwise a reused row for an
		// item without an icon would keep the previous item's image.
		if (mAppInfo.getDrowIcon() != null) {
			holder.imageview_process_app_logo.setBackgroundDrawable(mAppInfo.getDrowIcon());
		} else {
			holder.imageview_process_app_logo.setBackgroundResource(R.drawable.ic_launcher);
		}
		// The check box is an ImageView, so its checked look is only a background picked from the
		// item's flag on each bind.
		if (mAppInfo.isCheck()) {
			holder.checkbox_process_app.setBackgroundResource(R.drawable.img_listview_item_check_select_bg);
		} else {
			holder.checkbox_process_app.setBackgroundResource(R.drawable.img_listview_item_check_bg);
		}
		return convertView;
	}
	
	public class ViewHolder{
		 ImageView imageview_process_app_logo = null;
		 public ImageView checkbox_process_app = null;//选择框
		 TextView txt_app_name = null;//名称
		 TextView txt_app_size_value = null;//大小
	}


}
