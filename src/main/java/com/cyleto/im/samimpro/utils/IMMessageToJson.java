package com.cyleto.im.samimpro.utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.CircleEntivity;
import com.cyleto.im.samimpro.entities.CircleNums;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.TipEntity;
import com.cyleto.im.samimpro.uis.beans.ServiceNotifityBean;
import com.cyleto.im.samimpro.uis.beans.SessionBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class IMMessageToJson {
    private Integer devType;
    private Long destId;
    private Integer fromType;
    private Long fromId;
    private Long id;
    private Integer messageType;
    private String message;
    private Long sendTime;
    private Long receiveTime;
    private Integer status;
    private String msgId;
    private Integer geoId;
    private Integer version;


    public static JSONObject changeJSONObject(ImMessage message) {
        JSONObject jsonObject = new JSONObject();
        if (message == null) {
            return null;
        }
        try {
            jsonObject.put("version", "" + message.getVersion());
            jsonObject.put("devType", "" + message.getDevType());
            jsonObject.put("geoId", "" + message.getGeoId());
            jsonObject.put("msgId", "" + message.getMsgId());
            jsonObject.put("fromId", "" + message.getFromid());
            jsonObject.put("fromType", "" + message.getFromType());
            jsonObject.put("destId", "" + message.getDestid());
            jsonObject.put("content", "" + message.getContent());
            jsonObject.put("messageType", "" + message.getMessageType());
            jsonObject.put("sendTime", "" + message.getSendTime());
            jsonObject.put("receiveTime", "" + message.getReceiveTime());
            jsonObject.put("status", "" + message.getStatus());
            jsonObject.put("imageIconUrl", "" + message.getImageIconUrl());
            jsonObject.put("fromName", "" + message.getFromname());
            return jsonObject;
        } catch (Exception e) {
            return null;
        }


    }

    public static ImMessage jsonToImMessage(String json) {
        return jsonToImMessage(json, false);
    }


    public static ImMessage jsonToImMessage(String json, boolean isSendOk) {
        ImMessage imMessage = new ImMessage();
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (isSendOk) {
                imMessage.setDestid(jsonObject.optLong("destId"));
                imMessage.setFromid(jsonObject.optLong("fromId"));
            } else {
                int fromType = jsonObject.optInt("fromType");
                imMessage.setDestid(jsonObject.optLong("fromId"));
                imMessage.setFromid(jsonObject.optLong("destId"));
            }
            imMessage.setFileUrl(jsonObject.optString("fileUrl"));
            imMessage.setVersion(jsonObject.optInt("version"));
            imMessage.setGeoId(jsonObject.optInt("geoId"));
            imMessage.setMsgId(jsonObject.optString("msgId"));
            imMessage.setFromType(jsonObject.optInt("fromType"));
            String content = jsonObject.optString("content");
            if ("null".equals(content)){
                content = "null ";
            }
            imMessage.setContent(content);
            imMessage.setUserVoicePath(jsonObject.optString("content"));
            imMessage.setFileUrl(jsonObject.optString("content"));
            imMessage.setUserVoicePath(jsonObject.optString("content"));
            imMessage.setMessageType(jsonObject.optInt("messageType"));
            imMessage.setSendTime(jsonObject.optLong("sendTime"));
            imMessage.setReceiveTime(jsonObject.optLong("receiveTime"));
            imMessage.setStatus(jsonObject.optInt("status"));
            imMessage.setImageIconUrl(jsonObject.optString("imageIconUrl"));
            imMessage.setFromname(jsonObject.optString("fromName"));
            imMessage.setDevType(jsonObject.optInt("devType"));
            if (imMessage.getFromType() == 1) {
                imMessage.setUniqueness(imMessage.getFromid() + "_" + imMessage.getDestid());
            } else if (imMessage.getFromType() == 2) {
                imMessage.setUniqueness(ToolsUtils.getUser().getId() + "__" + imMessage.getFromid());
            } else if (imMessage.getFromType() == 3 && 8 == imMessage.getMessageType()) {
                imMessage.setUniqueness(ToolsUtils.getUser().getId() + "__" + imMessage.getFromid());
            }  else if (imMessage.getMessageType() == 39
                    | imMessage.getMessageType() == 1111111 ) {
                imMessage.setUniqueness(ToolsUtils.getUser().getId() + "___");
            }  else if (imMessage.getFromType() == 5) {
                imMessage.setUniqueness(imMessage.getFromid() + "_____" + imMessage.getDestid());
            }
            if (22 == imMessage.getMessageType()) {
                imMessage.setFromid(imMessage.getDestid());
                imMessage.setUniqueness(ToolsUtils.getUser().getId() + "__" + imMessage.getDestid());
            }
            return imMessage;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    synchronized public static MessageEntivity ImMessageToMessageEntivity(ImMessage imMessage, int type) {

        return ImMessageToMessageEntivity(imMessage, type, null);
    }

    synchronized public static MessageEntivity ImMessageToMessageEntivity(ImMessage imMessage, int type, SessionBean sessionBean) {
        if (imMessage.getMessageType() == 7) { //离线消息类型
            Toast.makeText(App.getInstance().getApplicationContext(), "离线消息给发了一个type=7的，不能处理", Toast.LENGTH_SHORT).show();
            return null;
        }
        MessageEntivity messageEntivity = new MessageEntivity();
        messageEntivity.setType(imMessage.getMessageType());
        messageEntivity.setContent(imMessage.getContent());
        messageEntivity.setFromType(imMessage.getFromType());
        messageEntivity.setNick(imMessage.getFromname());
        messageEntivity.setFromtype(type);
        messageEntivity.setImgUrl(imMessage.getImageIconUrl());


        if (imMessage.getReceiveTime() != null && imMessage.getReceiveTime() != 0) {
            messageEntivity.setTime(imMessage.getReceiveTime());
        } else {
            messageEntivity.setTime(imMessage.getSendTime());
        }


        if (imMessage.getFromType() == 1) {
            if (messageEntivity.getFromtype() == 3) {
                messageEntivity.setDestid(imMessage.getFromid());
                messageEntivity.setFromid(imMessage.getDestid());
            } else {
                //客户端显示的时候如果来源是自己,那么fromId为自己id
                messageEntivity.setFromid(imMessage.getFromid());
                messageEntivity.setDestid(imMessage.getDestid());
            }
            messageEntivity.setUniqueness("_");
        } else if (imMessage.getFromType() == 2) {

            messageEntivity.setFromid(ToolsUtils.getUser().getId());
            if (messageEntivity.getFromtype() == 1) {

                messageEntivity.setDestid(imMessage.getDestid());
            } else if (messageEntivity.getFromtype() == 3) { //来自群聊的消息
                messageEntivity.setFromid(imMessage.getDestid());
                messageEntivity.setDestid(imMessage.getFromid());
            } else {
                messageEntivity.setDestid(imMessage.getFromid());
            }

            if (22 == imMessage.getMessageType()) {
                messageEntivity.setDestid(imMessage.getDestid());
            }
            messageEntivity.setUniqueness("__");

        } else if (imMessage.getFromType() == 3) {
            Log.i("wgd0108", "系统消息  fromid=" + imMessage.getFromid() + " destid==" + imMessage.getDestid());
            Log.i("wgd0108", "系统消息  getMyUserId=" + ToolsUtils.getMyUserId());
            if (imMessage.getMessageType() == 52) { //系统消息,来自企业开通服务成功
                messageEntivity.setDestid(imMessage.getFromid());
                messageEntivity.setFromid(Long.parseLong(ToolsUtils.getMyUserId()));
            } else if (imMessage.getMessageType() == 59) { //系统消息,来自企业取消服务成功
                messageEntivity.setDestid(imMessage.getDestid());
                messageEntivity.setFromid(Long.parseLong(ToolsUtils.getMyUserId()));
            } else {
                messageEntivity.setFromid(imMessage.getFromid());
                messageEntivity.setDestid(imMessage.getDestid());
            }

            if (imMessage.getMessageType() == 39 | imMessage.getMessageType() == 1111111 | imMessage.getMessageType() == 52  //系统消息,来自企业开通服务成功
                    |imMessage.getMessageType() == 59 //系统消息,来自企业取消服务成功
                    | imMessage.getMessageType() == 68
                    ) {
                Log.i("info", "进入了===");
                messageEntivity.setUniqueness(ToolsUtils.getUser().getId() + "___");
            } else {
                messageEntivity.setUniqueness("___");
            }
        } else if (imMessage.getFromType() == 4) {
            messageEntivity.setDestid(imMessage.getFromid());
            messageEntivity.setFromid(imMessage.getFromid());
            messageEntivity.setUniqueness("____");
        } else if (imMessage.getFromType() == 5) {
            messageEntivity.setFromid(imMessage.getFromid());
            messageEntivity.setDestid(imMessage.getDestid());
            messageEntivity.setUniqueness("_____");
        }
        if (imMessage.getFromType() == 2 && (imMessage.getMessageType() == 163 || imMessage.getMessageType() == 164)) {
            ToolsUtils.notification(imMessage, "请求进行音视频通话！");
        }
        setTop(messageEntivity);

        //修改联系人
        ImFriendEntivity friend = ToolsUtils.getFriendById(messageEntivity.getDestid() + "");
        if (friend != null) {
            messageEntivity.setNick(ToolsUtils.getNick(friend));
            messageEntivity.setImgUrl(friend.getHeadUrl());
        }

        List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class,
                "fromid=? and destid=? and uniqueness =? and type!=? and type!=? and type!=? and type!=? ",
                messageEntivity.getFromid() + "", messageEntivity.getDestid() + "", messageEntivity.getUniqueness(), "39", "1111111", "52", "59");
        if (messageEntivities.size() > 0 && imMessage.getMessageType() != 39 && imMessage.getMessageType() != 1111111) {
            MessageEntivity entivity = messageEntivities.get(0);
            entivity.setContent(messageEntivity.getContent());

            long messageNum = entivity.getMessageNum();

            Log.i("wgd0628", "type==" + messageEntivity.getFromtype());
            // 取表达式
            if (messageEntivity.getFromtype() == 2 || messageEntivity.getFromtype() == 3) {
                String expression = "";
                if(imMessage.getMessageType() == 3) {
                    expression = "[图片]";
                } else if(imMessage.getMessageType() == 2 | imMessage.getMessageType() == 11
                        | imMessage.getMessageType() == 34 //定位
                        | imMessage.getMessageType() == 52 //企业开通服务成功
                        | imMessage.getMessageType() == 59 //企业取消成功
                        ) {
                    expression = imMessage.getContent();
                } else if(imMessage.getMessageType() == 8 ) {
                    expression = "[有人加入了群]";
                } else if(imMessage.getMessageType() == 76 ) {
                    expression = "[\uD83D\uDD14"+imMessage.getFromname()+"正在震所有群友上线]";
                } else if( imMessage.getMessageType() == 16) {
                    expression = "[语音]";
                } else if(imMessage.getMessageType() == 29) {
                    expression = "[位置]";
                } else if(imMessage.getMessageType() == 22) {
                    expression = "[您的红包被退还]";
                } else if(imMessage.getMessageType() == 21) {
                    expression = "[您的转账被退还]";
                } else if(imMessage.getMessageType() == 20) {
                    expression = "[您的转账被领取]";
                } else if(imMessage.getMessageType() == 19) {
                    expression = "[您的红包被领取]";
                } else if(imMessage.getMessageType() == 18) {
                    expression = "[转账]";
                } else if(imMessage.getMessageType() == 17) {
                    expression = "[红包]";
                }  else if(imMessage.getMessageType() == 32) {
                    expression = "[撤回了一条消息]";
                }  else if(imMessage.getMessageType() == 4) {
                    expression = "[文件]";
                }  else if(imMessage.getMessageType() == 30) {
                    expression = "[小视频]";
                }  else if(imMessage.getMessageType() == 1111111) {
                    expression = "[付款]";
                } else if (imMessage.getMessageType() == 40) {
                    expression = "[AA收款]";
                } else if (imMessage.getMessageType() == 31) {
                    expression = "[阅后即焚]";
                } else if (imMessage.getMessageType() == 163
                        | imMessage.getMessageType() == 164
                        | imMessage.getMessageType() == 165) {
                    // 音视频消息不显示摘要
                } else if (imMessage.getMessageType() == 166) {
                    expression = "音视频通话";
                } else if (imMessage.getMessageType() == 65) {
                    expression = imMessage.getContent();
                }  else if(imMessage.getMessageType() == 89) {
                    expression = "[邀请加群]";
                }
                entivity.setContent(expression);
                if (imMessage.getFromType() == 1 && type != 1) {

                    ImFriendEntivity friendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, imMessage.getDestid());
                    if (friendEntivity != null && "0".equals(friendEntivity.getReceiveTip())) {

                    } else {
                        if (sessionBean == null && (imMessage.getMessageType() != 11 || 1 != entivity.getMessageNum()) && (!TextUtils.equals("" + imMessage.getDestid(), ToolsUtils.getMyUserId()) || imMessage.getMessageType() == 33)) {
                            entivity.setMessageNum(messageNum + 1);
                        } else {
                            entivity.setMessageNum(messageNum + 0);
                        }
                        ToolsUtils.notification(imMessage, expression);
                    }


                } else if (imMessage.getFromType() == 2 && type != 1) {

                    long groupId = 0;
                    if (messageEntivity.getFromtype() == 3) {
                        groupId = imMessage.getDestid();
                    } else {
                        groupId = imMessage.getFromid();
                    }
                    Log.i("wgd1121", "ImMessageToMessageEntivity: ============findById=======groupId==========" + groupId);
                    ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, groupId);
                    if (imGroupEntivity == null || imGroupEntivity.getReceiveTip() == null || imGroupEntivity.getReceiveTip() == 0) {
                        Log.i("wgd0628", "ImMessageToMessageEntivity: ============findById=======失败！！！==========");
                    } else {
                        if (sessionBean == null) {
                            if (!(imMessage.getMessageType() == 11 && 1 == entivity.getMessageNum())) {
                                entivity.setMessageNum(messageNum + 1);
                            }

                        } else {
                            entivity.setMessageNum(messageNum + 0);
                        }

                        if (imMessage.getMessageType() == 17) {
                            if (!("" + imMessage.getDestid()).equals(ToolsUtils.getMyUserId())) {
                                ToolsUtils.notification(imMessage, expression);
                            }

                        } else {
                            ToolsUtils.notification(imMessage, expression);
                        }

                    }


                } else if (imMessage.getFromType() == 3) {
                    if (sessionBean == null) {
                        if (!(imMessage.getMessageType() == 11 && 1 == entivity.getMessageNum())) {
                            entivity.setMessageNum(messageNum + 1);
                        }

                    } else {
                        entivity.setMessageNum(messageNum + 0);
                    }
                    if (imMessage.getMessageType() == 11) { //添加好友验证
                        entivity.setAddState(0);
                    }
                    ToolsUtils.notification(imMessage, expression);
                }

            }


            entivity.setFromType(2);
            entivity.setType(messageEntivity.getType());
            entivity.setFromtype(type);


            if (type == 3) {

            } else {
                entivity.setImgUrl(messageEntivity.getImgUrl());
                entivity.setNick(messageEntivity.getNick());
            }
            entivity.setFromType(messageEntivity.getFromType());

            entivity.setTime(messageEntivity.getTime());
            entivity.setIstop(messageEntivity.getIstop());

            if (imMessage.getFromType() == 1) {
                if (messageEntivity.getFromtype() == 3) {
                    entivity.setDestid(imMessage.getFromid());
                    entivity.setFromid(imMessage.getDestid());
                } else {
                    //客户端显示的时候如果来源是自己,那么fromId为自己id
                    entivity.setFromid(imMessage.getFromid());
                    entivity.setDestid(imMessage.getDestid());
                }
                entivity.setUniqueness(messageEntivity.getUniqueness());
            } else if (imMessage.getFromType() == 2) {
                entivity.setFromid(ToolsUtils.getUser().getId());
                if (messageEntivity.getFromtype() == 1) {
                    Log.i("info", "发送的消息 id= " + imMessage.getFromid() + "destid==" + imMessage.getDestid());
                    entivity.setDestid(imMessage.getDestid());
                } else {
                    entivity.setDestid(imMessage.getFromid());
                }
                entivity.setUniqueness(messageEntivity.getUniqueness());
            } else if (imMessage.getFromType() == 4) {
                if (sessionBean == null) {
                    entivity.setMessageNum(messageNum + 1);
                } else {
                    entivity.setMessageNum(messageNum + 0);
                }
            }

            MessageEntivity.save(entivity);

        } else {

            if (imMessage.getMessageType() == 39 | imMessage.getMessageType() == 1111111) {
                List<MessageEntivity> entivityList =
                        MessageEntivity.find(MessageEntivity.class,
                                "type=? or type=?", new String[]{"39", "1111111"}, null, "time desc", null);
                   Log.i("info","mesagesize=="+entivityList.size());
                if (entivityList.size() > 0) {
                    MessageEntivity entivity = entivityList.get(0);
                    entivity.setMessageNum(entivity.getMessageNum() + (sessionBean == null ? 1 : 0));
                    entivity.setType(imMessage.getMessageType());
                    entivity.setNick(imMessage.getFromname());
                    entivity.setUniqueness(ToolsUtils.getMyUserId() + "___");
                    MessageEntivity.save(entivity);
                } else {
                    messageEntivity.setMessageNum(sessionBean == null ? 1 : 0);
                    messageEntivity.save();
                }
                ToolsUtils.notification(imMessage, "您有一笔款项到账");
            } else if (imMessage.getMessageType() == 52 |
                    imMessage.getMessageType() == 59) {
                List<MessageEntivity> entivityList =
                        MessageEntivity.find(MessageEntivity.class,
                                "fromid = ? and type=? or type=?", new String[]{ToolsUtils.getMyUserId() + "", "52", "59"}, null, "time desc", null);
                boolean isSessionGroupExist = false;
                if (entivityList.size() > 0) {
                    MessageEntivity entivity = entivityList.get(0);
                    long nums = entivity.getMessageNum();
                    String groupId = JSON.parseObject(imMessage.getContent()).getString("groupId");

                    List<MessageEntivity> list = MessageEntivity.find(MessageEntivity.class, "fromid = ? and type = ?  or type=?",
                            ToolsUtils.getMyUserId() + "", "52", "59"
                    );
                    if (null != list && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            entivity = list.get(i);
                            if ((entivity.getDestid() + "").equals(groupId) && entivity.getMessageNum() > 0) {
                                isSessionGroupExist = true;
                            }
                        }

                        if (!isSessionGroupExist) {
                            nums += (sessionBean == null ? 1 : 0);
                        }
                        EventBus.getDefault().post(1003);
                    }
                    messageEntivity.setMessageNum(nums);
                    messageEntivity.setType(imMessage.getMessageType());
                    messageEntivity.setUniqueness(ToolsUtils.getMyUserId() + "___");
                    MessageEntivity.save(messageEntivity);
                } else {
                    messageEntivity.setMessageNum(sessionBean == null ? 1 : 0);
                }
                if (!isSessionGroupExist) {
                    messageEntivity.save();
                }
            } else {

                if (type == 1 || type == 3) {
                    messageEntivity.setMessageNum(0);
                } else {
                    messageEntivity.setMessageNum(sessionBean == null ? 1 : 0);
                }
                if (messageEntivity.getFromtype() == 2) {
                    String expression = "";
                    if (imMessage.getMessageType() == 3) {
                        expression = "[图片]";
                    } else if (imMessage.getMessageType() == 2 | imMessage.getMessageType() == 11 | imMessage.getMessageType() == 34 | imMessage.getMessageType() == 52
                            | imMessage.getMessageType() == 59
                            ) {
                        expression = imMessage.getContent();
                    } else if (imMessage.getMessageType() == 8) {
                        expression = "[有人加入了群]";
                    } else if (imMessage.getMessageType() == 76) {
                        expression = "[\uD83D\uDD14"+imMessage.getFromname()+"正在震所有群友上线]";
                    } else if (imMessage.getMessageType() == 16) {
                        expression = "[语音]";
                    } else if (imMessage.getMessageType() == 29) {
                        expression = "[位置]";
                    } else if (imMessage.getMessageType() == 22) {
                        expression = "[您的红包被退还]";

                    } else if (imMessage.getMessageType() == 21) {
                        expression = "[您的转账被退还]";
                    } else if (imMessage.getMessageType() == 20) {
                        expression = "[您的转账被领取]";
                    } else if (imMessage.getMessageType() == 19) {
                        expression = "[您的红包被领取]";
                    } else if (imMessage.getMessageType() == 18) {
                        expression = "[转账]";
                    } else if (imMessage.getMessageType() == 17) {
                        expression = "[红包]";
                    } else if (imMessage.getMessageType() == 32) {
                        expression = "[撤回了一条消息]";

                    } else if (imMessage.getMessageType() == 4) {
                        expression = "[文件]";

                    } else if (imMessage.getMessageType() == 30) {
                        expression = "[小视频]";

                    } else if (imMessage.getMessageType() == 1111111) {
                        expression = "[付款]";

                    } else if (imMessage.getMessageType() == 40) {
                        expression = "[AA收款]";
                    } else if (imMessage.getMessageType() == 31) {
                        expression = "[阅后即焚]";
                    } else if (imMessage.getMessageType() == 163
                            | imMessage.getMessageType() == 164
                            | imMessage.getMessageType() == 165) {
                        // 音视频消息不显示摘要
                    } else if (imMessage.getMessageType() == 166) {
                        expression = "音视频通话";
                    } else if (imMessage.getMessageType() == 89) {
                        expression = "[邀请加群]";

                    }
                    ToolsUtils.notification(imMessage, expression);

                }
                messageEntivity.save();
            }


        }
        Log.i("wgd0621", "messageEntivitymessageEntivitymessageEntivity:" + messageEntivity.toString());

        return messageEntivity;
    }

    private static void setTop(MessageEntivity entivity) {
        if (entivity.getType() == 11) {
            entivity.setIstop(0);
            return;
        }
        List<TipEntity> entities = TipEntity.find(TipEntity.class, "user_id=? and dest_id=?", entivity.getFromid() + "", entivity.getDestid() + "");
        entivity.setIstop(0);
        if (entities.size() > 0
            &&  	entivity.getFromType() !=3
            ) {
            TipEntity tipEntity = entities.get(0);
            if (tipEntity.getDestType() == 1) {
                if (("" + tipEntity.getDestId()).equals(entivity.getDestid() + "") && (tipEntity.getUserId() + "").equals(entivity.getFromid() + "")) {

                    entivity.setIstop(1);
                } else {
                    entivity.setIstop(0);
                }
            } else if (tipEntity.getDestType() == 2) {
                if (("" + tipEntity.getDestId()).equals(entivity.getDestid() + "") && (tipEntity.getUserId() + "").equals(entivity.getFromid() + "")) {

                    entivity.setIstop(1);
                } else {
                    entivity.setIstop(0);
                }
            }
        }
    }

    synchronized public static CircleEntivity ImMessageToCircleEntivity(ImMessage imMessage, int type) {

        CircleEntivity circleEntivity = new CircleEntivity();
        circleEntivity.setType(imMessage.getType());
        circleEntivity.setNick(imMessage.getFromname());
        return null;
    }

    synchronized public static void saveCircleNum() {
    }


    synchronized public static CircleNums ImMessageToCircleNum(ImMessage imMessage) {

        String content = imMessage.getContent();
        Integer messageType = imMessage.getMessageType();
        String fromname = imMessage.getFromname();
        long fromid = imMessage.getFromid();
        long destid = imMessage.getDestid();
        String imageIconUrl = imMessage.getImageIconUrl();
        Long receiveTime = imMessage.getReceiveTime();
        Long sendTime = imMessage.getSendTime();
        CircleNums circleNums = new CircleNums();

        circleNums.setType(messageType);
        circleNums.setCreattime(sendTime);
        circleNums.setIsread("0");
        circleNums.setUnicid(ToolsUtils.getMyUserId());
        circleNums.setFromusername(fromname);
        circleNums.setFromuserimgurl(imageIconUrl);

        try {
            JSONObject jsonObject = new JSONObject(content);

            String feedId = jsonObject.getString("feedId");
            if (messageType != 38) {
                String msg = jsonObject.getString("msg");
                circleNums.setMsg(msg);
                circleNums.setFeedmsg(msg);
            }

            String imgs = jsonObject.getString("imgs");
            circleNums.setImgurl(imgs);
            Log.i("info", "ImMessageToCircleNum: -----------------------feedId-" + feedId);
            circleNums.setFeedid(feedId);


        } catch (JSONException e) {
            e.printStackTrace();
        }


        circleNums.save();
        return circleNums;
    }


    public static ServiceNotifityBean immessageToService(String msg, ImMessage imMessage) {
        ServiceNotifityBean bean = new ServiceNotifityBean();
        bean.setContent(msg);
        bean.setDestId("" + imMessage.getDestid());
        bean.setFromType("" + imMessage.getFromType());
        bean.setIconUrl(imMessage.getImageIconUrl());
        bean.setMessageId(imMessage.getMsgId());
        bean.setName(imMessage.getFromname());
        bean.setSessionId(imMessage.getFromType()+"00000"+imMessage.getDestid());
        bean.setTime(imMessage.getSendTime() + "");
        return bean;
    }

}
