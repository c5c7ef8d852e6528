/*
 * Supplies a do-nothing implementation of IBaseSDK, which BaseActivity uses when a subclass does
 * not return its own SDK. Every method returns at once, so channel calls routed here have no
 * effect.
 */
package com.normerix.core;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSDK implements IBaseSDK{
  public void setupSdk(JSONObject param)
  {

  }
  
  public void initSdk(Activity activity, Context context)
  {

  }

  public void InitOtherSdk()
  {

  }

  public void login(JSONObject param)
  {
  }

  public void showLoginView() {
  }

  public void pay(JSONObject param) throws JSONException
  {
  }

  public void levelup(JSONObject param)
  {
  }

  public void newAccount(JSONObject param)
  {
  }

  public void showUserCenter(JSONObject param)
  {
  }

  public void share(JSONObject param)
  {
  }

  public void logout(JSONObject param)
  {
  }

  public void onGameStart(JSONObject param)
  {
  }

  public void onGameExit(JSONObject param)
  {
  }

  public void destory()
  {
  }

  public void thirdLogin(JSONObject param) throws JSONException
  {
  }

  public void thirdBind(JSONObject param) throws JSONException
  {
  }

  public void thirdUnbind(JSONObject param) throws JSONException
  {
  }

  public void getIsBindedInfo(JSONObject param) throws JSONException
  {
  }

  public void getPayInfo(JSONObject param) throws JSONException
  {
  }

  public void showReviewAction()
  {
  }

  /**
   * Callers get null, not an empty string, as the flag, so code that reads it must allow for null.
   */
  public String getSdkFlag()
  {
    return null;
  }

  public void handlerMessage(String msg)
  {
  }
}
