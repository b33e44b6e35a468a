/*
 * Gives the process one lazily created wrapper around the SharedPreferences file named by
 * Constants.PREFERENCE_NAME. Each getter reads straight from that file, and each save or remove
 * commits at once. getInstance must run before any read or write, and after destroy the next
 * getInstance builds a fresh instance.
 */
package com.dorrevik.sharesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil{
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    private static PreferenceUtil preferenceUtil;
    private PreferenceUtil(Context context){
    	init(context);
    }
    /**
     * The instance is created on the first call, and init runs again on every call, but init only
     * reopens the file when sp or ed is still null. There is no synchronization, so concurrent
     * first calls can each build an instance.
     */
    public static PreferenceUtil getInstance(Context context){
    	if(preferenceUtil==null){
    		preferenceUtil = new PreferenceUtil(context);
    	}
    	preferenceUtil.init(context);
    	return preferenceUtil;
    }
    /**
     * Only the static reference is cleared, so a caller still holding the old instance gets null
     * sp and ed, and its getters and saves then throw NullPointerException; saveInt is the only
     * method that checks for this and silently does nothing.
     */
    public void destroy(){
    	sp=null;
    	ed=null;
    	preferenceUtil=null;
    }
    public boolean getBoolean(String key ,boolean defaultValue ){

    	return sp.getBoolean(key, defaultValue);

    }

    
    public int getInt(String key ,int defaultValue ){
    	return sp.getInt(key, defaultValue);
    }
    
    public long getLong(String key ,long defaultValue ){
      
        return sp.getLong(key, defaultValue);

    }

    
    public String getString(String key ,String defaultValue ){
    
    	return sp.getString(key, defaultValue);
    }

    

    /**
     * Any failure while opening the file is swallowed, which leaves sp and ed null until a later
     * init succeeds.
     */
    public void init(Context context){
        if(sp==null||ed==null){
            try{
            	sp=context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
                 ed=sp.edit();
            }catch(Exception e){
            	
           }
        }
    }
   

  
    public void remove(String key){
       ed.remove(key);
       // commit writes synchronously and returns whether it succeeded, but the result is dropped
       // here and in every save method.
       ed.commit();
    }
   

    
    public void saveBoolean(String key ,boolean value ){
        ed.putBoolean(key, value);
        ed.commit();
    }

    
    public void saveInt(String key ,int value ){
    	if(ed!=null){
    		ed.putInt(key, value);
    		ed.commit();
    	}
    }

   
    public void saveLong(String key, long value){
        ed.putLong(key, value);
        ed.commit();
    }

   
    public void saveString(String key ,String value ){
      ed.putString(key, value);
      ed.commit();
    }


}
