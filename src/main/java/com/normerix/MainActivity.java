package com.normerix;

import com.normerix.core.BaseActivity;
import com.normerix.core.IBaseSDK;
import com.normerix.sdk.AstSDK;

/**
 * The game activity: BaseActivity with the AST channel SDK.
 */
public class MainActivity extends BaseActivity
{
	@Override
	protected IBaseSDK getSDK()
	{ return new AstSDK(this); }
}
