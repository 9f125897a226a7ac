/*
 * Builds the JSON chat message objects sent over the socket, either from explicit field values or
 * with the sender fields filled in from the current user for call signalling.
 */
package com.cyleto.im.samimpro.callmain;

import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.json.JSONObject;

/**
 * 创建消息结构的操作类
 */


public class IMMessage {
	
	/**
	 *
	 * {
	 "content": "string",
	 "destId": 0,
	 "devType": 0,
	 "fromId": 0,
	 "fromName": "string",
	 "fromType": 0,
	 "imageIconUrl": "string",
	 "messageType": 0,
	 "msgId": "string"
	 }
	 */


	
	public JSONObject createMessage(String content, long destId, int devType, long fromId,
	                                String fromName, int fromType, String imageIconUrl, int messageType, String msgId){
		// Copies the nine arguments into fields of the same names. A failing put is only logged,
		// so a partly filled object can be returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("content", content);
			jsonObject.put("destId", destId);
			jsonObject.put("devType", devType);
			jsonObject.put("fromId", fromId);
			jsonObject.put("fromName", fromName);
			jsonObject.put("fromType", fromType);
			jsonObject.put("imageIconUrl", imageIconUrl);
			jsonObject.put("messageType", messageType);
			jsonObject.put("msgId", msgId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}



	/**
	 * 以当前用户身份创建发给App.rtcdestid的消息
	 * @param content
	 * @return
	 */
	public static JSONObject createSimpleMsg(String content, int messageType){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("content", content);
			jsonObject.put("destId", App.rtcdestid);
			jsonObject.put("fromId", ToolsUtils.getMyUserId());
			jsonObject.put("devType", 3);
			jsonObject.put("fromName", "Demo User");
			jsonObject.put("fromType", 1);
			jsonObject.put("imageIconUrl", App.loginUrl + "upload/avatar.png");
			jsonObject.put("messageType", messageType);
			// msgId is the current millis plus a random fraction. For example, 12345 and 0.678
			// give "12345_0.678", so two messages created in the same millisecond usually still
			// differ.
			long msgIdns = System.currentTimeMillis() ;
			double rand = Math.random();
			String msgId = msgIdns+"_"+rand;
			jsonObject.put("msgId", msgId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
}
