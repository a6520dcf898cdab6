/*
 * Binds TaskInfo records to process rows showing icon, name and a formatted memory size, and can
 * play a fade-out on the first row. Calling startAnimation sets isAnimation and asks the list to
 * rebind; the next getView for position 0 starts the loaded animation on that row's container and
 * attaches the listener. When the animation ends, the listener posts a message to mHandler 40 ms
 * later, and handling it clears isAnimation. The flag therefore stays set from the startAnimation
 * call until shortly after the fade ends, and startAnimation does nothing while it is set.
 */
package com.selnolia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolia.bean.TaskInfo;
import com.selnolia.clear.R;
import com.selnolia.util.Tool;

import java.util.List;

public class TaskInfoAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<TaskInfo> mAppInfos = null;
	private LayoutInflater mInflater = null;
	private boolean isCheck = true;
	private Animation animDownAlphaOut = null;
	Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// end the animation state shortly after the first row has faded
			mHandler.sendEmptyMessageDelayed(0, 40);
		}
	};
	/**
	 * A Handler built with no looper argument uses the creating thread's looper, so the flag is
	 * cleared on that thread after the delay.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			isAnimation = false;
		}
	};
	/**
	 * True from startAnimation until mHandler clears it; getView only animates row 0 while it is
	 * true.
	 */
	boolean isAnimation = false;
	public TaskInfoAdapter(Context context, List<TaskInfo> mAppInfos) {
		super();
		this.mContext = context;
		this.mAppInfos = mAppInfos;
		mInflater = LayoutInflater.from(mContext);
		// One Animation instance is loaded here and shared by every start, so the listener and
		// timing belong to the adapter, not to a row.
		animDownAlphaOut = AnimationUtils.loadAnimation(context, R.anim.market_down_alpha_out_anims);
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_process_list_item,
					null);
			holder.imageview_process_app_logo = (ImageView) convertView
					.findViewById(R.id.imageview_process_app_logo);
			holder.checkbox_process_app = (CheckBox) convertView
					.findViewById(R.id.checkbox_process_app);
			holder.txt_app_name = (TextView) convertView
					.findViewById(R.id.txt_app_name);
			holder.txt_app_size_value = (TextView) convertView
					.findViewById(R.id.txt_app_size_value);
			holder.all_li = (ViewGroup) convertView
					.findViewById(R.id.imageview_process_app_li);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TaskInfo mAppInfo = mAppInfos.get(position);
		
		holder.imageview_process_app_logo.setBackgroundDrawable(mAppInfo.getIcon());
		holder.txt_app_name.setText(mAppInfo.getName());
		// The long literal makes the product long, so large memory values cannot overflow int; for
		// example 2048 becomes 2097152 before Tool.toSize formats it.
		holder.txt_app_size_value.setText(Tool.toSize(mAppInfo.getMemory() * 1024L));
		
		// While isAnimation stays true, every rebind of position 0 clears and restarts the fade
		// from the beginning, which also delays the end callback that clears the flag.
		if(position == 0 && isAnimation){
			holder.all_li.clearAnimation();
			holder.all_li.startAnimation(animDownAlphaOut);
			animDownAlphaOut.setAnimationListener(mAnimationListener);
		}
		return convertView;
	}
	
	/**
	 * The guard stops a second call from restarting the run; notifyDataSetChanged makes the list
	 * call getView again so row 0 can start the fade.
	 */
	public void startAnimation(){
		if(!isAnimation){
			isAnimation = true;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Caches one row's child views, including all_li, the container that the fade animation runs
	 * on.
	 */
	class ViewHolder {
		ImageView imageview_process_app_logo = null;
		CheckBox checkbox_process_app = null;// 选择框
		TextView txt_app_name = null;// 名称
		TextView txt_app_size_value = null;// 大小
		ViewGroup all_li = null;
	}
}
