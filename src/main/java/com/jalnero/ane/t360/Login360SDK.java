/*
 * Runs the 360 SDK login for ActionScript as a chain of callbacks. call opens the login activity,
 * and the base class passes the parsed authorization code to onGotAuthorizationCode, which
 * requests an access token. onGotTokenInfo then requests the user info, and the chain ends in
 * onGotUserInfo. Each step reports through status events on APP_EVENT whose JSON carries result
 * and type codes. The progress dialog in mProgress is shown when the code arrives, retitled when
 * the token arrives, and dismissed on user info or failure.
 */
package com.jalnero.ane.t360;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.jalnero.erayanelibcommon.ProgressUtil;
import com.google.gson.JsonObject;
import com.qihoopay.insdk.matrix.Matrix;

public class Login360SDK extends SDKBaseInterface implements FREFunction,TokenInfoListener,QihooUserInfoListener
{
    private ProgressDialog mProgress;
	private TokenInfoTask mTokenTask;
	private QihooUserInfoTask mUserInfoTask;
	/**
	 * Kept from the last successful token response; here it is read only to put the token into the
	 * type 2 event.
	 */
	private TokenInfo mTokenInfo;

	public Login360SDK()
	{
		super();
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		super.init(context);

		boolean isLandScape = true;
		boolean isBgTransparent = true;

		// If either flag can't be read, a "3" event on "360" is sent, but login still runs with
		// the flags read so far or their true defaults.
		try
		{
			isLandScape = args[0].getAsBool();
			isBgTransparent = args[1].getAsBool();
		}
		catch (Exception e)
		{
			_context.dispatchStatusEventAsync("360", "3");
		}


		doSdkLogin(isLandScape, isBgTransparent);

		return null;
	}


	@Override
	public void onGotTokenInfoResponse(String response)
	{
		ProgressUtil.dismiss(mProgress);

		// Forwards the raw token response text, unparsed, as an event named APP_EVENT plus
		// "_USERINFO".
		_context.dispatchStatusEventAsync(Constants.APP_EVENT+"_USERINFO",response);
	}

	@Override
	public void onGotTokenInfo(TokenInfo tokenInfo) {
		Log.d("LOGIN", "onGotTokenInfo ++++++++++++++");
		JsonObject o = new JsonObject();
		// A null token or an empty access token ends the chain: result 2, type 11 is sent and no
		// user info is requested.
		if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.getAccessToken()))
		{
			ProgressUtil.dismiss(mProgress);

			o.addProperty("result", 2);
			o.addProperty("type", 11);

			Toast.makeText(_context.getActivity(), "TOKEN FAILED",
					Toast.LENGTH_LONG).show();
			_context.dispatchStatusEventAsync(Constants.APP_EVENT,o.toString());
			return;
		}
		mTokenInfo = tokenInfo;

		mUserInfoTask = QihooUserInfoTask.newInstance();

		// Success event, type 2, carrying the access token, sent before the user info request
		// starts.
		o.addProperty("result", 1);
		o.addProperty("type", 2);
		o.addProperty("tokenid", mTokenInfo.getAccessToken());

		_context.dispatchStatusEventAsync(Constants.APP_EVENT,o.toString());
		ProgressUtil.setText(mProgress, "GetUserToken", "Get User Token", new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (mUserInfoTask != null)
				{
					mUserInfoTask.doCancel();
				}
			}
		});
		mUserInfoTask.doRequest(_context.getActivity(), tokenInfo.getAccessToken(), Matrix.getAppKey(_context.getActivity()), this);
	}

	@Override
	public void onGotUserInfo(QihooUserInfo userInfo)
	{
		ProgressUtil.dismiss(mProgress);
		// An invalid user info ends with a toast only; no event reaches ActionScript.
		if (userInfo == null || !userInfo.isValid()) {
			Toast.makeText(_context.getActivity(), "Fail",
					Toast.LENGTH_LONG).show();
			return;
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", 1);
		o.addProperty("type", 1);
		o.addProperty("userid", userInfo.getId());

		_context.dispatchStatusEventAsync(Constants.APP_EVENT,o.toString());
	}

	@Override
	public void onGotAuthorizationCode(String authorizationCode)
	{
		Log.d("Login", "onGotAuthorizationCode --> received = " +
				!TextUtils.isEmpty(authorizationCode));
		if (TextUtils.isEmpty(authorizationCode))
		{
			Toast.makeText(_context.getActivity(), "Fail code",
					Toast.LENGTH_LONG).show();
			return;
		}

		mTokenTask = TokenInfoTask.newInstance();
		mProgress = ProgressUtil.show(_context.getActivity(), "获取Access Token", "正在请求应用服务器,请稍候……");
		mTokenTask.doRequest(_context.getActivity(), authorizationCode, Matrix.getAppKey(_context.getActivity()),this);
	}

	@Override
	public void onGotError(int errCode)
	{
		_context.dispatchStatusEventAsync("GET_360SDK_ERROR", "1");
	}
}
