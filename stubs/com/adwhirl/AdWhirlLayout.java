// Stand-in for the AdWhirl SDK: a plain, empty banner view that fetches and shows no ads.
package com.adwhirl;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout
{
	/**
	 * The key is ignored; the AdWhirl SDK uses it to fetch its ad setup.
	 */
	public AdWhirlLayout(Activity activity, String key)
	{
		super(activity);
	}
}
