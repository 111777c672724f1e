/*
 * Handles push SDK broadcasts. For a payload message it sends a feedback receipt, parses the
 * payload JSON into a PushBean and, through a Handler, opens MainActivity when the bean carries a
 * non-empty file value. For a client-id message it hands the id to SessionUtils. Every payload
 * string is also appended to the static payloadData buffer, which all instances share.
 */
package com.renlabex.wisdomguardian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.renlabex.wisdomguardian.entity.PushBean;
import com.renlabex.wisdomguardian.ui.activity.MainActivity;
import com.renlabex.wisdomguardian.utils.SessionUtils;
import com.renlabex.wisdomguardian.utils.StringUtilNew;

/**
 *
 * 个推接收消息的广播receiver
 *
 */
public class PushDemoReceiver extends BroadcastReceiver {
    // 接收的数据
	public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
    	Bundle bundle = intent.getExtras();
    	 
    	// A missing action key reads as 0 and falls through to default.
    	Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

    	switch (bundle.getInt("action")) {
    	
    		case 10001:
    			// 获取透传数据
    			byte[] payload = bundle.getByteArray("payload");
    			String taskid = bundle.getString("taskid");
    			String messageid = bundle.getString("messageid");
    		
    			// 第三方回执调用接口
    			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
    			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
    		
    			if (payload != null) {
    				// Decoded with the platform default charset.
    				String data = new String(payload);
    				Log.e("GetuiSdkDemo", "receiver payload : " + data);
    				Gson gson = new Gson();
    				// Malformed JSON makes Gson throw here, which ends onReceive before the text
    				// is appended to payloadData.
    				PushBean bean = gson.fromJson(data, PushBean.class);
    				if(bean!=null){
    					String str_token=SessionUtils.extractData(context, GlobalVar.USER_TOKEN);
    					// The no-argument Handler binds to the Looper of the thread running
    					// onReceive. The empty Message only triggers dispatchMessage, which
    					// ignores its contents.
    					Handler handler=new MyHandler(context, bean, str_token);
    					Message msg=new Message();
    					handler.sendMessage(msg);
    				}
    				// Runs for every non-null payload, including one that parsed to a null bean.
    				payloadData.append(data);
    				payloadData.append("\n");
    	
    			}
    			break;
    	
    		case 10002:
    			// 获取ClientID(CID)
    			String cid = bundle.getString("clientid");
    			SessionUtils.storeData(context, GlobalVar.CLIENT_ID, cid);
    			break;
    	
    		default:
    			break;
    	}
    }
    
    private class MyHandler extends Handler {
    	private Context context;
    	private PushBean bean;
    	private String str_token;
    	
    	public MyHandler(Context context,PushBean bean,String str_token) {
    		this.context = context;
    		this.bean = bean;
    		this.str_token=str_token;
    	}
    	
    	@Override
    	public void dispatchMessage(Message msg) {
    		super.dispatchMessage(msg);
    		String str_push=bean.getFile();
    		if(!StringUtilNew.isEmpty(str_push)){//推送
    			Intent intent = new Intent();
    			intent.putExtra("BUNDLE_KEY_PUSH", "yes");
    			intent.putExtra("BUNDLE_KEY_PUSH_MESSAGE", str_push);
    			intent.setClass(context.getApplicationContext(), MainActivity.class);
    			// Needed because the activity is started from the application context rather than
    			// from an Activity.
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.getApplicationContext().startActivity(intent);
    		}
    	}
    }
}
