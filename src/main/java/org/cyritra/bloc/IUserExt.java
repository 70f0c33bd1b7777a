package org.cyritra.bloc;

import java.util.List;

/**
 *INTERFACE: org.cyritra.bloc.IUserExt.java</br>
 *COMMENT: 用户扩展数据</br>
 *
 */
public interface IUserExt {
	
	/**
	 * API: roleAvatar</br>
	 * COMMENT: 角色头像</br>
	 *
	 * @param roleAvatar
	 * void
	 */
	public void setRoleAvatar(String roleAvatar);
	
	/**
	 * API: setMedalCount</br>
	 * COMMENT: 勋章</br>
	 *
	 * @param type 种类(1:杀人王勋章, 2:无敌勋章)
	 * @param level 0:金牌, 1:银牌, 2:铜牌
	 * @param count 数量
	 * void
	 */
	public void setMedalCount(int type, int level, int count);
	
	/***
	 * API:setItems<br>
	 * COMMENT:游戏道具<br>
	 * @params @param items
	 */
	public void setItems(List<Integer> items);
	
	/***
	 * API:setItemComposes<br>
	 * COMMENT:游戏道具合体<br>
	 * @params @param comp
	 */
	public void setItemComposes(List<IItemCompose> comp);
	
	/**
	 * API: teamId</br>
	 * COMMENT: 帮会id</br>
	 *
	 * @param teamId
	 * void
	 */
	public void setTeamId(String teamId);
	
	/***
	 * API:setTeamName<br>
	 * COMMENT:帮会名称<br>
	 * @params @param teamName
	 */
	public void setTeamName(String teamName);
	
	/**
	 * API: setExtend</br>
	 * COMMENT: 携带无定义外键数据</br>
	 *
	 * @param key
	 * @param value
	 * void
	 */
	public void setExtend(String key, String value);
	
}
