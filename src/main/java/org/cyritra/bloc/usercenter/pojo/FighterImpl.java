/*
 * Holds one player's result in a match: group, server, role, kill, death, cup, score, level, VIP
 * and rank fields, each set through a chainable setter. It builds no request and no key of its
 * own; instead FightImpl.setFighter copies each fighter's data into the fight's fighter array.
 * Each call to createFighter returns a new object, so one is needed per player.
 */
package org.cyritra.bloc.usercenter.pojo;

import android.content.Context;

import org.cyritra.bloc.IFighter;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.model.RFighterModel;

public class FighterImpl extends UserDataBean implements IFighter {

	/////////////////////////////////////////////////////////////
	// BEGIN CONSTRUCTION FUNCTION
	private FighterImpl(Context context) {
		super(context);
	}

	public static IFighter createFighter(Context context) {
		return new FighterImpl(context);
	}
	// END CONSTRUCTION FUNCTION


	/////////////////////////////////////////////////////////////
	// BEGIN INHERIT
	@Override
	protected String kit_getReqMsg() {
		// Null, as a fighter is never sent alone but only inside a fight's fighter list.
		return null;
	}

	@Override
	protected String kit_getKey() {
		return null;
	}
	// END INHERIT


	//////////////////////////////////////////////////
	// BEGIN INTERFACE
	@Override
	public IFighter setGroupId(int val) {
		super.putAttr(RFighterModel.R_GROUP_ID, val);
		return this;
	}

	@Override
	public IFighter setOriGroupId(int val) {
		super.putAttr(RFighterModel.R_ORI_GROUP_ID, val);
		return this;
	}

	@Override
	public IFighter setServerId(int val) {
		super.putAttr(RFighterModel.R_SERVER_ID, val);
		return this;
	}

	@Override
	public IFighter setRoleId(long val) {
		// The role id is a long, unlike the int ids around it.
		super.putAttr(RFighterModel.R_ROLE_ID, val);
		return this;
	}

	@Override
	public IFighter setRoleAvatar(String val) {
		// Also updates the global avatar held by UserCenterImpl, so the last fighter given an
		// avatar sets that value.
		UserCenterImpl.setRoleAvatar(val);
		super.putAttr(RFighterModel.R_ROLE_AVATAR, val, 20);
		return this;
	}

	@Override
	public IFighter setResult(int val) {
		super.putAttr(RFighterModel.R_RESULT, val);
		return this;
	}

	@Override
	public IFighter setKill(int val) {
		super.putAttr(RFighterModel.R_KILL, val);
		return this;
	}

	@Override
	public IFighter setDead(int val) {
		super.putAttr(RFighterModel.R_DEAD, val);
		return this;
	}

	@Override
	public IFighter setCup(int val) {
		super.putAttr(RFighterModel.R_CUP, val);
		return this;
	}

	@Override
	public IFighter setScore(int val) {
		super.putAttr(RFighterModel.R_SCORE, val);
		return this;
	}

	@Override
	public IFighter setLevel(int val) {
		// Stored under the only fighter tag whose core flag is 1.
		super.putAttr(RFighterModel.R_LEVEL, val);
		return this;
	}

	@Override
	public IFighter setVipLevel(int val) {
		super.putAttr(RFighterModel.R_VIP_LEVEL, val);
		return this;
	}

	@Override
	public IFighter setRank(int val) {
		super.putAttr(RFighterModel.R_RANK, val);
		return this;
	}

	@Override
	public IFighter setRankInc(int val) {
		super.putAttr(RFighterModel.R_RANK_INC, val);
		return this;
	}
	// END INTERFACE
}
