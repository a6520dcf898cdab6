/*
 * Static helpers that list installed packages as TaskInfo, classify files by extension, format
 * byte counts, read the data partition size, ask the package manager through reflection to clear
 * one app's cache, match a remote AppInfo list against installed user apps, and load classes by
 * name. The extension checks share one rule: the text after the last dot, compared
 * case-insensitively. getFileType applies those checks in a fixed order.
 */
package com.selnolia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import com.selnolia.bean.AppInfo;
import com.selnolia.bean.TaskInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Tool {
	/**
	 * Binary units: kb is 1024, mb is 1,048,576 and gb is 1,073,741,824; toSize divides by these.
	 */
	private static long kb=1024;
	private static long mb=kb*kb;
	private static long gb=mb*kb;
	public static final String open_type_folder = "folder"; 
	public static final String open_type_apk = "apk";
	public static final String open_type_log = "log";
	public static final String open_type_tmp = "tmp";
	public static final String open_type_other = "other";
	public static final String PACKAGE_MANAGER = "android.content.pm.PackageManager";   
    public static final String METHOD_PACKAGE_SIZE = "getPackageSizeInfo"; 
    public static final String ATTR_PACKAGE_STATS = "PackageStats";        
	private void freeMemory(){
	}
    /**
     * Resolved once, when the class loads.
     */
    public static File dataFile = Environment.getDataDirectory();
	public static String formateFileSize(Context context, long totalMemory) {
		// Uses the platform formatter, whose units and wording come from the context's resources,
		// unlike toSize's fixed format.
		String size =Formatter.formatFileSize(context, totalMemory);
		return size;
	}
	
	/**
     * 获取所有的应用程序信息
     * @return 得到所有的安装的应用程序信息
     */
    public static List<TaskInfo> getAllApps(Context context) {
        // Returns every installed package, system apps included, without calling setSystemProcess;
        // TaskInfoProvider.getAllApps is the filtered counterpart.
        PackageManager pm = context.getPackageManager();
        List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
          // 获得安装包信息
        List<PackageInfo> packInfos = 
                pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
          // 循环遍历安装包信息获得程序信息
        for (PackageInfo packInfo : packInfos) {
            TaskInfo taskInfo = new TaskInfo();
            String packageName = packInfo.packageName;
            ApplicationInfo appInfo = packInfo.applicationInfo;
            Drawable icon = appInfo.loadIcon(pm);
          // 获得应用名称
           String appName = appInfo.loadLabel(pm).toString();
  
           taskInfo.setName(appName);
           taskInfo.setPackageName(packageName);
           taskInfo.setIcon(icon);
           taskInfos.add(taskInfo);
         }
         return taskInfos;
       }
    
    
    public static boolean isZIPFile(String file){
    	try{
	    	// With no dot, lastIndexOf gives -1, so the whole name is compared and a file named
	    	// just zip matches; a.tar.zip gives zip.
	    	String type =file.substring(file.lastIndexOf(".")+1);
				if(type.equalsIgnoreCase("zip")||type.equalsIgnoreCase("rar")){
					return true;
				}
    	}catch(IndexOutOfBoundsException e){
    	}
		return false;
    }

	public static boolean isApkFile(String file){
		try{
    	String type =file.substring(file.lastIndexOf(".")+1);
			if(type.equalsIgnoreCase("apk")){
				return true;
			}
    	}catch(IndexOutOfBoundsException e){
    	}
		return false;
	}
	
	public static boolean isLogFile(String file){
		try{
    	String type =file.substring(file.lastIndexOf(".")+1);
			if(type.equalsIgnoreCase("log")){
				return true;
			}
    	}catch(IndexOutOfBoundsException e){
    	}
		return false;
	}
	
	public static boolean isTMPFile(String file){
		try{
	    	String type =file.substring(file.lastIndexOf(".")+1);
				// Both the tmp and _mp extensions count as temporary files.
				if(type.equalsIgnoreCase("tmp")||type.equalsIgnoreCase("_mp")){
					return true;
				}
    	}catch(IndexOutOfBoundsException e){
    	}
		return false;
	}
	/**
	 * 判断U盘中的文件的类型
	 * @param file
	 * @return
	 */
	public static String getFileType(File file){
		String type;
		// Directories are checked first, then apk, log and tmp, and the first match wins; zip and
		// rar files end up as other.
		if(file.isDirectory()){
			type = open_type_folder;
		}else{	
			String filePath =file.getAbsolutePath();	
			if(isApkFile(filePath)){
				type = open_type_apk;
			}else if(isLogFile(filePath)){
				type = open_type_log;
			}else if(isTMPFile(filePath)){
				type = open_type_tmp;
			}else{
				type =open_type_other;
			}
		}
		return type;
	}
	
	/**
	 * 根据字节个数判断应该发那么为那个单位并返回相应的单位
	 * @param len
	 * @return
	 */
	public static String toSize(long len){
		String size ="";
		// Examples: 1536 gives "1.50 KB ", 3 gb gives "3.00 GB " and 2048 gb gives "2.00 T ". Each
		// unit string ends with a space except plain bytes, such as "512 B". The decimal separator
		// follows the default locale.
		if(len >= gb){
			double size1 =(double)len/gb;
			if(size1 >= kb){
				size =String.format("%.2f T ", size1/kb);
			}else{
				size =String.format("%.2f GB ", size1);
			}		
		}else if(len >= mb){		
			size =String.format("%.2f MB ", (double)len/mb);
		}else if(len >= kb){		
			size =String.format("%.2f KB ", (double)len/kb);
		}else{
			size =String.format("%d B",len);
		}
		return size;
	}
	
	/**
     * 获取data分区的总容量
     * */
    private static long getEnvironmentSize(File file){
        // Measures the data directory whatever file is passed in. The int block count times the
        // long block size is computed in long, so 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000 without overflow.
        long size = 0;
        String sdcard = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(sdcard);
        long blockSize = statFs.getBlockSize();
        size=statFs.getBlockCount()*blockSize;
        System.out.println("dbg  l1.size==>>>>>>>"+size);
        return size;
    }
    
    /* 清空指定应用程序的缓存文件*/ 
    public static void oneKeyClean(Context context,String pkgName){
    	PackageManager pm = context.getPackageManager();   
    
    	try {
						Class<?> c1 = Class.forName("android.content.pm.IPackageDataObserver");
						// deleteApplicationCacheFiles is found by name on the runtime
						// PackageManager class; each listed reflection failure is printed, and the
						// method then returns normally.
						Method oneKeyClean =pm.getClass().getMethod("deleteApplicationCacheFiles", String.class, IPackageDataObserver.class);
						// The observer's callback is empty, so the caller is never told whether
						// the cache was cleared.
						oneKeyClean.invoke(pm, pkgName, new ClearChcheOberver());
						return;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
     }
    
       
    static class ClearChcheOberver extends IPackageDataObserver.Stub{
			private int mRemaining;  
	    	@Override	
	    	public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
	    	}
   
   }

    
    
    /**
     * 从给定的app列表中，挑出本地已安装的非系统app
     * @param context 当前的Activity，参数用来获取PackageManager的实例，再调用getInstalledPackages()来获取系统中安装的应用列表
     * @param list 从远程get到的app列表
     * @return 返回本地已安装的app列表，出错时返回null
     */
    public static ArrayList<AppInfo> getLocalUninsatllAppList(Context context, List<AppInfo> list) {
	// The result keeps installed-package order, and an AppInfo is added once for each installed
	// match, so duplicates in list appear twice. Any exception, such as a null list or an entry
	// with a null package name, makes the whole result null instead of a partial list.
	ArrayList<AppInfo> applist = null;
	try {
	    applist = new ArrayList<AppInfo>();
	    List<PackageInfo> pakageInfo = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pakageInfo.size(); i++) {
		    // Only packages without FLAG_SYSTEM are matched, so updated system apps are left out
		    // here, unlike filterApp; one fixed package name is also skipped, ignoring case.
		    if((pakageInfo.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
		        if(!pakageInfo.get(i).packageName.equalsIgnoreCase("com.MIWO.phoneAssistant")) {
		            for (AppInfo appInfo : list) {
		            	if (appInfo.getPkgName().equals(pakageInfo.get(i).packageName)) {
		            		// 把本地已安装的app加入到返回列表
		            		applist.add(appInfo);
		            	}
		            }
		        }
		    }
		}
	} catch (Exception e) {
	    e.printStackTrace();
	    applist = null;
	}
	return applist;
    }
    
    
    
    
    
    /*
	 * 根据类名获取类对象
	 */
	public static Class<?> getManagerClass(String className) {
		// Returns null after logging when the class cannot be found.
		Class<?> object = null;
		try {
			object = Class.forName(className);
		} catch (ClassNotFoundException ex) {
			Log.e("Tool", "---getManagerClass---"+ex.getMessage());
			
			ex.printStackTrace();
		} 
		return object;
	}
}
