/*
 * Enumerates the JSON attribute tags of a fight record, each with a core flag and a value type,
 * which FightImpl passes to putAttr and genPostMsg.
 */
package org.cyritra.bloc.usercenter.model;

import org.cyritra.bloc.usercenter.IDataModel;

public enum RFightModel implements IDataModel {

	R_GAME_ID("gameId", 0, 1),
	R_CHANNEL_ID("channelId", 0),

	R_FIGHT_ID("fightId", 1),
	R_ROOM_ID("roomId", 0),
	R_STIME("sTime", 1),
	R_ETIME("eTime", 1),
	R_TYPE("type", 0, 1),



	R_MODE("mode", 0, 1),
	R_SCENE("scene", 0, 1),
	R_LEVEL("level", 0, 1),

	R_COUNT("count", 0, 1),
	R_WINNER("winner", 0, 1),
	R_FIGHTER("fighter", 0);

	String tag;
	int coreFlag;
	int type;

	RFightModel(String attr, int isCore) {
		this(attr, isCore, TYPE_STRING);
	}

	RFightModel(String attr, int isCore, int type) {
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
		// Core means a flag of 0, so every constant here except R_FIGHT_ID, R_STIME and R_ETIME
		// counts as core.
		return this.coreFlag == 0;
	}

}
