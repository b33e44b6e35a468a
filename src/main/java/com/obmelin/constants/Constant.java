/*
 * Collects the download scheduler's limits, timer periods, keys for a task's progress values, and
 * storage paths as shared constants. The directory constants are relative paths that start and end
 * with "/" and are meant to follow ENVIROMENT_DIR, so ENVIROMENT_DIR + DEFAULT_LOG_DIR +
 * DEFAULT_LOG_FILE_NAME yields "<storage root>/digua/logs/digua.log".
 */
package com.obmelin.constants;

import android.os.Environment;

public interface Constant {
    
    /**
     * Primitive and String constants here are inlined into the classes that read them, so changing
     * a value needs those classes recompiled.
     */
    public final static boolean DEBUG = false;
    
    //最大开始任务数量
    public final static int MAX_START_TASK_CNT = 2;
    
    //请求获取Task下载进度等信息闹钟周期
    public final static int NOTIFY_UI_PERIOD_MILLIS = 1000;
    
   //请求计算Task剩余完成时间Job周期
    public final static int UPDATE_REST_TIME_PERIOD_MILLIS = 3000;
    
   //守护线程闹钟周期
    public final static int DAEMO_THREAD_CHECK_PERIOD_MILLIS = 15000;
    
   //下载速度最低限制
    public final static int DOWNLOAD_SPEED_LOW_LIMIT_BYTES = 10;
    
   public final static int MAX_SEGMENT_CNT_PER_TASK = 2;
    
    //用来作为Task下载进度等信息的KEY
   public final static String TASK_PROGRESS_URL = "TASK_PROGRESS_URL" ;
   
   //用来作为Task当前下载长度的KEY
   public final static String TASK_PROGRESS_CUR_DOWN_LEN = "TASK_PROGRESS_CUR_DOWN_LEN" ;
   
   //用来作为Task速度的KEY
   public final static String TASK_PROGRESS_SPEED = "TASK_PROGRESS_SPEED" ;
   
   //用来作为Task预计剩余完成时间的KEY
   public final static String TASK_PROGRESS_REST_TIME = "TASK_PROGRESS_REST_TIME" ;
   
   //用来作为Task文件大小的KEY
   public final static String TASK_PROGRESS_FILE_SIZE = "TASK_PROGRESS_FILE_SIZE" ;
   
   /**
    * Not a compile-time constant: it calls Environment when the interface is first initialized and
    * keeps that path for the rest of the process.
    */
   public final static String ENVIROMENT_DIR =  Environment.getExternalStorageDirectory().getAbsolutePath();
   
   /**
    * digua使用的各目录（相对路径）
    */
   public final static String DEFAULT_INI_DIR = "/digua/ini/";
   
   public final static String DEFAULT_TEMP_DIR = "/digua/temp/";
   
   public final static String DEFAULT_INSTALLED_DIR = "/digua/install/";
   
   public final static String DEFAULT_LOG_DIR = "/digua/logs/";
   
   public final static String DEFAULT_LOG_FILE_NAME = "digua.log";
   
   public final static String DEFAULT_DOWNLOADED_DIR = "/digua/downs/";
   
   public final static String DEFAULT_CACHE_DIR = "/digua/cache/";
   
   /**
    * Has no leading "/" because it follows DEFAULT_CACHE_DIR: "/digua/cache/" + "image/" gives
    * "/digua/cache/image/".
    */
   public final static String DEFAULT_IMAGE_CACHE_DIR_NAME = "image/" ;
   
   public final static String MIMETYPE_APK = "application/vnd.android.package-archive";
   
   public final static String KEY_INSTALLED_DETAIL_CACHE = "KEY_INSTALLED_DETAIL_CACHE";
   
   public final static String LAST_UPGRADABLE_PACKAGE_NAMES = "LAST_UPGRADABLE_PACKAGE_NAMES";
   
   public final static String ADAPTER_SECTION_UPDATABLE="SECTION_UPDATABLE";
   
   /**
    * Twenty-seven entries, "#" then A to Z, so a letter sits one past its alphabet offset, e.g.
    * "C" at index 3.
    */
   public final static String[] ADAPTER_SECTION_ARR = {"#","A","B","C","D","E","F","G","H",
   "I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

}
