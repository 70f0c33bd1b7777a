package org.cyritra.bloc;

/**
 *INTERFACE: org.cyritra.bloc.IUserData.java</br>
 *COMMENT: 用户游戏数据模型</br>
 *
 */
public interface IUserData {
	/**
	 * API: level</br>
	 * COMMENT: 角色等级</br>
	 *
	 * @param level
	 * @return
	 */
	public IUserData setLevel(int level);
	
	/**
	 * API: levelExp</br>
	 * COMMENT: 角色等级经验</br>
	 *
	 * @param levelExp
	 * @return
	 */
	public IUserData setLevelExp(long levelExp);
	
	/**
	 * API: gold</br>
	 * COMMENT: 游戏币-1</br>
	 *
	 * @param gold
	 * @return
	 */
	public IUserData setGold1(long gold);
	
	/**
	 * API: gold</br>
	 * COMMENT: 游戏币-2</br>
	 *
	 * @param gold
	 * @return
	 */
	public IUserData setGold2(long gold);
	
	/**
	 * API: cupCount</br>
	 * COMMENT: 奖杯数量</br>
	 *
	 * @param cupCount
	 * @return
	 */
	public IUserData setCupCount1(int cupCount);
	
	/**
	 * API: cupCount</br>
	 * COMMENT: 通用奖杯数量</br>
	 *
	 * @param cupCount
	 * @return
	 */
	public IUserData setCupCount2(int cupCount);
	
	/**
	 * API: rankLevel</br>
	 * COMMENT: 段位等级</br>
	 *
	 * @param rankLevel
	 * @return
	 */
	public IUserData setRankLevel(int rankLevel);
	
	/**
	 * API: rankExp</br>
	 * COMMENT: 段位经验</br>
	 *
	 * @param rankExp
	 * @return
	 */
	public IUserData setRankExp(long rankExp);
	
	/**
	 * API: rankExp2</br>
	 * COMMENT: 主力军段位经验</br>
	 *
	 * @param rankExp2
	 * @return
	 */
	public IUserData setRankExp2(long rankExp2);
	
	/**
	 * API: rankLevel2</br>
	 * COMMENT: 主力军段位等级</br>
	 *
	 * @param rankLevel2
	 * @return
	 */
	public IUserData setRankLevel2(int rankLevel2);
	
	/**
	 * API: mainWeaponId</br>
	 * COMMENT: 主要武器id</br>
	 *
	 * @param mainWeaponId
	 * @return
	 */
	public IUserData setMainWeaponId(int mainWeaponId);
	
	/**
	 * API: viceWeaponId</br>
	 * COMMENT: 副武器id</br>
	 *
	 * @param viceWeaponId
	 * @return
	 */
	public IUserData setViceWeaponId(int viceWeaponId);
	
	/**
	 * API: vipLevel</br>
	 * COMMENT: vip等级</br>
	 *
	 * @param vipLevel
	 * @return
	 */
	public IUserData setVipLevel(int vipLevel);
	
	/***
	 * API:vipScore<br>
	 * COMMENT:VIP积分<br>
	 * @params @param vipScore
	 * @return
	 */
	public IUserData setVipScore(long vipScore);
	
	/***
	 * API: setKillData<br>
	 * COMMENT: 杀人数, 死亡数, 击杀率, 死亡率(0~1), 作战评分
	 * @params @param kill
	 * @params @param dead
	 * @params @param killRate
	 * @params @param deadRate
	 * @params @param score
	 * @return
	 */
	public IUserData setKillData(int kill, int dead, float killRate, float deadRate, int score);
}
