package org.cyritra.bloc;

import java.util.Date;
import java.util.List;

/**
 *INTERFACE: org.cyritra.bloc.IFight.java</br>
 *COMMENT: 交战结果</br>
 *
 */
public interface IFight {
	/**房间战[即时参加]*/ 
	public static final int TYPE_ROOM_FIGHT = 0;
	/**排位战*/
	public static final int TYPE_RANK_FIGHT = 1;
	
	/**
	 * API: fightId</br>
	 * COMMENT: 对战id(房间id+读服务器时间, 服务器产生)</br>
	 *
	 * @param fightId
	 * @return
	 */
	public IFight setFightId(String fightId);
	
	/**
	 * API: roomId</br>
	 * COMMENT: 房间id, 可为空</br>
	 *
	 * @param roomId
	 * @return
	 */
	public IFight setRoomId(String roomId);
	
	/**
	 * API: level</br>
	 * COMMENT: 卡牌战区级别</br>
	 *
	 * @param level
	 * @return
	 */
	public IFight setLevel(int level);
	
	/**
	 * API: type</br>
	 * COMMENT: 交战类型\n 0:房间交战(即时参加, 创建),  1:排位战, 详见常量</br>
	 *
	 * @param type
	 * @return
	 */
	public IFight setType(int type);
	
	/**
	 * API: mode</br>
	 * COMMENT: 战斗模式 1:酣战,3:横扫千军,5:拼血, 见服务器定义</br>
	 *
	 * @param mode
	 * @return
	 */
	public IFight setMode(int mode);
	
	/**
	 * API: scene</br>
	 * COMMENT: 1:即时开房间作战,  2:即时加入房间作战, 5:排位房间 10:即时竞技战区,   11:排位竞技赛战区</br>
	 *
	 * @param scene
	 * @return
	 */
	public IFight setScene(int scene);
	
	/**
	 * API: sTime</br>
	 * COMMENT: 开始时间</br>
	 *
	 * @param date
	 * @return
	 */
	public IFight setSTime(Date date);
	
	/**
	 * API: eTime</br>
	 * COMMENT: 结束时间</br>
	 *
	 * @param date
	 * @return
	 */
	public IFight setETime(Date date);
	
	/**
	 * API: winner</br>
	 * COMMENT: 获胜方: 0:平, 1:A, 2:B, 6:A逃跑, 7:B逃跑</br>
	 *
	 * @param winner
	 * @return
	 */
	public IFight setWinner(int winner);
	
	/**
	 * API: fighter</br>
	 * COMMENT: 交战详情</br>
	 *
	 * @return
	 */
	public IFight setFighter(List<IFighter> fighter);
}
