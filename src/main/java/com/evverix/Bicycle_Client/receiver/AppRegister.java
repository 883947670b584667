/*
 * Registers the app with the WeChat SDK whenever this receiver gets a broadcast.
 */
package com.evverix.Bicycle_Client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// No app ID is passed here; the next line registers it.
		final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
	}

}
