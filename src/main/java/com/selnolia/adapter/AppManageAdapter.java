/*
 * Binds a list of TaskInfo records to app-manager rows, showing each task's icon, its label and a
 * checked or unchecked box background from its check flag. getView inflates a row only when no
 * recycled view is offered, keeps that row's child views in a ViewHolder set as the row's tag, and
 * refills the holder for each position it is asked to show. The task list passed to the
 * constructor is kept by reference and read by getCount and getView.
 */
package com.selnolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolia.bean.TaskInfo;
import com.selnolia.clear.R;

import java.util.List;

public class AppManageAdapter extends BaseAdapter{
	private Context mContext = null;
	private List<TaskInfo> mAppInfos = null;
	private LayoutInflater mInflater = null;
	private boolean isCheck = true;
	
	public AppManageAdapter(Context mContext,List<TaskInfo> mAppInfos) {
		super();
		this.mContext = mContext;
		this.mAppInfos = mAppInfos;

		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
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
		// With no recycled row to reuse, a row is inflated from the app-manager layout and its
		// child lookups happen only this once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_app_mgr_list_item,null);
			holder.imageview_process_app_logo = (ImageView) convertView
					.findViewById(R.id.imageview_process_app_mgr_logo);
			holder.checkbox_process_app = (ImageView) convertView
					.findViewById(R.id.checkbox_process_app_mgr);
			holder.txt_app_name = (TextView) convertView
					.findViewById(R.id.txt_app_mgr_name);
			holder.txt_app_size_value = (TextView) convertView
					.findViewById(R.id.txt_app_mgr_size_value);
			
			
			// Later binds of this row read the holder back from the tag instead of searching the
			// view tree again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TaskInfo mTaskInfo = mAppInfos.get(position);
		// The icon is set straight from the task with no fallback image, so whatever getIcon
		// returns becomes the background.
		holder.imageview_process_app_logo.setBackgroundDrawable(mTaskInfo.getIcon());
		// The label is turned into a String before display; a task whose label is null would throw
		// at this call.
		holder.txt_app_name.setText(mTaskInfo.getLabelName().toString());
		// The box's look is swapped on every bind because a recycled row may still show the
		// previous task's state.
		if (mTaskInfo.isCheck()) {
			holder.checkbox_process_app.setBackgroundResource(R.drawable.img_listview_item_check_select_bg);
		} else {
			holder.checkbox_process_app.setBackgroundResource(R.drawable.img_listview_item_check_bg);
		}
		return convertView;
	}
	
	/**
	 * Holds one row's child views; it is created once per inflated row and reused for every task
	 * that row later shows.
	 */
	public class ViewHolder{
		 ImageView imageview_process_app_logo = null;
		 public ImageView checkbox_process_app = null;//选择框
		 TextView txt_app_name = null;//名称
		 TextView txt_app_size_value = null;//大小
	}


}
