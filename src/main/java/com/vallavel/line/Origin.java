package com.vallavel.line;

import android.os.Bundle;

import com.umeng.analytics.game.UMGameAgent;
import com.vallavel.line.sdk.SkyFireSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity. Lua-called classes reach the running game through currInstance.
 */
public class Origin extends Cocos2dxActivity {
    public static Origin currInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currInstance = this;
        SkyFireSDK.initSDK(this, savedInstanceState);
        UMGameAgent.init(this);
    }
}
