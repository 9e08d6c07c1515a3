/*
 * Moves message notifications onto the main thread and hands each to up to two listeners.
 * MessageNotify wraps the main type and text in a Message for the handler, which calls the
 * logon-controller listener first and then the general one. Listeners are read when the message is
 * handled, so one set after posting still receives it.
 */
package com.mobile.wiget.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class MessageCallBackController
{
	private static final String TAG = "MessageCallBackController";
	private static final int MESSAGE_CALLBACK = 1;
	
	public interface MessageCallBackControllerListener
	{
		abstract void MessageNotify(int iMainType ,String strMsg ,int length,int iObjValue);
	}

	private MessageCallBackControllerListener mListener = null;	
	private MessageCallBackControllerListener mListenerLogonController = null;	
	
	private Handler handler = null;
	
	private class MyHandler extends Handler
	{
		public MyHandler(Looper looper)
		{
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch (msg.what)
			{
				case MESSAGE_CALLBACK:
				{
					int iMsgType = msg.arg1;
					String strMessage = (String)msg.obj;
					
					if (null != mListenerLogonController)
					{
						// Listeners get the type, the text, its length and 0; the text must be
						// non-null whenever a listener is set, because its length is taken here.
						mListenerLogonController.MessageNotify(iMsgType, strMessage, strMessage.length(),0);
					}
					
					if (null != mListener)
					{
						mListener.MessageNotify(iMsgType, strMessage, strMessage.length(),0);
					}
					
					break;
				}
			}
		}
	}

	public MessageCallBackController()
	{
		handler = new MyHandler(Looper.getMainLooper());
	}
	
	public MessageCallBackController(MessageCallBackControllerListener listening)
	{
		mListener = listening;
		handler = new MyHandler(Looper.getMainLooper());
	}

	/**
	 * 消息回调
	 * @param iMainType 消息类型
	 * @param strMessage 消息
	 * @param iSubType 消息子类型
	 */
	void MessageNotify(int iMainType ,String strMessage ,int iSubType , int iCallBackUserID )
	{			
		Message msg;
		
		if (null == handler)
		{
			Log.e(TAG, "handler == null");
			return;
		}
		
		msg = new Message();
		msg.what = MESSAGE_CALLBACK;
		msg.arg1 = iMainType;
		msg.obj  = strMessage;
		
		handler.sendMessage(msg);
	}
	
	/**
	 * 设置监听
	 * 
	 * @param listening
	 */
	public void setOnRefreshListener(MessageCallBackControllerListener listening)
	{
		mListener = listening;
	}
	
	public void setOnRefreshListenerFromLogonController(MessageCallBackControllerListener listening)
	{
		mListenerLogonController = listening;
	}
}
