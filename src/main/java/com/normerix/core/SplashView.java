package com.normerix.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normerix.R;

/**
 * The splash image laid over the whole UnityPlayer until the game calls "setupSdk".
 */
public class SplashView extends ImageView
{
	public SplashView(Context context)
	{
		super(context);
		setImageResource(R.drawable.splash);
		setScaleType(ScaleType.FIT_XY);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
