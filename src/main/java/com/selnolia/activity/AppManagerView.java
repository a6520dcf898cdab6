/*
 * Lists the installed user apps and uninstalls the ones the user ticks. initData shows a spinning
 * image and passes this object to TaskInfoProvider.getAPP. appHandler's GET_USER_APP_FINISH case
 * then takes the List<TaskInfo> from msg.obj, hides the spinner and binds a new adapter over that
 * list. Taps toggle an entry's check flag and keep mDeleteTask in step with it, so the two lists
 * share the same entries. The clear button opens DeleteAPKDialog, whose OK runs "pm uninstall" for
 * each selected package on a worker thread and removes each entry that succeeds from mAppInfos
 * through a handler on the UI thread.
 */
package com.selnolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolia.adapter.AppManageAdapter;
import com.selnolia.bean.TaskInfo;
import com.selnolia.clear.R;
import com.selnolia.util.SoundTool;
import com.selnolia.util.TaskInfoProvider;

import java.util.ArrayList;
import java.util.List;

public class AppManagerView {
	/**
	 * Reassigned by initData, so toasts and the dialog use the activity passed most recently.
	 */
	private Activity mContext = null;
	private View mAppmanagerView = null;

	private ImageView mRoundProgressBar_view = null;
	public ListView mGridview_process_app = null;
	public Button mButton_app_manager_clear = null;
	private TextView txt_app_manager = null;
	private TaskInfoProvider infoProvider = null;
	public List<TaskInfo> mAppInfos = new ArrayList<TaskInfo>();// 用户程序集合
	/**
	 * Entries ticked for removal; the item click listener keeps this list in step with each
	 * entry's isCheck flag and checks contains first, so an entry is never added twice.
	 */
	public List<TaskInfo>mDeleteTask=new ArrayList<TaskInfo>();
	/**
	 * Null until GET_USER_APP_FINISH arrives; the click listener and the dialog handler call
	 * notifyDataSetChanged on it.
	 */
	private AppManageAdapter mAppAdapter = null;
	private CheckBox checkbox_process_app = null;
	public int positionTag;

	private RelativeLayout mRealtive_anim = null;
	private ImageView mImageView_anim = null;
	/**
	 * Loaded once here and restarted on the overlay image by showProgressDialog.
	 */
	private Animation rebotAnimation;

	public AppManagerView(Activity context) {
		mContext = context;

		rebotAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.img_clearing_anim);
		infoProvider = new TaskInfoProvider(mContext);
		initView();
	}

	/**
	 * position indexes mAppInfos directly, which holds because the adapter is built over that same
	 * list. Example: tapping row 2 sets its flag and adds it to mDeleteTask, and tapping it again
	 * clears both.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TaskInfo mAppInfo = mAppInfos.get(position);
			if (mAppInfo.isCheck()) {
				mAppInfo.setCheck(false);
				if(mDeleteTask.contains(mAppInfo)){
					mDeleteTask.remove(mAppInfo);
				}
				
			} else {
				mAppInfo.setCheck(true);
				if (!mDeleteTask.contains(mAppInfo)) {
					mDeleteTask.add(mAppInfo);
				}
				
			}
			// Redraws the rows so the checkbox shows the new flag.
			mAppAdapter.notifyDataSetChanged();
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With nothing ticked only a toast appears, so the dialog always opens with a count of
			// at least one in its title.
			if(mDeleteTask.size()<=0){
				String toast = mContext.getResources().getString(
						R.string.txt_select_del_app);
				showToast(toast);
			}else{
				new DeleteAPKDialog(mContext).show();
			}
			
		}
	};
	
	/**
	 * Stops the spin and hides the overlay; the inverse of showProgressDialog.
	 */
	private void dismisDialog(){
		mImageView_anim.clearAnimation();
		mRealtive_anim.setVisibility(View.INVISIBLE);
	}
	
	private void showProgressDialog(){
		mRealtive_anim.setVisibility(View.VISIBLE);
		// Clearing first makes the animation start over if it was already running.
		mImageView_anim.clearAnimation();
		mImageView_anim.startAnimation(rebotAnimation);
	}

	public View getAppManagerView() {
		return mAppmanagerView;
	}

	public int getPositionTag() {
		return positionTag;
	}

	/**
	 * Call after construction; the list stays empty until a result reaches appHandler.
	 */
	public void initData(Activity context) {
		mContext = context;
		showProgressDialog();
			infoProvider.getAPP(mContext, AppManagerView.this);

	}

	/**
	 * Runs from the constructor; the listeners and handlers use every view field set here, so this
	 * must come before any of them can fire.
	 */
	public void initView() {
		mAppmanagerView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_software_manage_view, null);
		mRoundProgressBar_view = (ImageView) mAppmanagerView
				.findViewById(R.id.roundProgressBar_view);
		mGridview_process_app = (ListView) mAppmanagerView
				.findViewById(R.id.gridview_process_app_mgr);
		mButton_app_manager_clear = (Button) mAppmanagerView
				.findViewById(R.id.button_app_manager_clear);
		txt_app_manager = (TextView) mAppmanagerView
				.findViewById(R.id.txt_app_manager);
		mGridview_process_app.setOnItemClickListener(itemClickListener);
		mButton_app_manager_clear.setOnClickListener(clickListener);
		
		mRealtive_anim = (RelativeLayout)mAppmanagerView.findViewById(R.id.relative_anim);
		mImageView_anim = (ImageView)mAppmanagerView.findViewById(R.id.imageview_anim);
	}

	public void setPositionTag(int positionTag) {
		this.positionTag = positionTag;
	}
	

	/**
	 * Confirmation dialog for the current mDeleteTask; its own mContext field shadows the outer
	 * one and holds the context it was built with.
	 */
	class DeleteAPKDialog extends Dialog {
		private Context mContext = null;
		private TextView txt_dialog_title = null;
		private Button button_delete_ok = null;
		private Button button_delete_cancle = null;
		/**
		 * OK shows the success toast at once, before any uninstall has run, and then hands the
		 * work to a thread; Cancel closes the dialog and leaves the selection as it was.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v.getId() == R.id.button_delete_ok) {
					String txt_unstall_success = mContext.getResources()
							.getString(R.string.txt_unstall_success);
					String txt_unstall = mContext.getResources().getString(
							R.string.txt_inunstall_app_btn);
					String txt_apks = mContext.getResources().getString(
							R.string.txt_delete_apks);
					// The count is read here, before mDeleteTask is cleared below, so the toast
					// shows how many were selected.
					String toast = txt_unstall_success + ",  " + txt_unstall
							+ "  " + mDeleteTask.size() + "  " + txt_apks;
					showToast(toast);
					// The worker walks its own copy. An empty selection means the next dialog
					// title and toast start from zero, and a second OK uninstalls nothing more;
					// an app left installed shows unchecked.
					final List<TaskInfo> deleteTask = new ArrayList<TaskInfo>(mDeleteTask);
					for (TaskInfo task : deleteTask) {
						task.setCheck(false);
					}
					mDeleteTask.clear();
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Runs off the UI thread, so each uninstalled entry leaves the list on
							// the UI thread, through SHOW_DIALOG_DATA to mDiaHander, and
							// DISMISS_DIALOG follows.
							for(int i=0;i<deleteTask.size();i++){
								TaskInfo mAppInfo=deleteTask.get(i);
								if (silenceUnintall(mAppInfo.getPackageName())) {
									mDiaHander.obtainMessage(SHOW_DIALOG_DATA, mAppInfo).sendToTarget();
								}
							}
							
							mDiaHander.sendEmptyMessage(DISMISS_DIALOG);
						}
					}).start();
				} else if (v.getId() == R.id.button_delete_cancle) {
					// Focus goes back to the clear button so key navigation resumes there.
					DeleteAPKDialog.this.dismiss();
					mButton_app_manager_clear.requestFocus();
				}
			}
		};

		/**
		 * DISMISS_DIALOG must run on the UI thread because it touches the adapter and focus.
		 */
		private Handler mDiaHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DISMISS_DIALOG:
					mAppAdapter.notifyDataSetChanged();
					DeleteAPKDialog.this.dismiss();
					mButton_app_manager_clear.requestFocus();
					break;
				case SHOW_DIALOG:
					showProgressDialog();
					break;
				case SHOW_DIALOG_DATA:
					mAppInfos.remove(msg.obj);
					// Each message redraws at once, so rows vanish one at a time as pm finishes
					// each package.
					mAppAdapter.notifyDataSetChanged();

					break;

				default:
					break;
				}
			}
		};

		public DeleteAPKDialog(Context context) {
			super(context);
			mContext = context;
		}

		public DeleteAPKDialog(Context context, int theme) {
			super(context, theme);
			mContext = context;
		}

		/**
		 * Runs "pm uninstall", waits for it and closes its streams. False when it cannot be run, and
		 * the caller then keeps the entry in mAppInfos.
		 */
		private boolean silenceUnintall(String packageName) {
			try {
				// The arguments go to pm as an array with no shell in between, so the package name
				// stays one argument; waitFor blocks this worker until pm exits.
				final String[] args = { "pm", "uninstall", packageName };
				Process process = new ProcessBuilder(args).start();
				process.waitFor();
				process.destroy();
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Only ACTION_DOWN plays the key sound, so a press sounds once and not again on
			// release; the event still goes on to default dispatch so the buttons respond.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				SoundTool.soundKey(event.getKeyCode());
			}
			return super.dispatchKeyEvent(event);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A transparent window background lets the layout's own shape show.
			this.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			this.setContentView(R.layout.layout_dialog_delete);

			txt_dialog_title = (TextView) this
					.findViewById(R.id.txt_dialog_title);

			button_delete_ok = (Button) this
					.findViewById(R.id.button_delete_ok);
			button_delete_cancle = (Button) this
					.findViewById(R.id.button_delete_cancle);

			button_delete_ok.setOnClickListener(clickListener);
			button_delete_cancle.setOnClickListener(clickListener);

			// Cancel gets focus first, so pressing the select key right away does not uninstall
			// anything.
			button_delete_cancle.requestFocus();
			// The count is the selection size when the dialog is created; with three apps ticked,
			// the title reads the first string, then 3, then the second string.
			String txt_unstall_app_btn = AppManagerView.this.mContext.getResources().getString(
					R.string.txt_inunstall_app);
			String txt_inunstall_app_num = AppManagerView.this.mContext.getResources().getString(
					R.string.txt_inunstall_app_num);
			txt_dialog_title.setText(txt_unstall_app_btn + "  "
					+ mDeleteTask.size() + "  " + txt_inunstall_app_num);

		}

	}
	
	/**
	 * appHandler handles GET_USER_APP_FINISH, and the dialog's handler handles the other codes.
	 */
	public static final int GET_USER_APP_FINISH = 0;
	public static final int DISMISS_DIALOG = 1;
	public static final int SHOW_DIALOG = 2;
	public static final int SHOW_DIALOG_DATA = 3;
	
	public Handler appHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_USER_APP_FINISH:
				// The provider's list becomes mAppInfos itself, replacing the earlier list.
				List<TaskInfo> tlist = (List<TaskInfo>) msg.obj;
				dismisDialog();
				mAppInfos=tlist;
				// A new adapter is built on each load, so mAppAdapter always wraps the current
				// mAppInfos.
				mAppAdapter = new AppManageAdapter(mContext,mAppInfos);
				mGridview_process_app.setAdapter(mAppAdapter);
				break;
			default:
				break;
			}
		};

	};
	
	/**
	 * Inflates the custom toast layout and anchors it at bottom center, offset 140 horizontally
	 * and 50 vertically.
	 */
	public void showToast(String toast) {
		Toast mToast = new Toast(mContext);
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 140, 50);
		mToast.setDuration(Toast.LENGTH_SHORT);
		View mView = mContext.getLayoutInflater().inflate(R.layout.layout_toast, null);
		TextView mTextView = (TextView) mView.findViewById(R.id.txt_message);
		mTextView.setText(toast);
		mToast.setView(mView);
		mToast.show();
	}
}
