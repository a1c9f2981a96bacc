/*
 * Stand-in for the ad SDK's banner view (the real SDK and its ad service can't be had): an empty
 * view that shows no ad, so lists can add it as header and footer.
 */
package com.baidu.wangmeng;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AdSize size, String adId) {
		super(context);
	}
}
