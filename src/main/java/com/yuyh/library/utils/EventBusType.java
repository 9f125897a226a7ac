/*
 * Integer codes that tag app events sent through EventBus: each names a kind of refresh, payment
 * result, group change, chat update or network state. The values run from 9001 to 9037 in
 * sequence, plus 9044, and every value is distinct. Because they are distinct, a receiver
 * comparing against these constants can tell every event apart. The class holds nothing but these
 * constants.
 */
package com.yuyh.library.utils;

/**
 * 自定义EventBus关于Type
 */
public class EventBusType {
    public static final int REFRESH_TYPE_ONE = 9001;  // 刷新测试
    public static final int REFRESH_TYPE_RED_MONEY = 9002;  //  打开红包，刷新金额，群组
    public static final int REFRESH_LIST_GROUP_HEAD = 9003;  //  修改群组主任，刷新列表
    public static final int REFRESH_FRAGMENT_FIND = 9004;  //  修改是否新朋友，刷新列表
    public static final int REFRESH_BASE_ACTIVITY = 9005;  //   避免多开，重新登录
    public static final int RESULT_PAY_WX_SUCCESS = 9006;   //  微信支付成功后回调
    public static final int RESULT_REPORT_SUCCESS = 9007;   //  用户举报成功
    public static final int REFRESH_GROUP_BRIFE = 9008;   //  群简介修改成功
    public static final int REFRESH_GROUP_USER_MANAGER = 9009;   //  群管理员修改成功
    public static final int REFRESH_GROUP_CHAT_LIST = 9010;   //  群聊天列表修改成功
    public static final int SHOW_MAIN_TOAST = 9011;   //  显示刷新的Toast
    public static final int GROUP_TRANS_AGREE = 9012;   //  群组转让，拒绝或同意
    public static final int RESULT_PAY_LIANG_SUCCESS = 9013;   //  能量支付成功之后
    public static final int GROUP_TRANS_DELETE_GRPOUP = 9014;   //  群转让成功，删除该群
    public static final int GROUP_MANAGER_GRPOUP_REFRENSH = 9015;   //  删除管理群，刷新
    /**
     * This constant and several below it have no description; their meaning is fixed only by the
     * code that sends and receives them.
     */
    public static final int GROUP_NOSPICK_GRPOUP_REFRENSH = 9016;
    public static final int GROUP_APPLY_GRPOUP_REFRENSH_N = 9017;
    public static final int GROUP_APPLY_GRPOUP_REFRENSH_Y = 9018;
    public static final int GROUP_APPLY_GRPOUP_LEVEL_N = 9019;   //  拒绝
    public static final int GROUP_APPLY_GRPOUP_OUT = 9020;   //  自己退出群
    public static final int GROUP_APPLY_GRPOUP_OUT_OTH = 9021;   //  其他人退出群，系统消息
    public static final int GROUP_ADD_USER = 9022;   // 刷新新增人员
    public static final int GROUP_BRIFE_UPDATE = 9023;
    public static final int VIDEO_PLAY_SAVE_LOCAL = 9024;
    public static final int CHAT_MESSAGE_LIST_UPDATE = 9025;   // 聊天信息刷新
    public static final int CHAT_ADVD_168 = 9026;   // 弹窗关于，善心大使
    public static final int MAIN_ADDRESS = 9027;   // 点击通讯录
    public static final int MAIN_ADDRESS_NO = 9028;   // 消息
    public static final int CHAT_ADVD_BACK_END = 9029;   // 推送过来的广告后台栏目ID
    public static final int SOCKET_DISCONNECT_STATE = 9030;   // socket断开连接
    public static final int NETWORK_CONNECT_FINISH = 9031;   // 网络状态切换(有网络，断网)
    public static final int GROUP_ACTIVITY_CLOSE = 9032;   // 群组多开，关闭
    public static final int UPDATE_GROUP_MEMBER = 9033;   // 更新某个群，刷新成员
    public static final int UPDATE_FRIEND_STAR = 9034;   // 更新星标好友
    public static final int UPDATE_GROUP_OWNER_TOP = 9035;   // 群主，群管理托管
    public static final int UPDATE_GROUP_TB_ADD_GROUP = 9036;   // 更新，置顶编辑
    public static final int GROUP_AUDIO_VIDEO_CHSNGE = 9037;   // 同意语音视频
    /**
     * 9044 breaks the run that ends at 9037. No constant here uses 9038 to 9043, so a new code can
     * take one of those values or anything above 9044 without clashing.
     */
    public static final int RECREATE_MAIN = 9044;   //  修改字体，刷新主界面
}
