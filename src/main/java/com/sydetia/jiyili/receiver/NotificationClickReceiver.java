package com.sydetia.jiyili.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.model.MessageModel;
import com.sydetia.jiyili.ui.message.MessageActivity;

/**
 * Opens MessageActivity for the "model" extra. msgType SYSTEM or MALL picks that tab. Any other type opens
 * it without selected_tab.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageModel model = (MessageModel) intent.getSerializableExtra("model");

		Intent intent2 = new Intent(context, MessageActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (model.getMsgType() == Constants.MessageType.SYSTEM) {
			intent2.putExtra("selected_tab", MessageActivity.TAB_SYSTEM);
		} else if (model.getMsgType() == Constants.MessageType.MALL) {
			intent2.putExtra("selected_tab", MessageActivity.TAB_MALL);
		}
		context.startActivity(intent2);
	}
}
