/*
 * Resource kinds, each with a display label in desc, plus a lookup from numeric resource type ids.
 */
package com.obmelin.data.to.type;

/**
 * 
 * <p>
 * DataType
 */
public enum DataType {
	
	/**
	 * 列表
	 */
	Dir("列表"),
	
	/**
	 * 游戏
	 */
	Game("游戏"),
	
	/**
	 * 软件
	 */
	Software("软件"),
	
	/**
	 * 网游
	 */
	Netgame("网游"),
	
	/**
	 * 评论
	 */
	Comment("评论"),
	
	/**
	 * 服务器消息
	 */
	ServerMessage("服务器消息");
	
	
	public String desc;
	DataType(String desc){
		this.desc = desc;
	}
	
	/**
	 * Ids 0 to 5 map in declaration order; any other id, such as 9 or -1, falls back to Dir.
	 */
	public static DataType getDataType(long resTypeId){
		return resTypeId == 0 ? Dir
				: resTypeId == 1 ? Game
						: resTypeId == 2 ? Software
								: resTypeId == 3 ? Netgame
										:resTypeId == 4 ? Comment 
												:resTypeId == 5 ? ServerMessage :Dir;
	}
	
	
	
	
}
