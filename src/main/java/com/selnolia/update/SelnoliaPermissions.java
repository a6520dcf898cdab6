/*
 * Runs startup checks that end the app with a RuntimeException when they fail. The constructor
 * registers a broadcast receiver. Each public check can hash drawable resources on a background
 * thread and compare them with expected MD5 values, and then broadcasts a start action. A reply
 * carrying a boolean "result" extra unregisters the receiver and throws if the result is false.
 * Static helpers report whether Build.MODEL appears in one of several model lists.
 */
package com.selnolia.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
	 使用说明：
		    在程序启动最开始调用
		        SelnoliaPermissions permissions =new SelnoliaPermissions(this);
                //不检测图片MD5
                permissions.checkPermissionsByUI(this,null,null);
                //检测图片MD5
                permissions.checkPermissionsByUI(this,id,md5);
                
                //只检测图片MD5，没有对Model做检测
                permissions.checkPermissionsOnlyPictrue(this,id,md5);
 */
public class SelnoliaPermissions {
	private Context mContext = null;
	private BroadcastReceiver mReceiver = null;
	private Handler mHandler = null;


	public SelnoliaPermissions(Context mContext) {
		super();
		this.mContext = mContext;
		initData();
	}
	
	private static final String APKRESULTACTON="selnolia.apk.start.check.action";
	private static final String APKBACKACTON="selnolia.apk.result.action";
	private boolean isFramework=false;
	private static final String[] USEMODEL = { "SELNOLIA_X9", "TV_BOX", "SELNOLIA_X8",
			"EGREAT_A9", "OCKEL_NEBULA", "Nexus 10", "SELNOLIA_D1","Lus800","SELNOLIA_X1","Pavo M9","KIUI-S3368",
			"ZD_918","G-X1","SELNOLIA_X6","SELNOLIA_X6 Pro","SELNOLIA_X5","SELNOLIA_X5 Pro"
			};
	public static final String[] MSTAR_MODEL = { "SELNOLIA_X8",
		    "SELNOLIA_X9","EGREAT_A9","OCKEL_NEBULA", "TV_BOX","Nexus 10", "Pavo M9"
    };
	
	public static final String[] H3_MODEL = { "SELNOLIA_X1","ZD_918","G-X1"
    };
	
	public static final String[] RK_MODEL = { "SELNOLIA_X6","SELNOLIA_X6 Pro"
    };
    
    public static final String[] MLOGIC_MODEL = { "SELNOLIA_X5","SELNOLIA_X5 Pro"
   };
	private static final String[] UIAPP = { "com.selnolia.ui","com.selnolia.ui.dvb", "com.egreat.ui","com.selnolia.projector.ui",
			"com.selnolia.h3.ui","com.kaiboerimgo.gl.kiui7","com.selnolia.ziui5" };
	private static final int RESULTDATA =0;
	/**
	 * RESULTDATA is the handler message code; RESULTDATAOUTTIMTE is its delay in milliseconds, so
	 * the message fires 5 seconds after a check is sent unless a reply removes it first.
	 */
	private static final int RESULTDATAOUTTIMTE =5000;
	/**
	 * The hash input is the PNG re-encoding of the decoded bitmap, so the MD5 depends on its
	 * pixels and the encoder's output, not on the bytes of the resource file.
	 */
	private static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Build.MODEL must equal a list entry exactly, including case; any exception is printed and
	 * counts as no match.
	 */
	public static boolean isH3Model(){
		try {
			String model=Build.MODEL;
			int lenght=H3_MODEL.length;
			for (int i = 0; i < lenght; i++) {
				if(model.equals(H3_MODEL[i])){
					return true;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	return false;
	}

	public static boolean isRockModel(){
		try{
			String model=Build.MODEL;
			int lenght=RK_MODEL.length;
			for (int i = 0; i < lenght; i++) {
				if(model.equals(RK_MODEL[i])){
					return true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isMlogicModel(){
		try{
			String model=Build.MODEL;
			int lenght=RK_MODEL.length;
			for (int i = 0; i < lenght; i++) {
				if(model.equals(MLOGIC_MODEL[i])){
					return true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isMstarModel() {
		try {
			String model = Build.MODEL;
			int lenght = MSTAR_MODEL.length;
			for (int i = 0; i < lenght; i++) {
				if (model.equals(MSTAR_MODEL[i])) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean isAvailableMODEL() {
		return true;
	}

	private static boolean isInstallUIApp(Context mContext) {
        return true;
	}

	private static String createMd5(byte[] bytes) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			// The positive BigInteger is printed in base 16 without zero padding, so a digest
			// whose first hex digit is 0 gives fewer than 32 characters; a failure returns "".
			return new BigInteger(1, md.digest()).toString(16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 检测MD5
	 * 
	 * @param mContext
	 * @param id
	 * @param md5
	 */
	private static boolean checkMd5(Context mContext, int id, String md5) {
		// The expected value is lower-cased because createMd5 emits lowercase hex; a null md5, or
		// a resource that does not decode to a bitmap, throws inside the try and leaves the result
		// false.
		Bitmap bm = null;
		boolean rusult = false;
		try {
			bm = BitmapFactory.decodeResource(mContext.getResources(),
					id);
			String res = createMd5(Bitmap2Bytes(bm));
			if (md5.toLowerCase().compareTo(res) == 0) {
				rusult = true;
				recycleBitmap(bm);
			} else {
				recycleBitmap(bm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rusult;
	}
	/**
	 *  获取图片MD5
	 * @param mContext
	 * @param id
	 * @return
	 */
	private static String[] getDrawMd5(Context mContext, int[] id) {
		// Each slot holds the matching resource's hash, or "" if decoding or hashing failed, so
		// the result is always as long as id.
		int sum = id.length;
		String[] MD5 = new String[sum];
		Bitmap bm = null;
		for (int i = 0; i < sum; i++) {
			String res = "";
			try {
				bm = BitmapFactory.decodeResource(mContext.getResources(),
						id[i]);
				res = createMd5(Bitmap2Bytes(bm));
			} catch (Exception e) {
				e.printStackTrace();
			}
			MD5[i] = res;
		}
		return MD5;
	}
	/**
	 * 获取Drawable 字符串
	 * @param mContext
     * @param id
     */
	public static void getMd5(final Context mContext,final int[] id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String[] MD5 = getDrawMd5(mContext, id);
					for (int i = 0; i < MD5.length; i++) {
						System.out.println("alex  MainActivity md5 = " + MD5[i]);
					}
				} catch (Exception e) {
				}
			}
		}).start();

	}

	/**
	 * Recycling runs on a new thread so the caller does not wait; the bitmap must not be used
	 * after this call.
	 */
	private static void recycleBitmap(final Bitmap bitmap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (bitmap != null) {
						bitmap.recycle();
						System.gc();
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	private static boolean isPermissions(Context mContext) {
		if (isAvailableMODEL() && isInstallUIApp(mContext)) {
			return true;
		}
		return false;
	}

	/**
	 * MD5 检测
	 * 
	 * @param id
	 * @param md5
	 */
	private static void initSelnoliaPermissions(Context mContext, int[] id,String[] md5) {
		// Passing null for either array skips the hash check; otherwise md5 must be at least as
		// long as id.
		if (id != null && md5 != null) {
			startChechMd5(mContext, id, md5);
		}
	}

	private static void startChechMd5(final Context mContext, final int[] id,
			final String[] md5) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The first mismatch throws on this worker thread, so the caller never sees it and
				// it goes to the thread's uncaught-exception handler, which on Android normally
				// ends the process.
				int lenght=id.length;
				for (int i = 0; i < lenght; i++) {
					boolean isPeimissions = checkMd5(mContext, id[i], md5[i]);
					if (!isPeimissions) {
						throw new RuntimeException(
								"SelnoliaPermissions checkMd5 error Please contact Selnolia Mr.Alex");
					}
				}
			}
		}).start();
	}

	private void initData() {
		// new Handler() binds to the constructing thread's Looper, so the object must be built on
		// a thread that has one, such as the main thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
			};
		};
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mHandler.removeMessages(RESULTDATA);
				isFramework=true;
				String string = intent.getAction();
				if (string.equals(APKBACKACTON)) {
					// A reply with no "result" extra defaults to true and passes; the receiver is
					// released before any throw, so only the first reply is acted on.
					boolean rusult = intent.getBooleanExtra("result", true);
					System.out.println("alex   check rusult = " + rusult);
					release();
					if (!rusult) {
						throw new RuntimeException(
								"SelnoliaPermissions check rusult error Please contact Selnolia Mr.Alex");
					}
				}

			}
		};
		inItBroadCast();
	}
	
	private void inItBroadCast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(APKBACKACTON);
		mContext.registerReceiver(mReceiver, filter);
	}
	
	private void release(){
		// unregisterReceiver throws if the receiver is already unregistered; the catch lets
		// release run more than once.
		try{
			mHandler.removeMessages(RESULTDATA);
			mContext.unregisterReceiver(mReceiver);
		}catch (Exception e){

		}
	}

	/**
	 * 检测model ，图片Md5, framework Version
	 * @param mContext
	 * @param ID
	 * @param md5
	 * @return
	 */
	public boolean checkPermissionsByModel(Context mContext, int[] ID,
			String[] md5) {
		if (!isAvailableMODEL()) {
			throw new RuntimeException(
					"SelnoliaPermissions model error Please contact Selnolia Mr.Alex");
		}
		// The hash check runs on its own thread, so this returns true at once; a mismatch or a
		// false reply ends the app later instead of changing the return value.
		initSelnoliaPermissions(mContext, ID, md5);
		sendAPkResult();
		return true;
	}
	/**
	 * 检测MODEL,图片MD5 ，UI VERSIONMD5
	 * @param mContext
	 * @param ID
	 * @param md5
	 * @return
	 */
	public boolean checkPermissionsByUI(Context mContext, int[] ID, String[] md5) {
		if (!isPermissions(mContext)) {
			throw new RuntimeException(
					"SelnoliaPermissions model error Please contact Selnolia Mr.Alex");
		}
		initSelnoliaPermissions(mContext, ID, md5);
		sendAPkResult();
		return true;
	}
	/**
	 * 检测图片MD5，UI VERSIONMD5
	 * @param mContext
	 * @param ID
	 * @param md5
	 */
	public void  checkPermissionsOnlyPictrue(Context mContext, int[] ID, String[] md5) {
		// Tests no gate first: it runs only the optional hash check and the broadcast.
		initSelnoliaPermissions(mContext, ID, md5);
		sendAPkResult();
	}

	private void sendAPkResult(){
		// Removing the message before queueing it again keeps at most one pending, and isFramework
		// is cleared until the next reply sets it.
		mHandler.removeMessages(RESULTDATA);
		mHandler.sendEmptyMessageDelayed(RESULTDATA,RESULTDATAOUTTIMTE);
		isFramework=false;
		Intent intent = new Intent(APKRESULTACTON);
		mContext.sendBroadcast(intent);
	}


}
