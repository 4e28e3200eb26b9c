/*
 * Reads the agreement text on a background thread and hands it to AgreementDisplayTask through the
 * activity's handler. The resource bytes are decoded as UTF-8 line by line, with a newline after
 * each line. The result is stored in text before the post, so the display task sees it already
 * set.
 */
package cn.alrovan.pppayment;

import cn.alrovan.pppayment.global.Tools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class AgreementLoader extends Thread {
	/** 协议内容 */
	String text = "";
	
	final BankcardAgreement activity;
	
	AgreementLoader(BankcardAgreement activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		super.run();
		String streamRead = "";
		InputStream is = null;
		StringBuffer sbuffer = null;
		Tools tl = new Tools();
		try {
			is = tl.openResource(activity, "pp_payment_res.bin");
			byte[] content= tl.readBytes(activity, is,8358L);
			ByteArrayInputStream bis = new ByteArrayInputStream(content);
			InputStreamReader isr = new InputStreamReader(bis, "UTF-8");
			BufferedReader br = new BufferedReader(isr,10240);
			String line=null;
			sbuffer = new StringBuffer();
			while((line=br.readLine())!=null) {
				sbuffer.append(line);
				sbuffer.append("\n");
			}
			br.close();
			isr.close();
			bis.close();	
		} catch (IOException e) {
			e.printStackTrace();
			streamRead = "";
		}
		
		// If reading fails after the buffer exists, the lines read so far are still used; a
		// failure before that leaves text empty, which the display task reports.
		if(sbuffer != null){
			streamRead = sbuffer.toString();
		}
		
		text = streamRead;
		activity.handler.post(new AgreementDisplayTask(this));
	}
}
