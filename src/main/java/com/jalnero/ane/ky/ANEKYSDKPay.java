/*
 * Builds a signed payment request from eight ActionScript arguments and starts the SDK payment UI,
 * with this object as the result callback; it returns null. The parameters are collected into a
 * PayRequest and signed with the app key into a URL parameter string. SDKApi.startPay receives
 * only that string.
 */
package com.jalnero.ane.ky;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;

public class ANEKYSDKPay implements FREFunction, IPayResultCallback  {
	
	private static String ANE_KYSDK_PAY_ERR = "ane_kysdk_pay_err";
	
	private FREContext _context;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		String appId = "";	
		String appKey = "";
		int waresid = 0;
		String notifyurl = "";		
		String exorderno = "";
	    int price = 0;
	    int quantity = 0;
		String cpprivateinfo = "";
		try
		{
			//输入参数   返回参数  备注 
		    appId = args[0].getAsString(); 			//appId			String		在开发者中心>应用信息中单击“配置信息”获取“appId”
		    appKey = args[1].getAsString();			//appKey		String		在开发者中心>应用信息中单击“配置信息”获取“appKey”
		    waresid = args[2].getAsInt(); 		//wareid		int			商品名称，购买道具时使用
		    notifyurl = args[3].getAsString();	//notifyurl		String		支付完成后将通知该地址，请开发者自行填写
		    exorderno = args[4].getAsString();	//exorderno		String		支付订单号，每次请求时，此字段值均不能重复
		    price = args[5].getAsInt(); 		//price			int			道具价格，以分为单位（如：6元填写600）
		    quantity = args[6].getAsInt(); 		//quantity		int			购买数量
		    cpprivateinfo = args[7].getAsString();	//cpprivateinfo	String		可输入换行、回车、空格、制表符等特殊字符,也可以填写私有信息和参数
		}
		catch (Exception e)
		{
			// After a failed read the request is still built and sent, using the empty-string or
			// zero defaults for any field not yet read.
			_context.dispatchStatusEventAsync(ANE_KYSDK_PAY_ERR, "1");
		}
		
		// The app key is not added as a parameter; it is used only to sign the request below.
		PayRequest payRequest = new PayRequest();
		payRequest.addParam("notifyurl", notifyurl);
		payRequest.addParam("appid", appId);
		payRequest.addParam("waresid", waresid);
		payRequest.addParam("exorderno", exorderno);
		payRequest.addParam("price", price);
		payRequest.addParam("quantity", quantity);
		payRequest.addParam("cpprivateinfo", cpprivateinfo);
		
		// Signs the parameters collected above, so every addParam must come before this call.
		String paramUrl = payRequest.genSignedUrlParamString(appKey);		
		SDKApi.startPay(_context.getActivity(), paramUrl, this);
		
		return null;
	}

	@Override
	public void onPayResult(int resultCode, String signValue, String resultInfo) {

	}
}
