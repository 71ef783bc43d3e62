/*
 * Handles broadcasts from the push SDK by branching on the intent action. Custom-message and
 * registration events are only logged. A received notification's JSON extra is parsed into a
 * MessageModel and reposted as a local notification, but only while DBManager reports a login. A
 * tap on an SDK notification opens the message screen that fits the stored user type and the
 * message type, and a custom click action is forwarded as a NewNotice event on the default
 * EventBus. A tap on the locally posted notification reaches NotificationClickReceiver through a
 * PendingIntent that carries the model.
 */
package com.sydetia.jiyili.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.db.DBManager;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.MessageModel;
import com.sydetia.jiyili.ui.message.AgentMessageActivity;
import com.sydetia.jiyili.ui.message.MessageActivity;

import org.greenrobot.eventbus.EventBus;

public class JpushReceiver extends BroadcastReceiver {

	private static final String ACTION_NOTICE_CLICK = "com.android.intent.ACTION_NOTICE_CLICK";
	private static final String TYPE_MESSAGE = "Message";
	private static final String TYPE_VERSION = "Version";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Logger.d("接受到推送下来的自定义消息");
		} else if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
			Logger.d("JPush用户注册成功");
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
			Logger.d("接受到推送下来的通知");

			Bundle bundle = intent.getExtras();
			String messageString = bundle
					.getString("cn.jpush.android.MESSAGE");
			String json = bundle.getString("cn.jpush.android.EXTRA");

			Logger.d(action + ", " + json);
			Logger.d(messageString);

			// An empty or missing extra, a parse that yields null, or a logged-out user all end
			// here without any notification.
			if (!CommonUtils.isEmpty(json)) {
				MessageModel model = CommonUtils
						.parseJson(json, MessageModel.class);
				if (model != null
						&& DBManager.getInstance(context).isLogin()) {
					sendNotification(context, model.getTitle(),
							model.getMessage(), model);
				}
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
			Logger.d("用户点击打开了通知");
			Logger.d(intent.getExtras());

			String json = intent.getExtras().getString("cn.jpush.android.EXTRA");
			MessageModel model = CommonUtils.parseJson(json, MessageModel.class);
			Logger.d(model);
			// When the JSON does not parse into a model, the tap opens no screen at all.
			if (model != null) {
				// USERTYPE_NORMALUSER opens MessageActivity with selected_tab equal to msgType, only for
				// msgType SYSTEM or MALL. Other types open nothing.
				if (DBManager.getInstance(context).getUserType() == Constants.UserType.USERTYPE_NORMALUSER) {
					if (model.getMsgType() == Constants.MessageType.SYSTEM) {
						Intent intent2 = new Intent(context,
								MessageActivity.class);
						intent2.putExtra("selected_tab", MessageActivity.TAB_SYSTEM);
						// A BroadcastReceiver's context is not an activity, so starting an
						// activity from it requires FLAG_ACTIVITY_NEW_TASK.
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);
					} else if (model.getMsgType() == Constants.MessageType.MALL) {
						Intent intent2 = new Intent(context,
								MessageActivity.class);
						intent2.putExtra("selected_tab", MessageActivity.TAB_MALL);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);
					}
				} else if (DBManager.getInstance(context).getUserType() == Constants.UserType.USERTYPE_UNDERSTORE
						|| DBManager.getInstance(context).getUserType() == Constants.UserType.USERTYPE_AGENCY) {
					// Store and agency users open AgentMessageActivity only for AGENT messages;
					// every other type opens nothing.
					if (model.getMsgType() == Constants.MessageType.AGENT) {
						Intent intent2 = new Intent(context,
								AgentMessageActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);
					}
				}
			}

		} else if (ACTION_NOTICE_CLICK.equals(intent.getAction())) {// 自定义
			Logger.d("用户点击打开了自定义通知");
			// Subscribers on the default bus react to NewNotice; the receiver itself only relays
			// the click.
			EventBus.getDefault().post(new EventModel(EventModel.Event.NewNotice));
		} else {
			Logger.d("Unhandled intent - " + intent.getAction());
		}
	}

	private void sendNotification(Context context, String title, String alert,
			MessageModel model) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null) return;

		// From API 26 on, a notification needs an existing channel, so the "message" channel is
		// created before the builder below targets that same id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("message",
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context, "message");
		mBuilder.setSmallIcon(R.mipmap.ic_launcher);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(alert);
		mBuilder.setTicker(alert);

		Notification notification = mBuilder.build();
		// These defaults and FLAG_AUTO_CANCEL are set on the built Notification, so the system
		// removes it once it is tapped.
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 设置通知消息的时间
		notification.when = System.currentTimeMillis();

		// NotificationClickReceiver reads the model back with getSerializableExtra and uses its
		// msgType to choose the MessageActivity tab.
		Intent intent = new Intent(context, NotificationClickReceiver.class);
		intent.putExtra("model", model);
		// The cast keeps only the low 32 bits of the millisecond time, so 4294967297L becomes 1.
		// The same id serves as the notify id and the PendingIntent request code, which keeps each
		// notification's intent and its extras separate under FLAG_UPDATE_CURRENT.
		int id = (int) notification.when;
		// Android 12 and later require a mutability flag on each PendingIntent; FLAG_IMMUTABLE
		// satisfies that.
		notification.contentIntent = PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notificationManager.notify(id, notification);
	}
}
