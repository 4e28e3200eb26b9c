/*
 * Switches the 360 account from ActionScript. call opens the switch activity, and the base class
 * hands the parsed authorization code to onGotAuthorizationCode, which shows a progress dialog and
 * starts a token request with this object as listener. Only onGotTokenInfoResponse acts on the
 * result, forwarding the raw response; no user info request follows.
 */
package com.jalnero.ane.t360;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.jalnero.erayanelibcommon.ProgressUtil;
import com.qihoopay.insdk.matrix.Matrix;

public class Switch360Account extends SDKBaseInterface implements FREFunction,
		TokenInfoListener, QihooUserInfoListener
{

	private ProgressDialog mProgress;
	private TokenInfoTask mTokenTask;

	public Switch360Account()
	{
		super();
	}

	@Override
	public void onGotTokenInfo(TokenInfo tokenInfo)
	{
	}

	@Override
	public void onGotUserInfo(QihooUserInfo userInfo)
	{
	}

	@Override
	public void onGotTokenInfoResponse(String response)
	{
		// Closes the dialog opened when the code arrived, then sends the response as an event
		// named APP_EVENT plus "_USERINFO".
		ProgressUtil.dismiss(mProgress);

		_context.dispatchStatusEventAsync(Constants.APP_EVENT + "_USERINFO",
				response);
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		super.init(context);

		boolean isLandScape = true;
		boolean isBgTransparent = false;

		// Unreadable flags are ignored, and the switch still runs with the defaults or the values
		// read so far.
		try
		{
			isLandScape = args[0].getAsBool();
			isBgTransparent = args[1].getAsBool();
		}
		catch (Exception e)
		{
		}

		doSdkSwitchAccount(isLandScape, isBgTransparent);

		return null;
	}

	@Override
	public void onGotError(int errCode)
	{
	}

	@Override
	public void onGotAuthorizationCode(String authorizationCode)
	{
		// An empty or null code, which parseAuthorizationCode returns for any failed reply, ends
		// with a toast and no event.
		if (TextUtils.isEmpty(authorizationCode))
		{
			Toast.makeText(_context.getActivity(), "Fail code",
					Toast.LENGTH_LONG).show();
			return;
		}

		mTokenTask = TokenInfoTask.newInstance();
		mProgress = ProgressUtil.show(_context.getActivity(), "获取Access Token",
				"正在请求应用服务器,请稍候……");
		mTokenTask.doRequest(_context.getActivity(), authorizationCode,
				Matrix.getAppKey(_context.getActivity()), this);
	}

}
