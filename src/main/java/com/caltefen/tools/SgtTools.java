/*
 * Wraps Android system services behind one shared instance: clipboard text, battery percent, this
 * process's private dirty memory, ringer state, a volume percent taken from the music and
 * voice-call streams, app restart, device ID, and string or int manifest meta-data. Callers get
 * the instance from getInstance and must call init with a Context first; until then the clipboard,
 * battery, memory and ringer methods return their empty defaults. The clipboard manager, audio
 * manager and battery filter are fetched on first use and kept in fields for later calls. The
 * volume methods compare both streams as fractions of their maximums.
 */
package com.caltefen.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Debug;
import android.telephony.TelephonyManager;

import java.util.List;

public class SgtTools {
	/**
	 * Created by the first getInstance call and shared afterwards.
	 */
	private static SgtTools sgtTools = null;
	/**
	 * Fetched from the context on first clipboard use, then reused.
	 */
	private ClipboardManager clipboard = null;
	/**
	 * Set by init; every service lookup below reads it.
	 */
	private Context context = null;
	private IntentFilter ifilter = null;
	private AudioManager aManger = null;

	/**
	 * Private so the only instance comes from getInstance.
	 */
	private SgtTools() {

	}

	public static SgtTools getInstance() {
		if (sgtTools == null) {
			sgtTools = new SgtTools();
		}
		return sgtTools;
	}

	/**
	 * Calling this again replaces the context, but managers already fetched from the earlier
	 * context stay cached.
	 */
	public void init(Context context) {
		this.context = context;
	}

	/**
	 * Returns the first clip item's text only when the primary clip is described as plain text;
	 * with no context, no clipboard service, no clip or another MIME type it returns an empty
	 * string.
	 */
	@SuppressLint("NewApi")
	public String GetClipboardText() {
		String retStr="";

		if (context == null)
			return retStr;
		if (clipboard==null) {
			clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		
		if (clipboard == null)
			return retStr;
		
		
		if (clipboard.hasPrimaryClip()) {

			android.content.ClipDescription description = clipboard.getPrimaryClipDescription();

			if (description.hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN)) {

				android.content.ClipData data = clipboard.getPrimaryClip();

				ClipData.Item item = data.getItemAt(0);

				return item.getText().toString();
			}
		}
		return retStr;
	}

	/**
	 * Replaces the primary clip with a plain-text clip labelled "data"; does nothing if init was
	 * not called or the clipboard service is unavailable.
	 */
	public void SetTextToClipboard(String input) {

		if (context == null)
			return ;
		if (clipboard==null) {
			clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		if (clipboard==null)
			return ;
		
		
		ClipData textCd = ClipData.newPlainText("data", input);
		clipboard.setPrimaryClip(textCd);
	}
	
	/**
	 * Returns the battery charge as a percent string, or the fixed message when it cannot be read.
	 */
	public String MonitorBatteryState() {
	    String retStr = "获取不到电池信息!";
	    if(ifilter == null)
	        ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	    if (context == null || ifilter==null)
	    	return retStr;

	    // A null receiver registers nothing; the call only returns the last sticky
	    // ACTION_BATTERY_CHANGED intent.
	    Intent batteryStatusIntent = context.registerReceiver(null, ifilter);

	    int rawlevel = batteryStatusIntent.getIntExtra("level", 0);
	    int scale = batteryStatusIntent.getIntExtra("scale", 0);
	    int level = -1;
	    // Both extras must be positive, else the fixed message is kept. Example: level 45, scale
	    // 50 gives 45*100/50 = 90, returned as "90"; integer division truncates, so level 1 of
	    // scale 3 gives 33.
	    if (rawlevel > 0 && scale > 0) {
	        level = rawlevel * 100 / scale;
	        retStr = "" + level;
	    }
	    
	    return retStr;
	}
	
	/**
	 * Finds this process among the running app processes by PID and returns its total private
	 * dirty memory from Debug.MemoryInfo, in kilobytes; returns 0 if init was not called or the
	 * process is not listed.
	 */
	public int getRunningAppProcessInfo() { 
	    int memSize = 0;
	    if (context == null)
	    	return memSize;
	        //得到ActivityManager 
	        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        //得到当前应用程序的PID
	        int pid = android.os.Process.myPid();
	        //得到所有正在运行的进程的信息
	        List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = mActivityManager.getRunningAppProcesses();
	        Debug.MemoryInfo[] memoryInfo;  
	        for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo:runningAppProcessesList){  
	              //如果该进程的PID与当前进程的PID相匹配
	            if(runningAppProcessInfo.pid == pid){
	                //通过调用ActivityManager的getProcessMemoryInfo(int[] pids)可以获得系统里所有
	                //正在运行的进程的内存信息
	                //但是这里只传入了一个当前的进程，因此就获得了当前进程的内存信息
	                memoryInfo = mActivityManager.getProcessMemoryInfo(new int[]{pid});
	                // Only one PID was passed, so index 0 holds this process's figures.
	                memSize = memoryInfo[0].getTotalPrivateDirty();
	                break;
	            } 
	           
	        }
	        return memSize;
	}

	/**
	 * Returns true only for the normal ringer mode; silent, vibrate or a missing context give
	 * false. The AudioManager fetched here is cached for the volume methods too.
	 */
	public boolean GetCurrRingerNormal() {
		if (context == null)
			return false;

		if (aManger == null) {
			aManger = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}

		switch (aManger.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				return false;
			case AudioManager.RINGER_MODE_VIBRATE:
				return false;
			default:
				return true;
		}
	}

	/**
	 * Returns the lower of the music and voice-call volumes, each as a truncated percent of its
	 * stream maximum. Example: music 6 of 15 (0.4) and call 3 of 5 (0.6) give 40.
	 */
	public int GetCurrMixVolume() {
		if (aManger == null) {
			aManger = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		int musicVolume = aManger.getStreamVolume(AudioManager.STREAM_MUSIC);// 获得系统当前音量
		int callVolume = aManger.getStreamVolume(AudioManager.STREAM_VOICE_CALL);// 获得系统当前音量
		int musicMaxVolume = aManger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量
		int callMaxVolume = aManger.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);// 最大音量
		float musicRatio = ((float) musicVolume) / musicMaxVolume;
		float callRatio = ((float) callVolume) / callMaxVolume;
		int currentMixVolumePercent = 0;
		// When the ratios are equal, either stream gives the same percent.
		if (musicRatio < callRatio) {
			currentMixVolumePercent = (int) (100 * musicRatio);
		} else if (callRatio < musicRatio) {
			currentMixVolumePercent = (int) (100 * callRatio);
		} else
			currentMixVolumePercent = (int) (100 * callRatio);

		return currentMixVolumePercent;
	}

	/**
	 * Raises whichever stream sits lower, as a fraction of its maximum, to the other's fraction
	 * and plays a sound; leaves both alone when the fractions already match.
	 */
	public void AsyncVolumeUp() {
		
		if (aManger == null) {
			aManger = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		int musicVolume = aManger.getStreamVolume(AudioManager.STREAM_MUSIC);// 获得系统当前音量
		int callVolume = aManger.getStreamVolume(AudioManager.STREAM_VOICE_CALL);// 获得系统当前音量
		int musicMaxVolume = aManger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量
		int callMaxVolume = aManger.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);// 最大音量
		
		float musicRatio = ((float) musicVolume) / musicMaxVolume;
		float callRatio = ((float) callVolume) / callMaxVolume;
		
		if(musicRatio != callRatio)
		{
			if(musicRatio < callRatio)
			{
				// Example: music 6/15 (0.4), call 3/5 (0.6) sets music to (int)(15*0.6) = 9.
				aManger.setStreamVolume(AudioManager.STREAM_MUSIC, 
						(int) (musicMaxVolume*callRatio), 
						AudioManager.FLAG_PLAY_SOUND);
			}
			else 
			{
				aManger.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 
						(int) (callMaxVolume*musicRatio), 
						AudioManager.FLAG_PLAY_SOUND);
			}
		}
	}

	/**
	 * Mirror of AsyncVolumeUp: lowers whichever stream sits higher, as a fraction of its maximum,
	 * to the other's fraction; leaves both alone when they match.
	 */
	public void AsyncVolumeDown() {
		
		if (aManger == null) {
			aManger = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		int musicVolume = aManger.getStreamVolume(AudioManager.STREAM_MUSIC);// 获得系统当前音量
		int callVolume = aManger.getStreamVolume(AudioManager.STREAM_VOICE_CALL);// 获得系统当前音量
		int musicMaxVolume = aManger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量
		int callMaxVolume = aManger.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);// 最大音量
		
		float musicRatio = ((float) musicVolume) / musicMaxVolume;
		float callRatio = ((float) callVolume) / callMaxVolume;
		
		if(musicRatio != callRatio)
		{
			if(musicRatio < callRatio)
			{
				// Example: music 6/15 (0.4), call 3/5 (0.6) sets call to (int)(5*0.4) = 2.
				aManger.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 
						(int) (callMaxVolume*musicRatio), 
						AudioManager.FLAG_PLAY_SOUND);
			}
			else 
			{
				aManger.setStreamVolume(AudioManager.STREAM_MUSIC, 
						(int) (musicMaxVolume*callRatio), 
						AudioManager.FLAG_PLAY_SOUND);
			}
		}

	}
	
    
    /**
     * A new thread starts the app's launch intent with FLAG_ACTIVITY_CLEAR_TOP and then kills this
     * process, while the calling thread finishes the activity; the context must be an Activity or
     * the cast throws ClassCastException.
     */
    public void restartApplication() {  
        new Thread(){  
            public void run(){  
                Intent intent=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());  
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
                context.startActivity(intent);  
                android.os.Process.killProcess(android.os.Process.myPid());  
            };  
        }.start();  
        
        ((Activity) context).finish();
    }  
    
    /**
     * Reads the device ID from TelephonyManager; init must have been called first.
     */
    public String getIMEI(){
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            return tm.getDeviceId();
    }
    /**
     * Reads a string entry from the application's manifest meta-data; returns an empty string when
     * the entry is missing, empty or not a string, or when the lookup throws, after printing the
     * stack trace.
     */
    public String GetStringApplicationMetaData(String strDataName) {
        String strResutl = "";
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    String strValue = appInfo.metaData.getString(strDataName);
                    if (null != strValue && strValue.length()>0) {
                        strResutl = strValue;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strResutl;
    }

   
    /**
     * Reads an int entry from the application's meta-data; returns -1 when there is no meta-data,
     * the value is negative or the lookup throws.
     */
    public int GetIntApplicationMetaData(String strDataName) {
        int nResutl = -1;
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != appInfo) {
                if (appInfo.metaData != null) {
                    // Bundle.getInt yields 0 for a missing key, so an absent entry returns 0
                    // rather than -1.
                    int nValue = appInfo.metaData.getInt(strDataName);
                    if (nValue >= 0) {
                        nResutl = nValue;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nResutl;
    }
    
   
    /**
     * Like GetStringApplicationMetaData, but reads the given activity's own meta-data through its
     * component name; the context from init is not used.
     */
    public  String GetStringActivityMetaData(String strDataName,Activity iActivity) {
        String strResutl = "";
        try {
            ActivityInfo activityInfo = iActivity
                    .getPackageManager()
                    .getActivityInfo(iActivity.getComponentName(),
                            PackageManager.GET_META_DATA);
            if (activityInfo!=null) {
                if (activityInfo.metaData != null) {
                    String strValue = activityInfo.metaData.getString(strDataName);
                    if (null!=strValue&&strValue.length()>0) {
                        strResutl = strValue;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strResutl;
    }
    
    /**
     * Like GetIntApplicationMetaData for the given activity: -1 on failure or a negative value,
     * and 0 for a missing key.
     */
    public int GetIntActivityMetaData(String strDataName,Activity iActivity) {
        int nResutl = -1;
        try {
            ActivityInfo activityInfo = iActivity
                    .getPackageManager()
                    .getActivityInfo(iActivity.getComponentName(),
                            PackageManager.GET_META_DATA);
            if (activityInfo!=null) {
                if (activityInfo.metaData != null) {
                    int nValue = activityInfo.metaData.getInt(strDataName);
                    if (nValue >= 0) {
                        nResutl = nValue;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nResutl;
    }

}
