/*
 * Names the JSON tags of one fighter's entry, each with a core flag and a value type. FighterImpl
 * stores its setters' values under these tags, and FightImpl nests that data in a fight's fighter
 * list.
 */
package org.cyritra.bloc.usercenter.model;

import org.cyritra.bloc.usercenter.IDataModel;

public enum RFighterModel implements IDataModel {

	R_GROUP_ID("groupId", 0, 1),
	R_ORI_GROUP_ID("oriGroupId", 0, 1),

	R_SERVER_ID("serverId", 0, 1),
	R_ROLE_ID("roleId", 0, 2),
	R_ROLE_AVATAR("roleAvatar", 0),

	R_RESULT("result", 0, 1),
	R_KILL("kill", 0, 1),
	R_DEAD("dead", 0, 1),

	R_CUP("cup", 0, 1),
	R_SCORE("score", 0, 1),

	R_LEVEL("level", 1, 1),

	R_VIP_LEVEL("vipLevel", 0, 1),
	R_RANK("rank", 0, 1),
	R_RANK_INC("rankInc", 0, 1);

	String tag;
	int coreFlag;
	int type;

	RFighterModel(String attr, int isCore) {
		this(attr, isCore, TYPE_STRING);
	}

	RFighterModel(String attr, int isCore, int type) {
		this.tag = attr;
		this.coreFlag = isCore;
		this.type = type;
	}

	@Override
	public String getTag() {
		return this.tag;
	}

	@Override
	public int getType() {
		return this.type;
	}

	@Override
	public boolean isCore() {
		// Only R_LEVEL carries flag 1, so it is the one non-core attribute; R_ROLE_AVATAR is the
		// only constant left at TYPE_STRING.
		return this.coreFlag == 0;
	}

}
