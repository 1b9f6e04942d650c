/*
 * Gathers device identifiers, network state and local time for the game, reading system services
 * through Origin.currInstance, which must be set before most methods run. getUniqueId tries
 * hardware, settings and SIM identifiers in a fixed order and falls back to a random ID that id()
 * writes once to an app-private file and caches in the uuid field. connectType folds the active
 * connection into NETWORK_TYPE_WIFI, a NETWORK_CLASS value from getNetworkClass, or
 * NETWORK_TYPE_DISABLE. Several other methods return null when their value cannot be read.
 */
package com.vallavel.line.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.vallavel.line.Origin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Device {
	private static final String TAG = "cocos2d-x debug info";
	
	/**
	 * Cached installation ID; null until id() first succeeds, then reused for the life of the
	 * process.
	 */
	private static String uuid;  
	/**
	 * Name of the file under the app's files directory that holds the installation ID.
	 */
	private static final String INSTALLATION = "kitty_acount";
	
	// Don't modify the following values.
    // received from getNetworkType() of TelephonyManager.
    public static final int NETWORK_TYPE_DISABLE = -1;
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD         = 14;
    public static final int NETWORK_TYPE_HSPAP         = 15;

    /**
     * Results of getNetworkClass. connectType returns these for mobile connections, so 0 to 3 from
     * it mean a class, not one of the NETWORK_TYPE values above.
     */
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_2_G = 1;
    public static final int NETWORK_CLASS_3_G = 2;
    public static final int NETWORK_CLASS_4_G = 3;
    
    /**
     * Returned by connectType for Wi-Fi, set well above the class values so the two ranges cannot
     * be confused.
     */
    public static final int NETWORK_TYPE_WIFI = 1000;
	
	public static String getSerial(){
//		serial的值为硬件序列号，如果没有或者取不到，这个字段会返回unknown，所以表示可以用这个信息获取
		return android.os.Build.SERIAL;
	}
	
	public static String getSimSerialNumber(){
		TelephonyManager tm = (TelephonyManager) Origin.currInstance.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}
	
	public static String getIMEI(){
		TelephonyManager tm = (TelephonyManager) Origin.currInstance.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Returns null when the SIM is absent, network-locked, waiting for PIN or PUK, or in an
	 * unknown state, and also when the subscriber ID is shorter than 7 characters.
	 */
	public static String getIMSI(){
		String imsi;
		
		TelephonyManager tm = (TelephonyManager) Origin.currInstance.getSystemService(Context.TELEPHONY_SERVICE);
		if(TelephonyManager.SIM_STATE_ABSENT==tm.getSimState())
		  return null;
		else if(TelephonyManager.SIM_STATE_NETWORK_LOCKED==tm.getSimState())
		  return null;
		else if(TelephonyManager.SIM_STATE_PIN_REQUIRED==tm.getSimState())
		  return null;
		else if(TelephonyManager.SIM_STATE_PUK_REQUIRED==tm.getSimState())
		  return null;
		else if(TelephonyManager.SIM_STATE_UNKNOWN==tm.getSimState())
		  return null;
		else{	
			imsi = tm.getSubscriberId();
			if(imsi.length() < 7)
				return null;
			return imsi;
		}
	}
	
	public static String getPhoneModel(){
		// Spaces are removed, so manufacturer "abc" with model "Note 2" gives "abc_Note2".
		String model = Build.MANUFACTURER + "_" +Build.MODEL;
		model = model.replaceAll(" ", "");
		Log.i(TAG, model);
		return model;
	}
	
	public static String getAndroidSDKRelease(){
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * Sets the JVM default time zone to Asia/Shanghai as a side effect, so every later
	 * default-zone date formatting in the process uses that zone too. Returns the current time as
	 * a 19-character "yyyy-MM-dd HH:mm:ss" string.
	 */
	public static String paserTime(){
		System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");  
        TimeZone.setDefault(tz);  
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);  
		String t = format.format(new Date(System.currentTimeMillis()));
		Log.i(TAG, t);
		return t;
	}
	
	public static String getIP(){
  	     WifiManager wifiManager = (WifiManager) Origin.currInstance.getApplicationContext().getSystemService(Context.WIFI_SERVICE); 
      	 WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      	 //判断wifi是否开启  
      	 if (wifiManager.isWifiEnabled() && wifiInfo.getIpAddress() != 0) {  
      	     int ipAddress = wifiInfo.getIpAddress();
      	     return intToIp(ipAddress);
      	 }else{
         	try { 
         		// Returns the first non-loopback address of any interface, which may be IPv6; null
         		// when there is none or the scan throws.
         		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
	         		NetworkInterface intf = en.nextElement(); 
	                 for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
	                     InetAddress inetAddress = enumIpAddr.nextElement(); 
	                     if (!inetAddress.isLoopbackAddress()) { 
                             return inetAddress.getHostAddress();
	                     } 
	                 } 
         		} 
         	} catch (SocketException ex){ 
         		ex.printStackTrace();
        	} 
      	 }
      	 return null;
	 }

    private static String intToIp(int i) {       
    	 return (i & 0xFF ) + "." +       
    	 ((i >> 8 ) & 0xFF) + "." +       
    	 ((i >> 16 ) & 0xFF) + "." +        
    	 ( i >> 24 & 0xFF) ;  
    }
     
    /**
     * Mobile connections go through getNetworkClass. Any other connected type, such as Ethernet,
     * falls through to NETWORK_TYPE_DISABLE, the same result as no connection.
     */
    public static int connectType(){
        NetworkInfo ni = checkConnectType();
        if (ni != null)
        {
            switch (ni.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                TelephonyManager tm = (TelephonyManager) Origin.currInstance.getSystemService(Context.TELEPHONY_SERVICE);
                return getNetworkClass(tm.getNetworkType());
            case ConnectivityManager.TYPE_WIFI:
            	return NETWORK_TYPE_WIFI;
            }
        }
        
        return NETWORK_TYPE_DISABLE;
    }
     
    private static NetworkInfo checkConnectType() {
        final ConnectivityManager connMgr = (ConnectivityManager) 
                Origin.currInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return null;
        }
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        // Checks both isConnected and the CONNECTED state, so a network that is still connecting
        // or is suspended counts as none.
        if (activeNetInfo != null 
                && activeNetInfo.isConnected() 
                && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            return activeNetInfo;
        }
        return null;
    }
    
    /**
    *当前网络状态是wifi? 
    */
	public static boolean isWifiAvailable() {
	  boolean ret = false;
	  ConnectivityManager connectivityManager = (ConnectivityManager) Origin.currInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
	  NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	  if ((activeNetInfo != null) && activeNetInfo.isConnected()) {
	      if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	          ret = true;
	      }       
	  }
	  return ret;
	}
	
	/**
	 * Null unless the active network is Wi-Fi. getWifiMacAddress already returns the
	 * dash-separated lowercase form, so the replace here leaves the value unchanged.
	 */
	public static String getMacAddress(){
		String mac = null;
		if(isWifiAvailable()){
			mac = getWifiMacAddress(Origin.currInstance);
		}
		if(mac != null && mac.length() > 0){
			return mac.replace(":", "-").toLowerCase(Locale.getDefault());
		}
		return mac;
	}
	
    /**
     * Turns "AA:BB:CC:DD:EE:FF" into "aa-bb-cc-dd-ee-ff". Any exception from the Wi-Fi service is
     * logged and gives null, the same as a disabled radio or a missing address.
     */
    private static String getWifiMacAddress(Context context) {
    	try {
    		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

    		if (wifiManager.isWifiEnabled()) {
	            String macAddress = wifiInfo.getMacAddress();
	            if (macAddress != null) {
	                return macAddress.replace(":", "-").toLowerCase(Locale.getDefault());
	            }
    		}

    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    	return null;
    }

	/**
	 * Runs busybox ifconfig and keeps the first line that contains "HWaddr". The MAC is the text
	 * from just after that word up to, but not including, the line's last character, with spaces
	 * removed. Returns null when the command fails or no line matches, and the whole line when
	 * fewer than two characters remain.
	 */
	private static String getMacFromCallCmd() 
	{
	    String result = "";
	    String mac = "";		
		
	    String origMac = callCmd("busybox ifconfig", "HWaddr");		
	    if ( (origMac==null)||(origMac.length()<=0) ) return null;
	    
	    result = origMac;
	    Log.v(TAG, "cmd result : " + result);
	    if(result.length()>0 && result.contains("HWaddr") == true)
	    {
	        mac = result.substring(result.indexOf("HWaddr")+6, result.length()-1);
	        if( mac.length() > 1 )
	        {
	        	mac = mac.replaceAll(" ", "");
	        	result = mac;
	        }
	    }

	    return result;
	}

    // Returns the first output line containing the filter, or null if none matches.
    public static String callCmd(String cmd,String filter) {  
        String result = "";  
        String line = "";  
        try {  
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());  
            BufferedReader br = new BufferedReader (is);  
            
            // Reads at least one line. The loop stops at the first match or at the end of output,
            // and in the second case line is null.
            do{
	            line = br.readLine();    
            }while((line != null)&&!line.contains(filter));
            result = line;
            br.close();
            proc.destroy();
            
        } catch (Exception e) {  
            e.printStackTrace();  
            result = "";
        }
      
        return result;  
    }  

	/**
	 * Tries IMEI, ANDROID_ID, ro.serialno, SIM serial, IMSI and finally the installation UUID in
	 * that order, returning the first that passes its checks with a prefix naming its source; only
	 * the serial number comes back without a prefix. An exception outside the inner try blocks
	 * skips straight to the UUID fallback, passing over the sources not yet tried.
	 */
	public static String getUniqueId() {
	
		try	{
			int uId = 1;
			String akey = new String();
			
			// get the imei (international mobile equipment identity)
			String imei = Device.getIMEI();
			
			try	{
				// A 15-digit IMEI exceeds int range, so parsing throws, the exception is ignored
				// and uId stays 1. uId becomes 0 only for an IMEI that parses to zero, such as
				// "000000000000000", and the check below then rejects it.
				uId = Integer.valueOf(imei);
			} catch( Exception e ){}
			
			if( imei!=null && !imei.isEmpty() && imei.length()<32 && uId!=0 ) {
				Log.i(TAG,"imei is available");
				akey = "IMEI-" + imei;
				return akey;
			}
			
			// IMEI not available, try other solutions
			// get the ANDROID_ID
			String androidId = Settings.Secure.getString(Origin.currInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
		
			// Rejects one specific ANDROID_ID value, along with empty values and values longer
			// than 32 characters.
			if(	androidId!=null && !androidId.isEmpty() && !androidId.equals("9774d56d682e549c") && androidId.length()<=32 ) {
				Log.i(TAG,"ANDROID_ID is available");
				akey = "Aid-"+androidId;
				return akey;
			}
			
			// ANDROID_ID not available, try other solutions
			// get the serial number set by the hardware manufacture
			try {
			    // SystemProperties is not public API, so it is reached by reflection. invoke
			    // passes the Class object as the receiver, which a static method ignores.
			    Class<?> c = Class.forName("android.os.SystemProperties");
			    Method get = c.getMethod("get", String.class);
			    String sn = (String) get.invoke(c, "ro.serialno");
			    if( sn!=null && !sn.isEmpty() && sn.length()<=32) {
			    	Log.i(TAG,"serialnum is available");
			    	akey = sn;
			    	return akey;
			    }
			} catch (Exception e) {
			    Log.e(TAG, "ro.serialno error: " + e.toString());
			}
			
			// serial number not available, try other solutions
			// get sim sn
			String sim_sn = getSimSerialNumber();
			if(sim_sn!=null && !sim_sn.isEmpty() && sim_sn.length()<=32 ) {
				Log.i(TAG,"sim sn is available");
				akey = "SIM-"+sim_sn;
				return akey;
			}
			
			String imsi = getIMSI();
			if(imsi!=null && !imsi.isEmpty() && imsi.length()<=32 ) {
				Log.i(TAG,"imsi is available");
				akey = "IMSI-"+imsi;
				return akey;
			}
			
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
		
		Log.i(TAG,"final solution uuid.");
		// Reached when every source fails or throws. id() may itself throw RuntimeException if the
		// file cannot be written or read.
		return "uuid-"+id(Origin.currInstance);
	}
        
    public static String getUUID(){
    	return id(Origin.currInstance);
    }
    
	/**
	 * synchronized so that two first calls cannot both create the file. The file is reused once it
	 * exists, so the ID stays the same across launches for as long as the app's files directory
	 * keeps it.
	 */
	public synchronized static String id(Context context) {  
        if (uuid == null) {  
            File installation = new File(context.getFilesDir(), INSTALLATION);  
            try {  
                if (!installation.exists())  
                    writeInstallationFile(installation);  
                uuid = readInstallationFile(installation);  
            } catch (Exception e) {  
                throw new RuntimeException(e);  
            }  
        }  
        return uuid;  
    }  
    
    /**
     * Reads the whole file into a String using the platform default charset, so every byte in the
     * file becomes part of the ID.
     */
    private static String readInstallationFile(File installation) throws IOException {  
	    RandomAccessFile f = new RandomAccessFile(installation, "r");  
        byte[] bytes = new byte[(int) f.length()];  
        f.readFully(bytes);  
        f.close();  
        return new String(bytes);  
	}  
	  
	/**
	 * Writes the 32 hex digits of a random UUID, which is the 36-character form with its 4 hyphens
	 * removed.
	 */
	private static void writeInstallationFile(File installation) throws IOException {  
	    FileOutputStream out = new FileOutputStream(installation);  
	    String id = UUID.randomUUID().toString();  
	    out.write(id.replace("-", "").getBytes());  
	    out.close();  
	}  
    
	/**
	 * Maps a TelephonyManager network type to a generation. 13 (LTE) gives NETWORK_CLASS_4_G, 15
	 * (HSPAP) gives NETWORK_CLASS_3_G, and 0 or any unlisted value, such as a type above 15, gives
	 * NETWORK_CLASS_UNKNOWN.
	 */
	public static int getNetworkClass(int networkType) {
        switch (networkType) {
        case Device.NETWORK_TYPE_GPRS:
        case Device.NETWORK_TYPE_EDGE:
        case Device.NETWORK_TYPE_CDMA:
        case Device.NETWORK_TYPE_1xRTT:
        case Device.NETWORK_TYPE_IDEN:
            return Device.NETWORK_CLASS_2_G;
        case Device.NETWORK_TYPE_UMTS:
        case Device.NETWORK_TYPE_EVDO_0:
        case Device.NETWORK_TYPE_EVDO_A:
        case Device.NETWORK_TYPE_HSDPA:
        case Device.NETWORK_TYPE_HSUPA:
        case Device.NETWORK_TYPE_HSPA:
        case Device.NETWORK_TYPE_EVDO_B:
        case Device.NETWORK_TYPE_EHRPD:
        case Device.NETWORK_TYPE_HSPAP:
            return Device.NETWORK_CLASS_3_G;
        case Device.NETWORK_TYPE_LTE:
            return Device.NETWORK_CLASS_4_G;
        default:
            return Device.NETWORK_CLASS_UNKNOWN;
        }
    }
}
