package app.download.model;

/**
 * Each constant carries a numeric code in the public field code; codes must stay unique, and
 * declaration order does not follow code order (113 sits before 110).
 */
public enum MessageType {

        REPLY(100),
        FANS(101),
        SUPPORT(102),
        ATME(103),
        GIFTBOOK(104),
        APPMSG(105),
        
        ALL(0),
        SUPPORT_ALL(2),
        REPLY_ALL(4),
        //服务消息 110+
	SYSTEM_ANNOUNCE(113),//系统公告
        GIFT_MESSAGE(110),//拆礼包消息
	WALLET_MESSAGE(111),//钱包消息
	ACTIVITY_NEW_YEAR(112),//新年活动通知
	SYSTEM_MESSAGE(114),//系统消息
	ACTIVITY_MESSAGE(115),//活动消息
	SHELVES(116),//游戏上下架消息
	VIP_MESSAGE(117),//vip消息
	OPEN_TEST(118),//游戏开测消息
	DIGUA_UPDATE(124),//客户端更新

	FORUM_REPLY(131),//论坛回复
	FORUM_PRAISE(132);//论坛点赞
       
        public int code;

        MessageType(int code) {
                this.code = code;
        }
}
