/*
 * Gives the short JSON tags of a user's base identity (game, channel, user ids, server, role,
 * platform), which UserBaseImpl stores and sends, and in part hashes into its keys.
 */
package org.cyritra.bloc.usercenter.model;

import org.cyritra.bloc.usercenter.IDataModel;

public enum RUserBaseModel implements IDataModel {

	R_GAME_ID("gid", 0, 1),
	R_CHANNEL_ID("cid", 0),

	R_CHANNEL_USER_ID("cu", 0),
	R_GAME_USER_ID("gu", 0),

	R_SERVER_ID("gs", 0, 1),
	R_ROLE_ID("gr", 0, 2),

	R_SERVER_NAME("gsn", 0),
	R_ROLE_NAME("grn", 0),

	R_PLATFORM("plat", 0, 1);

	String tag;
	int coreFlag;
	int type;

	RUserBaseModel(String attr, int isCore) {
		this(attr, isCore, TYPE_STRING);
	}

	RUserBaseModel(String attr, int isCore, int type) {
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
		// Every constant here has flag 0, so all of them report as core.
		return this.coreFlag == 0;
	}

}
