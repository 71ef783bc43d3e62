package com.sydetia.jiyili.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydetia.jiyili.model.MessageModel;
import com.sydetia.jiyili.ui.message.MessageActivity;

/**
 * Opens MessageActivity for the "model" extra. msgType 1 or 2 picks that tab. Any other type opens
 * it without selected_tab.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageModel model = (MessageModel) intent.getSerializableExtra("model");

		Intent intent2 = new Intent(context, MessageActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (model.getMsgType() == 1) {
			intent2.putExtra("selected_tab", 1);
		} else if (model.getMsgType() == 2) {
			intent2.putExtra("selected_tab", 2);
		}
		context.startActivity(intent2);
	}
}
