/*
 * Shared base for the 360 SDK bridge functions. It builds intents for ContainerActivity, each
 * tagged with a function code, and launches them through Matrix with a callback that turns the
 * SDK's reply into a status event or an authorization code. Subclasses call init with their
 * FREContext first, since every launch and callback reads _context. Login and account switch
 * replies are parsed here and handed to the subclass's onGotAuthorizationCode, so only subclasses
 * that implement it carry the flow on to token requests.
 */
package com.jalnero.ane.t360;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.google.gson.JsonObject;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKBaseInterface implements Sdk360AccountListener
{
	/**
	 * Set by init on each call; callbacks fire later and use whichever context was stored last.
	 */
	protected FREContext _context;

	protected static final String RESPONSE_TYPE_CODE = "code";
	/**
	 * Forwards the SDK's pay reply unchanged as a status event named APP_EVENT plus "_PAY".
	 */
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback()
	{

		@Override
		public void onFinished(String data)
		{
			Log.d("PAY", "mPayCallback, data is " + data);

			_context.dispatchStatusEventAsync(Constants.APP_EVENT+"_PAY", data);
		}
	};
	/**
	 * Wraps the registration reply in JSON with result 1, type 3, and the raw reply under info.
	 */
	private IDispatcherCallback mRealNameRegisterCallback = new IDispatcherCallback()
	{

		@Override
		public void onFinished(String data)
		{
			JsonObject o = new JsonObject();
			o.addProperty("result", 1);
			o.addProperty("type", 3);
			o.addProperty("info", data);
			_context.dispatchStatusEventAsync(Constants.APP_EVENT,o.toString());
			Log.d("REALNAME", "mRealNameRegisterCallback, data is " + data);
		}
	};
	/**
	 * Login and account switch replies are handled alike: the code is parsed and passed on, as
	 * null when parsing fails.
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback()
	{

		@Override
		public void onFinished(String data)
		{
			String authorizationCode = parseAuthorizationCode(data);

			onGotAuthorizationCode(authorizationCode);
		}
	};
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback()
	{

		@Override
		public void onFinished(String data)
		{
			String authorizationCode = parseAuthorizationCode(data);

			onGotAuthorizationCode(authorizationCode);
		}
	};

	protected void init(FREContext context)
	{
		_context = context;
	}

	/**
	 * Function code 2 and the transparency flag are put on the intent directly, after getPayIntent
	 * has attached its bundle.
	 */
	protected void doSdkPay(boolean isLandScape, boolean isFixed, boolean isBgTransparent)
	{
		Intent intent = getPayIntent(isLandScape, isFixed);
		// function code 2: pay
		intent.putExtra("function_code", 2);
		intent.putExtra("login_bg_transparent", isBgTransparent);

		Matrix.invokeActivity(_context.getActivity(), intent, mPayCallback);
	}

	/**
	 * Returns null here; a subclass that calls doSdkPay must override it, since getPayIntent reads
	 * every field of the result.
	 */
	protected QihooPayInfo getQihooPayInfo(boolean isFixed)
	{
		return null;
	}

	/**
	 * Copies each pay field into the bundle under the keys the SDK activity reads; isFixed is only
	 * passed through to getQihooPayInfo.
	 */
	protected Intent getPayIntent(boolean isLandScape, boolean isFixed)
	{
		Bundle bundle = new Bundle();

		QihooPayInfo pay = getQihooPayInfo(isFixed);

		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("access_token", pay.getAccessToken());
		bundle.putString("qihoo_user_id", pay.getQihooUserId());
		bundle.putString("amount", pay.getMoneyAmount());
		bundle.putString("rate", pay.getExchangeRate());
		bundle.putString("product_name", pay.getProductName());
		bundle.putString("product_id", pay.getProductId());
		bundle.putString("notify_uri", pay.getNotifyUri());
		bundle.putString("app_name", pay.getAppName());
		bundle.putString("app_user_name", pay.getAppUserName());
		bundle.putString("app_user_id", pay.getAppUserId());
		bundle.putString("app_ext_1", pay.getAppExt1());
		bundle.putString("app_ext_2", pay.getAppExt2());
		bundle.putString("app_order_id", pay.getAppOrderId());

		Intent intent = new Intent(_context.getActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Same launch as login but with function code 14; the reply goes through
	 * mAccountSwitchCallback.
	 */
	protected void doSdkSwitchAccount(boolean isLandScape, boolean isBgTransparent)
	{
		Intent intent = getSwitchAccountIntent(isLandScape, isBgTransparent);
		Matrix.invokeActivity(_context.getActivity(), intent, mAccountSwitchCallback);
	}

	private Intent getSwitchAccountIntent(boolean isLandScape, boolean isBgTransparent)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		// function code 14: switch account
		bundle.putInt("function_code", 14);

		Intent intent = new Intent(_context.getActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	protected void doSdkLogin(boolean isLandScape, boolean isBgTransparent)
	{
		Intent intent = getLoginIntent(isLandScape, isBgTransparent);
		Matrix.invokeActivity(_context.getActivity(), intent, mLoginCallback);
	}

	/**
	 * Returns data.code from a reply whose errno is 0, else null. For example,
	 * {"errno":0,"data":{"code":"abc"}} gives "abc". Errno 1, empty data, malformed JSON or a
	 * missing key all give null, the last two through the caught JSONException.
	 */
	private String parseAuthorizationCode(String data)
	{
		String authorizationCode = null;
		if (!TextUtils.isEmpty(data))
		{
			boolean isCallbackParseOk = false;
			JSONObject json = null;
			try
			{
				json = new JSONObject(data);
				// getInt throws when errno is absent, so such replies land in the catch with the
				// code still null.
				int errCode = json.getInt("errno");
				if (errCode == 0)
				{
					JSONObject content = json.getJSONObject("data");
					if (content != null)
					{
						authorizationCode = content.getString(RESPONSE_TYPE_CODE);

						isCallbackParseOk = true;
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			if (isCallbackParseOk) Log.d("authorizationCode:", "received");
		}
		return authorizationCode;
	}

	private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		// function code 1: login
		bundle.putInt("function_code", 1);

		Intent intent = new Intent(_context.getActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	protected void doSdkRealNameRegister(boolean isLandScape, boolean isBgTransparent, String qihooUserId)
	{
		Intent intent = getRealNameRegisterIntent(isLandScape, isBgTransparent, qihooUserId);
		Matrix.invokeActivity(_context.getActivity(), intent, mRealNameRegisterCallback);
	}

	private	Intent getRealNameRegisterIntent(boolean isLandScape,
						boolean isBgTransparent, String qihooUserId)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("qihoo_user_id", qihooUserId);
		// function code 10: real-name registration
		bundle.putInt("function_code", 10);

		Intent intent = new Intent(_context.getActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private Intent getSelfCheckIntent()
	{
		Bundle bundle = new Bundle();
		// function code 12: self check
		bundle.putInt("function_code", 12);

		Intent intent = new Intent(_context.getActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	protected void doSdkSelfCheck()
	{
		Intent intent = getSelfCheckIntent();
		// Self check runs through Matrix.execute rather than invokeActivity, and its reply is sent
		// as result 1, type 6 with the raw reply under info.
		Matrix.execute(_context.getActivity(), intent, new IDispatcherCallback()
		{
			@Override
			public void onFinished(String data)
			{
				JsonObject o = new JsonObject();
				o.addProperty("result", 1);
				o.addProperty("type", 6);
				o.addProperty("info", data);
				_context.dispatchStatusEventAsync(Constants.APP_EVENT,o.toString());
			}
		});
	}
}
