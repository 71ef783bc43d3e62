/*
 * Receives the outcome of share, login and logout requests and of a missing app; the error and
 * missing-app callbacks carry a readable message.
 */
package com.common.android.share.manager;

public interface IShareResultListener
{

	public void onShareSuccess();

	public void onShareError(String sMsg);

	public void onLoginSuccess(String openid, String nickname,
							   String figureurl);

	public void onLoginError(String sMsg);

	public void onLoginOutSuccess();

	public void onLoginOutError(String sMsg);

	public void onAppNoInstall(String sMsg);
}
