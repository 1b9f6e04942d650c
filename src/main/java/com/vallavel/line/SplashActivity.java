/*
 * Plain class, not an Activity, offering splash hooks: a white background colour and two callbacks
 * with empty bodies.
 */
package com.vallavel.line;

import android.graphics.Color;
import android.os.Bundle;

public class SplashActivity {

    /**
     * 开启Splash的返回色
     */
    public int getBackgroundColor(){
        return Color.WHITE;
    }

    /**
     * 在加载splash时调用
     */
    public void onCreate(Bundle savedInstanceState){

    }

    /**
     * splash完成后调用
     */
    public void onSplashStop(){

    }
}
