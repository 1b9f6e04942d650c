/*
 * Uses one shared AsyncHttpClient for downloads started from Lua and reports each result to a Lua
 * function. downloadfile tags the request with the caller's tag, so cancelRequestsByTAG can stop
 * it. It attaches a downloadHandler that renames the finished file to the tag plus ".jpg" inside
 * the save directory. Either outcome reaches Lua on the GL thread as a status, the tag and a path
 * joined by "&", and the Lua function is then released.
 */
package com.vallavel.line.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.vallavel.line.Origin;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class HttpClientWrapper {
	
	private static HttpClientWrapper _client = null;
	/**
	 * Created at class load and shared by every instance, so getInstance and direct construction
	 * both use the same client.
	 */
	private static AsyncHttpClient _AHclient = new AsyncHttpClient();
	private static final String TAG = "HttpClientWrapper";
	
	/**
	 * Lazy and unsynchronized. Two threads calling at once may each build an instance, which only
	 * applies the retry settings a second time.
	 */
	public static HttpClientWrapper getInstance(){
		if(_client == null){
			_client = new HttpClientWrapper();
		}
		return _client;
	}
	
	/**
	 * Retry rules are set on the AsyncHttpClient class, so they apply to every client in the
	 * process. An unknown host or a connection-pool timeout fails at once, while I/O and timeout
	 * errors are retried.
	 */
	public HttpClientWrapper(){
		AsyncHttpClient.allowRetryExceptionClass(IOException.class);
		AsyncHttpClient.allowRetryExceptionClass(SocketTimeoutException.class);
		AsyncHttpClient.allowRetryExceptionClass(ConnectTimeoutException.class);
		//not retry exception class
		AsyncHttpClient.blockRetryExceptionClass(UnknownHostException.class);
		AsyncHttpClient.blockRetryExceptionClass(ConnectionPoolTimeoutException.class);
	}
    
	public AsyncHttpClient getClient(){
		return _AHclient;
	}

	public void cancelRequestsByTAG(String tag, boolean mayInterruptIfRunning){
		_AHclient.cancelRequestsByTAG(tag, mayInterruptIfRunning);
	}
	
	public void cancelAllRequests(boolean mayInterruptIfRunning){
		_AHclient.cancelAllRequests(mayInterruptIfRunning);
	}
	
    public class downloadHandler extends FileAsyncHttpResponseHandler {
		private int _luaFuncId = 0;
		private String _tag = "";
		private String _savepath = "";
		
    	public downloadHandler(String savePath, File file, boolean append, boolean autoRename, int luaFuncId, String tag){
    		super(file, append, autoRename);
    		_luaFuncId = luaFuncId;
    		_tag = tag;
    		_savepath = savePath;
    	}

		/**
		 * A failed rename is treated as a download failure, which deletes the downloaded file. On
		 * success Lua receives "1&tag&path", for example "1&avatar&<savePath>/avatar.jpg".
		 */
		public void onSuccess(int statusCode, Header[] headers, File file) {
			Log.d(TAG, "download Success statusCode: " + statusCode);
			Log.d(TAG, "download Success 1: " + file.getAbsolutePath());
			String newName = _savepath + File.separator + _tag + ".jpg";
			File newFile = new File(newName);
			if (!file.renameTo(newFile)) {
				onFailure(statusCode, headers, new IOException("rename failed: " + newName), file);
				return;
			}
			final String path = newFile.getAbsolutePath();
			Log.d(TAG, "download Success 2: " + newFile.getAbsolutePath());
			
			// With no Lua function, or with the activity hidden, no callback is made and the id is
			// left as it is.
			if( _luaFuncId != 0  && Cocos2dxHelper.isActivityVisible()){
				Origin.currInstance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge
								.callLuaFunctionWithString(_luaFuncId, 
										"1&" + _tag + "&" + path);
						// Releasing and zeroing the id means that once this runnable has run, a
						// later call on this handler no longer reaches Lua.
						Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaFuncId);
						_luaFuncId = 0;
					}
				});
			}
		
		}
		
		public void onFailure(int statusCode, Header[] headers, Throwable error, final File file) {
			Log.d(TAG, "download failed statusCode: " + statusCode);
			Log.d(TAG, "download failed: " + error.toString());
			
			// The path is captured before the file is deleted, so Lua receives "-1&tag&path"
			// naming a file that no longer exists.
			final String path = file.getAbsolutePath();
			file.delete();
			
			if( _luaFuncId != 0  && Cocos2dxHelper.isActivityVisible()){
				Origin.currInstance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge
								.callLuaFunctionWithString(_luaFuncId, 
										"-1&" + _tag + "&" + path);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaFuncId);
						_luaFuncId = 0;
					}
				});
			}
			
		}
    }

	/**
	 * path is the directory for the renamed file, and file is where the raw download is written
	 * first. tag is used both as the cancel tag and as the file name.
	 */
	public void downloadfile(String url, String path, File file, int luaFuncId, boolean append, boolean autoRename, String tag){
		_AHclient.get(Origin.currInstance, url, new downloadHandler(path, file, append, autoRename, luaFuncId, tag)).setTag(tag);
	}
}
