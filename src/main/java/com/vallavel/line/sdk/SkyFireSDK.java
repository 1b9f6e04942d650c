/*
 * Bridges a Cocos2d-x game's Lua code to the EnjoyGlobal login and payment SDK. Lua passes integer
 * function handles, which are kept in static fields where 0 means none. Each setter releases the
 * previously stored handle before storing the new one. The login, pay and exit-confirm paths call
 * their handle on the GL thread through Cocos2dxGLSurfaceView.queueEvent, then release it and
 * reset the field to 0. SDK screens, the exit dialog and the browser are started from the main
 * looper. initSDK must run before pay, because pay uses the enjoyGlobal instance it builds.
 */
package com.vallavel.line.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.vallavel.line.Origin;

import java.util.Arrays;
import java.util.List;

import link.enjoy.global.BuyProductListener;
import link.enjoy.global.EnjoyGlobal;
import link.enjoy.global.GetSkuDetailListener;
import link.enjoy.global.LoginCallback;
import link.enjoy.global.base.AppUserBean;
import link.enjoy.global.base.Purchase;
import link.enjoy.global.base.SkuDetails;
import link.enjoy.global.ui.EnjoyGlobalUI;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SkyFireSDK {

    /**
     * Handles to Lua functions; 0 means none is held, and a non-zero handle must be released
     * exactly once through releaseLuaFunction.
     */
    public static int luaLoginFunc;
    public static int luaLogoutFunc;
    public static int luareLoginFunc;
    public static int luaPayFunc;
    public static int luaExitFunc;
    public static int luaPlayWheelFunc;
    /**
     * Account id of the first successful login; it stays empty until then and afterwards admits
     * only logins to that same account.
     */
    private static String openId = "";
    public static String user_id = "";
    public static String user_token = "";
    private static EnjoyGlobal enjoyGlobal;

    private static final String TAG = "SkyFireSDK";

    public static void initSDK(Activity activity, Bundle bundle){
        EnjoyGlobal.Builder builder = new EnjoyGlobal.Builder(activity);
        builder.setDebug(true);
        enjoyGlobal = builder.build();
    }

    public static void startLogin(final int _luaLoginFunc, final int _luaLogoutFunc,
                                  final int _luareLoginFunc, final String qtSourceId) {


        // Handles left from an earlier call are released before being overwritten, so each old
        // reference is released exactly once.
        if(0 != luaLoginFunc){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaLoginFunc);
            luaLoginFunc = 0;
        }

        if(0 != luaLogoutFunc){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaLogoutFunc);
            luaLogoutFunc = 0;
        }

        if(0 != luareLoginFunc){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luareLoginFunc);
            luareLoginFunc = 0;
        }

        luaLoginFunc = _luaLoginFunc;
        luaLogoutFunc = _luaLogoutFunc;
        luareLoginFunc = _luareLoginFunc;

        final LoginCallback loginCall = new LoginCallback() {
            @Override
            public void onLoginSuccess(AppUserBean appUserBean) {
                Log.i("cocos2d","to login ok");
                Log.i(TAG,"登录成功");
                // This local openId shadows the field, which is why the field is always written as
                // SkyFireSDK.openId below.
                String openId = appUserBean.unid;
                // Ignore a login that belongs to a different account than the first one
                if(SkyFireSDK.openId.equals("") == false
                        && SkyFireSDK.openId.equals(openId) == false){
                    return;
                }

                SkyFireSDK.openId = openId;
                Log.i(TAG,"登录成功 openId "+SkyFireSDK.openId);

                // The SDK's unid doubles as the game's user id, and its access token is passed on
                // as the login token.
                SkyFireSDK.user_id = SkyFireSDK.openId;
                SkyFireSDK.user_token = appUserBean.accessToken;

                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        String sfLoginInfo = "";
                        // Both values must be non-empty, or Lua receives an empty string; for uid
                        // "u1" and token "t9" Lua gets {"uid" : "u1", "token" : "t9" }.
                        if( !"".equals(SkyFireSDK.user_id) && !"".equals(SkyFireSDK.user_token) ) {
                            sfLoginInfo = "{\"uid\" : \""+SkyFireSDK.user_id+"\", \"token\" : \""+SkyFireSDK.user_token+"\" }";
                        }

                        Log.i(TAG," sfLoginInfo uid: "+ SkyFireSDK.user_id);
                        // The handle is reset to 0 after its first call, so repeated successes
                        // reach Lua only once per startLogin.
                        if(0 != luaLoginFunc){
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaLoginFunc,sfLoginInfo);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaLoginFunc);
                            luaLoginFunc = 0;
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(String errCode, String errMsg) {
                Log.i("cocos2d","to login fail");
                // A failed login reopens the login screen with this same callback, so Lua hears
                // nothing until a later success.
                EnjoyGlobalUI.showLogin(Origin.currInstance, this);
            }
        };

        // showLogin is posted to the main looper, so the UI opens on the main thread whatever
        // thread calls startLogin.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("cocos2d","to login");
                EnjoyGlobalUI.showLogin(Origin.currInstance, loginCall);
            }
        });
    }

    /**
     * Shares luaExitFunc with exitGame; whichever of the two runs last owns the handle.
     */
    public static void registLogout(final int _luaExitFunc){
        if(0 != luaExitFunc){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaExitFunc);
            luaExitFunc = 0;
        }

        luaExitFunc = _luaExitFunc;
    }

    public static void startLogout(final int _luaLogoutFunc) {

        if(0 != luaLogoutFunc){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaLogoutFunc);
            luaLogoutFunc = 0;
        }
        luaLogoutFunc = _luaLogoutFunc;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void loginResult(boolean result){
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void pay(final String tradeid,
                           final String paymentName,
                           final String productName,
                           final String productDesc,
                           final String productId,
                           final String productPrice,
                           final int _luaPayFunc){


        // Any earlier pay handle is released first, so only the newest pay call's handle can be
        // answered.
        if(0 != luaPayFunc){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayFunc);
            luaPayFunc = 0;
        }

        luaPayFunc = _luaPayFunc;

        Log.i(TAG,"开始支付"+tradeid);

        // All three outcomes read luaPayFunc when their runnable runs, so the answer goes to
        // whatever handle is stored at that moment; cancellation is reported as "failed", leaving
        // Lua with only "success" or "failed".
        final BuyProductListener buyListener = new BuyProductListener() {
            @Override
            public void onBuySuccess(final Purchase purchase) {
                Log.d(TAG, "支付成功" + purchase.getOrderId());
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPayFunc, "success");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayFunc);
                        luaPayFunc = 0;
                    }
                });
            }

            @Override
            public void onBuyFailed(final String errCode, final String errMsg) {
                Log.e (TAG, "支付失败" + errCode + " " + errMsg);
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPayFunc, "failed");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayFunc);
                        luaPayFunc = 0;
                    }
                });
            }

            @Override
            public void onUserCancelled() {
                Log.i(TAG, "支付取消");
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPayFunc, "failed");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayFunc);
                        luaPayFunc = 0;
                    }
                });
            }
        };

        // productId + "" turns a null id into the string "null" rather than a null entry; the
        // one-element list asks the SDK for just this product.
        List<String> proIds = Arrays.asList(productId+"");
        enjoyGlobal.getSkuDetail(proIds, new GetSkuDetailListener() {
            @Override
            public void onGetSkuSuccess(List<SkuDetails> list) {
                // Only one id is requested, so the first entry is that product; an unknown id gives
                // none.
                if (list.isEmpty()) {
                    // An empty list goes through the same failure path, so Lua still gets "failed"
                    // and the handle is released.
                    onGetSkuFailed("no sku detail");
                    return;
                }
                SkuDetails skuDetails = list.get(0);
                enjoyGlobal.productPay(Origin.currInstance, tradeid, skuDetails, "", buyListener);
            }

            @Override
            public void onGetSkuFailed(String message) {
                // A failed lookup is reported as a buy failure, so Lua sees "failed" and the pay
                // handle is released.
                buyListener.onBuyFailed("skuidfail", "getSkuDetail fail");
            }
        });
    }

    public static void exitGame(int _luaExitFunc) {
        if(0 != luaExitFunc){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaExitFunc);
            luaExitFunc = 0;
        }

        luaExitFunc = _luaExitFunc;

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The style, layout and button ids are looked up by name and are 0 when missing;
                // the exit_game layout must contain both named buttons for the listeners below to
                // be attached.
                final Dialog dialog = new Dialog(Origin.currInstance, ResourceUtils.getStyleId(Origin.currInstance,"ExitGameDialog"));
                View view = View.inflate(Origin.currInstance, ResourceUtils.getLayoutId(Origin.currInstance,"exit_game"), null);

                ImageButton btnSure = view.findViewById(ResourceUtils.getId(Origin.currInstance,"exit_sure_btn"));
                ImageButton btnCancel = view.findViewById(ResourceUtils.getId(Origin.currInstance,"exit_cancel_btn"));

                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm closes the dialog, answers Lua with "success" on the GL thread,
                        // then releases the handle.
                        dialog.dismiss();
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaExitFunc,"success");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaExitFunc);
                                luaExitFunc = 0;
                            }
                        });
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only closes the dialog; the exit handle stays stored until the
                        // next exitGame or registLogout releases it.
                        dialog.dismiss();
                    }
                });

                Window dialogWin = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWin.getAttributes();
                dialogWin.setAttributes(lp);
                dialog.setContentView(view);
                dialog.show();
            }
        });
    }


    public static void setData(String roleInfo, boolean isFirst){
        Log.i(TAG,"roleInfo: "+roleInfo);
        roleInfo.split("\t\t");
    }

    public static void openUrl(final String url) {
        Log.i(TAG,"openUrl: "+url);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The URL opens in whatever app handles ACTION_VIEW; with no such app,
                // startActivity throws ActivityNotFoundException, which nothing here catches.
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                Origin.currInstance.startActivity(it);
            }
        });

    }

}
