/*
 * Collects one match's attributes into the shared data bean and turns them into a post message
 * once the match has at least two fighters. The constructor seeds the channel and game ids from
 * UserCenterImpl, and the chainable setters add ids, times, type fields and the winner. setFighter
 * must run before a request is built, because it alone sets the fighter count that kit_getReqMsg
 * checks. newInstance replaces the single stored instance, so each match starts from a fresh
 * object, which getInstance then returns.
 */
package org.cyritra.bloc.usercenter.pojo;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cyritra.bloc.IFight;
import org.cyritra.bloc.IFighter;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.model.RFightModel;
import org.json.JSONArray;

public class FightImpl extends UserDataBean implements IFight {

	/////////////////////////////////////////////////////////////
	// BEGIN STATIC
	private static FightImpl instance = null;
	/**
	 * Shared by all instances and created by the first constructor run; the pattern gives 14
	 * digits from year to second, with no separators.
	 */
	private static SimpleDateFormat dateFormat = null;
	// END STATIC


	/////////////////////////////////////////////////////////////
	// BEGIN CONSTRUCTION FUNCTION
	private FightImpl(Context context) {
		super(context);

		super.putAttr(RFightModel.R_CHANNEL_ID, UserCenterImpl.getChannelId(),
				20);
		super.putAttr(RFightModel.R_GAME_ID, UserCenterImpl.getGameId());
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		}
	}

	/**
	 * Always builds a new object and drops the previous one, so attributes never carry over
	 * between matches.
	 */
	public static synchronized FightImpl newInstance(Context context) {
		instance = new FightImpl(context);
		return instance;
	}

	/**
	 * Returns the object from the latest newInstance call, or null if none has been made.
	 */
	public static synchronized FightImpl getInstance() {
		return instance;
	}
	// END CONSTRUCTION FUNCTION


	/////////////////////////////////////////////////////////////
	// BEGIN INHERIT
	@Override
	protected String kit_getReqMsg() {
		// 玩家数不足两人时，比赛无效
		if (m_data.optInt(RFightModel.R_COUNT.getTag(), 0) <= 1) {
			// optInt yields 0 when the count is missing, so a fight whose setFighter was never
			// called, or was given one fighter, produces null instead of a message.
			return null;
		} else {
			return genPostMsg(RFightModel.R_GAME_ID,
					RFightModel.R_CHANNEL_ID,

					RFightModel.R_FIGHT_ID,
					RFightModel.R_ROOM_ID,
					RFightModel.R_STIME,
					RFightModel.R_ETIME,
					RFightModel.R_TYPE,

					RFightModel.R_MODE,
					RFightModel.R_SCENE,
					RFightModel.R_LEVEL,

					RFightModel.R_COUNT,
					RFightModel.R_WINNER,
					RFightModel.R_FIGHTER);
		}
	}

	@Override
	protected String kit_getKey() {
		// Null, unlike UserBaseImpl, which builds its key from game, server and role ids.
		return null;
	}
	// END INHERIT


	//////////////////////////////////////////////////
	// BEGIN INTERFACE
	@Override
	public IFight setFightId(String val) {
		super.putAttr(RFightModel.R_FIGHT_ID, val, 45);
		return this;
	}

	@Override
	public IFight setRoomId(String val) {
		super.putAttr(RFightModel.R_ROOM_ID, val, 45);
		return this;
	}

	@Override
	public IFight setSTime(Date date) {
		super.putAttr(RFightModel.R_STIME, dateFormat.format(date));
		return this;
	}

	@Override
	public IFight setETime(Date date) {
		super.putAttr(RFightModel.R_ETIME, dateFormat.format(date));
		return this;
	}

	@Override
	public IFight setType(int val) {
		super.putAttr(RFightModel.R_TYPE, val);
		return this;
	}

	@Override
	public IFight setMode(int val) {
		super.putAttr(RFightModel.R_MODE, val);
		return this;
	}

	@Override
	public IFight setScene(int val) {
		super.putAttr(RFightModel.R_SCENE, val);
		return this;
	}

	@Override
	public IFight setLevel(int val) {
		super.putAttr(RFightModel.R_LEVEL, val);
		return this;
	}

	@Override
	public IFight setWinner(int val) {
		super.putAttr(RFightModel.R_WINNER, val);
		return this;
	}

	@Override
	public IFight setFighter(List<IFighter> fighterList) {
		JSONArray jsonArr = new JSONArray();
		// Each fighter must be a FighterImpl or the cast throws; an empty list gives count 0 and
		// "[]", which kit_getReqMsg then rejects.
		for (IFighter f : fighterList) {
			jsonArr.put(((FighterImpl) f).m_data);
		}

		super.putAttr(RFightModel.R_COUNT, fighterList.size());
		// The array is serialized at once, so later changes to a fighter do not reach this fight.
		super.putAttr(RFightModel.R_FIGHTER, jsonArr.toString());
		return this;
	}
	// END INTERFACE
}
