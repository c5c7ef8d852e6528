package com.normerix.core;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *基础SDK接口
 */
public interface IBaseSDK {

    /**
     * 初始化游戏SDK
     * @param activity
     * @param context
     */
    void initSdk(Activity activity, Context context);

    /**
     * 接口调用bridge监听消息接口
     * @param messageName
     */
    void handlerMessage(String messageName);

    /**
     * 显示登录界面
     */
    void showLoginView();

    /**
     * 用户登录接口
     * @param jsonData
     */
    void login(JSONObject jsonData);

    /**
     * 新建账号, 切换到游戏账号界面
     * @param jsonData
     */
    void newAccount(JSONObject jsonData);

    /**
     * 用户登出接口
     * @param jsonData
     */
    void logout(JSONObject jsonData);

    /**
     * 用户中心界面
     * @param jsonData
     */
    void showUserCenter(JSONObject jsonData);

    /**
     * 分享接口
     * @param jsonData
     */
    void share(JSONObject jsonData);

    /**
     * 支付接口
     * @param jsonData
     * @throws JSONException 
     */
    void pay(JSONObject jsonData) throws JSONException;

    /**
     * 退出游戏接口
     * @param jsonData
     */
    void onGameExit(JSONObject jsonData);
    
    /**
     * 游戏开始接口
     * @param jsonData
     */
    void onGameStart(JSONObject jsonData);
    
    /**
     * 角色升级
     * @param jsonData
     */
    void levelup(JSONObject jsonData);
    
    /**
     * 设置SDK
     * @param jsonData
     */
    void setupSdk(JSONObject jsonData);

    /**
     * 销毁SDK Activity相关资源
     */
    void destory();
    
    /**
     * 显示官方NPS/星级评价界面
     */
    void showReviewAction();

    /**
     * 第三方登录（QQ、微信、微博、twitter等）
     * @param jsonData
     * @throws JSONException
     */
    void thirdLogin(JSONObject jsonData) throws JSONException;
    
    /**
     * 第三方绑定（QQ、微信、微博、twitter等）
     * @param jsonData
     */
    void thirdBind(JSONObject jsonData) throws JSONException;

    /**
     * 第三方解除绑定（QQ、微信、微博、twitter等）
     * @param jsonData
     */
    void thirdUnbind(JSONObject jsonData) throws JSONException;

    /**
     * 获取支付信息
     * @param jsonData
     * @throws JSONException
     */
    void getPayInfo(JSONObject jsonData) throws JSONException;

    /**
     * 获取玩家绑定信息（GooglePlay、Facebook、Twitter、QQ、微信、微博等）
     * @param jsonData
     */
    void getIsBindedInfo(JSONObject jsonData) throws JSONException;

    /**
     * 初始化其他SDK（风云互通、灵犀等）
     */
    void InitOtherSdk();
    /**
     * 获取SdkFlag
     */
    String getSdkFlag();
}
