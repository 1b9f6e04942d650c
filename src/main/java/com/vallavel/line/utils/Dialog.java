/*
 * Shows native Android dialogs for Lua scripts and reports each choice back to Lua. Each method
 * posts its work to the UI thread through Origin.currInstance, and each button handler posts its
 * Lua call to the GL thread, so dialogs are built on the UI thread and Lua runs on the GL thread.
 * The single progressDialog field is read and written only inside UI-thread runnables, so it is
 * never touched from two threads.
 */
package com.vallavel.line.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.vallavel.line.Origin;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Dialog {
	/**
	 * The progress dialog currently shown, or null after it has been dismissed.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Cancelable, so closing it with the back key calls neither callback. Otherwise the yes button
	 * sends "yes" to yesCallBackId and the no button sends "no" to noCallBackId.
	 */
	public static void createDialog(final String msg, final String yesButtonStr, final String noButtonStr, final int yesCallBackId, final int noCallBackId) {
		Origin.currInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Origin.currInstance);

				builder.setMessage(msg).setCancelable(true)
						.setPositiveButton(yesButtonStr,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										Origin.currInstance.runOnGLThread(new Runnable() {
											@Override
											public void run() {
												Cocos2dxLuaJavaBridge
														.callLuaFunctionWithString(
																yesCallBackId,
																"yes");
											}
										});
									}
								}).setNegativeButton(noButtonStr,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
										Origin.currInstance.runOnGLThread(new Runnable() {
											@Override
											public void run() {
												Cocos2dxLuaJavaBridge
														.callLuaFunctionWithString(
																noCallBackId,
																"no");
											}
										});
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Not cancelable, so the user can leave only through the single button, which calls the Lua
	 * function with an empty string.
	 */
	public static void exitDialog(final String msg,
			final String yesButtonStr, final int yesCallBackId){
		Origin.currInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Origin.currInstance);

				builder.setMessage(msg).setCancelable(false)
						.setPositiveButton(yesButtonStr,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										Origin.currInstance.runOnGLThread(new Runnable() {
											@Override
											public void run() {
												Cocos2dxLuaJavaBridge
														.callLuaFunctionWithString(
																yesCallBackId,
																"");
											}
										});
									}
								});
				AlertDialog alert = builder.create();
				alert.show();		
			}
		});
	}

	/**
	 * account and netchannel are parallel arrays. The chosen index picks one entry from each, and
	 * Lua gets them joined with no separator: index 2 gives "hellokitty3" plus "2", which is
	 * "hellokitty32". Both arrays must keep the same length.
	 */
	public static void ChooseDialog(final int yesCallBackId)  
	{  
		Origin.currInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Origin.currInstance);
				builder.setTitle( "选择一个帐号");
				final String[] account = new String[] {"hellokitty1", "hellokitty2", "hellokitty3", "hellokitty4"
						,"hellokitty5", "hellokitty6", "hellokitty7", "hellokitty8"
						,"hellokitty9", "hellokitty10", "hellokitty11", "hellokitty12"
						,"hellokitty13", "hellokitty14", "hellokitty15", "hellokitty16"
						,"hellokitty17", "hellokitty18", "hellokitty19", "hellokitty20"};
				final String[] netchannel = new String[] {"1", "1", "2", "2"
						,"3", "3", "4", "4"
						,"5", "5", "6", "6"
						,"7", "7", "8", "8"
						,"9", "9", "10", "10"};
				builder.setItems(account, new DialogInterface.OnClickListener(){  
					public void onClick(DialogInterface dialog, final int idx){  
						Origin.currInstance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge
								.callLuaFunctionWithString(
										yesCallBackId,
										account[idx] + netchannel[idx] );
							}
						});
					}
				});

				builder.show();
			}
		});
	}   
	
	/**
	 * Replaces any progress dialog already shown. The user cannot dismiss it; only
	 * DismissProgressDialog closes it.
	 */
	public static void ProgressDialog(final String message) {
		Origin.currInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the latest progress dialog is tracked, so a second call closes the first.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(Origin.currInstance);
				progressDialog.setMessage(message);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});
	}
	
	public static void DismissProgressDialog() {
		Origin.currInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					// Cleared so that a later DismissProgressDialog or ProgressDialog call does
					// not act on a closed dialog.
					progressDialog = null;
				}
			}
		});
	}
}
