/*
 * Puts a MoPub banner into a full-screen LinearLayout overlay laid over the activity's content,
 * with the caller's gravity deciding where the banner sits. Later visibility changes are posted to
 * EngineActivity's job handler. onCreate must run before show, hide or onDestroy, because it
 * creates the two views they use.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.mopub.mobileads.MoPubView;

public class AdHandler {
	
	private MoPubView mMoPubView;
	private LinearLayout mLinearLayout;
	
	public void onCreate(Activity activity, int gravity)
	{
		mMoPubView = new MoPubView(activity);
		mLinearLayout = new LinearLayout(activity);

		// MATCH_PARENT makes the container span the whole content area, so the gravity places the
		// banner anywhere on screen rather than inside a small box.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		

		mLinearLayout.setGravity(gravity);
		// addContentView layers the container on top of whatever content the activity already set.
		activity.addContentView(mLinearLayout, layoutParams);

		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		mLinearLayout.addView(mMoPubView, lp);

		mMoPubView.setAdUnitId("0");
        mMoPubView.loadAd();		
	}
	
	public void show()
	{
		// The change runs on EngineActivity's job handler, not on the caller's thread, so it
		// happens after show returns.
		EngineActivity.getInstance().getJobHandler().post(new Runnable() 
        {
			public void run()
			{
				try
				{
					// This pairs with hide: the banner is only re-added after hide has removed it,
					// so the same view is not added to the container twice.
					if(mMoPubView.getVisibility() != View.VISIBLE)
					{
						mMoPubView.setVisibility(View.VISIBLE);
						mLinearLayout.addView(mMoPubView);
					}
				}
				catch (Exception e)
				{
					Log.i("Ad Exception", e.toString());
				}

			}
		});

	}
	
	public void hide()
	{
		EngineActivity.getInstance().getJobHandler().post(new Runnable() 
        {
			public void run()
			{
				try
				{
					// Besides hiding the banner, this removes it from the container, so show must
					// add it back.
					if(mMoPubView.getVisibility() == View.VISIBLE)
					{
						mMoPubView.setVisibility(View.GONE);
						mLinearLayout.removeView(mMoPubView);
					}
				}
				catch (Exception e)
				{
					Log.i("Ad Exception", e.toString());
				}
			}
		});

	}

	  public void onDestroy() 
	  {
	        mMoPubView.destroy();
	  }
}
