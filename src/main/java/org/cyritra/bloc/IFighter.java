package org.cyritra.bloc;

public interface IFighter {
	/**
	 * These are per-fighter outcomes and differ from IFight winner codes, where 1 and 2 name sides
	 * A and B and escapes are 6 and 7.
	 */
	public static final int RESULT_DRAW = 0;
	public static final int RESULT_WIN = 1;
	public static final int RESULT_LOSE = 2;
	/**
	 * Escape is a separate result, not the same as a loss, so code reading results must handle
	 * value 3 on its own.
	 */
	public static final int RESULT_ESCAPE = 3;
	/**
	 * API: roleId</br>
	 * COMMENT: 角色id</br>
	 *
	 * @param roleId
	 * @return
	 */
	public IFighter setRoleId(long roleId);
	
	/**
	 * API: roleAvatar</br>
	 * COMMENT: 角色头像</br>
	 *
	 * @param roleAvatar
	 * @return
	 */
	public IFighter setRoleAvatar(String roleAvatar);
	
	/**
	 * API: serverId</br>
	 * COMMENT: 服务器id</br>
	 *
	 * @param serverId
	 * @return
	 */
	public IFighter setServerId(int serverId);
	
	/**
	 * API: groupId</br>
	 * COMMENT: 阵营id, 以实际比赛结果为准[判断胜负\n逃跑, 用于存战场]</br>
	 *
	 * @param groupId
	 * @return
	 */
	public IFighter setGroupId(int groupId);
	
	/**
	 * API: oriGroupId</br>
	 * COMMENT: 原始阵营id, 可与groupId不同[平局, 逃跑, 用于存战场]</br>
	 *
	 * @param oriGroupId
	 * @return
	 */
	public IFighter setOriGroupId(int oriGroupId);
	
	/**
	 * API: level</br>
	 * COMMENT: 角色等级</br>
	 *
	 * @param level
	 * @return
	 */
	public IFighter setLevel(int level);
	
	/**
	 * API: vipLevel</br>
	 * COMMENT: vip等级</br>
	 *
	 * @param vipLevel
	 * @return
	 */
	public IFighter setVipLevel(int vipLevel);
	
	/**
	 * API: rank</br>
	 * COMMENT: l级别(排位0不显示)</br>
	 *
	 * @param rank
	 * @return
	 */
	public IFighter setRank(int rank);
	
	/**
	 * API: rankInc</br>
	 * COMMENT: 等级变化(排位0不显示)</br>
	 *
	 * @param rankInc
	 * @return
	 */
	public IFighter setRankInc(int rankInc);
	
	/**
	 * API: cup</br>
	 * COMMENT: 奖杯数</br>
	 *
	 * @param cup
	 * @return
	 */
	public IFighter setCup(int cup);
	
	/**
	 * API: score</br>
	 * COMMENT: 得分</br>
	 *
	 * @param score
	 * @return
	 */
	public IFighter setScore(int score);
	
	/**
	 * API: kill</br>
	 * COMMENT: 杀人(连杀)</br>
	 *
	 * @param kill
	 * @return
	 */
	public IFighter setKill(int kill);
	
	/**
	 * API: dead</br>
	 * COMMENT: 死亡(屠杀)</br>
	 *
	 * @param dead
	 * @return
	 */
	public IFighter setDead(int dead);
	
	/**
	 * API: result</br>
	 * COMMENT: 对战结果: 0:平, 1:胜, 2:负, 3:逃跑</br>
	 *
	 * @param result
	 * @return
	 */
	public IFighter setResult(int result);
}
