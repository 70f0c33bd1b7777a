package org.cyritra.bloc;

/**
 *INTERFACE: org.cyritra.bloc.IUserBase.java</br>
 *COMMENT: 用户基础数据模型</br>
 *
 */
public interface IUserBase {
	/**
	 * API: gameId</br>
	 * COMMENT: 游戏id(由平台组分配), 该接口近期弃用, SDK根据符号文件自动分配</br> 
	 *
	 * @param gameId
	 * @return
	 */
	@Deprecated
	public IUserBase setGameId(int gameId);
	
	/**
	 * API: gameUserId</br>
	 * COMMENT: 游戏用户id</br>
	 *
	 * @param gameUserId
	 * @return
	 */
	public IUserBase setGameUserId(String gameUserId);
	
	/**
	 * API: channelId</br>
	 * COMMENT: 渠道编号(由平台组分配)</br>
	 *
	 * @param channelId
	 * @return
	 */
	@Deprecated
	public IUserBase setChannelId(String channelId);
	
	/**
	 * API: channelUserId</br>
	 * COMMENT: 渠道用户id\n假如是cc渠道, 则该参数填写cc的id</br>
	 *
	 * @param channelUserId
	 * @return
	 */
	public IUserBase setChannelUserId(String channelUserId);
	
	/**
	 * API: setServer</br>
	 * COMMENT: 服务器信息</br>
	 *
	 * @param serverId 服务器id
	 * @param serverName 服务器名
	 * @return
	 */
	public IUserBase setServer(int serverId, String serverName);
	
	/**
	 * API: setRole</br>
	 * COMMENT: 游戏角色</br>
	 *
	 * @param roleId
	 * @param roleName
	 * @return
	 */
	public IUserBase setRole(long roleId, String roleName);
}
