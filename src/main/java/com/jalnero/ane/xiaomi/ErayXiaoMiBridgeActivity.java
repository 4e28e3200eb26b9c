/*
 * An activity that starts a Mi online payment when launched and shows a full-screen backdrop that
 * returns to the game when tapped. Order data comes from public static fields, which other code
 * must set before launching it. The intent extras supply the SDK bundle. Results go out through
 * the static _context with the same level mapping as ANEXiaoMiPay.
 */
package com.jalnero.ane.xiaomi;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.PayMode;

public class ErayXiaoMiBridgeActivity extends Activity implements OnClickListener, OnPayProcessListener{

	public static final String MYACTIVITY_ACTION = "com.jalnero.ane.xiaomi.ErayXiaoMiBridgeActivity";
	public static Activity callBackActivity;
	public static FREContext _context;
	/**
	 * MiBi must hold a decimal integer string, because onCreate parses it outside the try block.
	 */
	public static String CpUserInfo,CpOrderId,MiBi,otherkey,ortherflag;
	public static int needPayCoins;
	protected static final int UPDATE_TEXT = 0;
	/**
	 * Static guard so a recreated activity does not start a second payment; cleared by a tap, the
	 * back key or a new launch.
	 */
	private static Boolean isExit = false;
	private String ERAY_TAG="ErayXiaoMiBridgeActivity";
	
	private LinearLayout layout;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new launch, unlike a recreation, comes with no saved state and clears the guard.
        if (savedInstanceState == null)
        	isExit = false;
        if(!isExit){
			// A flag in ANEinitMiPLatform picks the custom pay mode over the simple one before the
			// order is sent.
			if(ANEinitMiPLatform.ispayMode)
				MiCommplatform.getInstance().update_pay_mode(PayMode.custom);
			else
				MiCommplatform.getInstance().update_pay_mode(PayMode.simple);
			
			// A zero amount is replaced by 5, so MiBi "0" charges 5 and "30" charges 30.
			int money =Integer.parseInt(MiBi);
			if(money == 0)
				money = 5;
			
			MiBuyInfoOnline onlineInfo = new MiBuyInfoOnline ();
			onlineInfo.setCpOrderId(CpOrderId);
			onlineInfo.setCpUserInfo(CpUserInfo);
			onlineInfo.setMiBi(money);
			
			// The launch intent's extras are handed to the SDK unchanged as the extra bundle.
			Bundle bundle = this.getIntent().getExtras();
			try {
				// The payment runs on the AIR activity, not this one, and this activity receives
				// the result.
				MiCommplatform.getInstance().miUniPayOnline(_context.getActivity(),onlineInfo,bundle, this);
				
			} catch (Exception e) {
				_context.dispatchStatusEventAsync(ERAY_TAG,"PayError:"+e.getMessage());
			}
		}
        // Android requires window features before content is set, so this must stay ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题  
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏
        
        layout = new LinearLayout(this); 
        layout.setOrientation(LinearLayout.VERTICAL);
        // The background comes from the extension's resource lookup for "drawable.bg".
        layout.setBackgroundResource(_context.getResourceId("drawable.bg"));
        this.setContentView(layout);
        
        TextView textView = new TextView(this);
        
		textView.setText("跳转支付验证！点击任意返回游戏....");
		layout.addView(textView);
        // The id 1 matches the case in onClick, so a tap anywhere on the layout finishes the
        // activity.
        layout.setId(1);
        layout.setOnClickListener(this);
        // Set last, so a recreation of this activity skips the payment block.
        isExit = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case 1:
        	isExit = false;
        	finish();
        	break;
        default:
        	break;
        }
	}
	
	/**
	 * Same mapping as ANEXiaoMiPay: 0 gives "1", -12 or -18004 give "2", -18003 gives "3", -18006
	 * gives "4", and -102 gives "5". Other codes send nothing.
	 */
	public void finishPayProcess(int code) {
		if (code == 0) {
			_context.dispatchStatusEventAsync(ERAY_TAG,"1");
		} else if(code == -12 ||
				code == -18004){
			_context.dispatchStatusEventAsync(ERAY_TAG,"2");
		}else if (code == -18003) {
			_context.dispatchStatusEventAsync(ERAY_TAG,"3");
		} else if (code == -18006) {
		    _context.dispatchStatusEventAsync(ERAY_TAG,"4");
		} else if (code == -102) {
			_context.dispatchStatusEventAsync(ERAY_TAG,"5");
		} 
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the guard so a later launch pays again, while super still handles the key as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	isExit = false;
        }
        return super.onKeyDown(keyCode, event);
	}
}
