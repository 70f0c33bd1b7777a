/*
 * Declares the tags and core flags of a user's extended profile, from role key and avatar to team,
 * medals, items and extra data.
 */
package org.cyritra.bloc.usercenter.model;

import org.cyritra.bloc.usercenter.IDataModel;

public enum RUserExtModel implements IDataModel {

	R_ROLE_KEY("rk", 0),

	R_ROLE_AVATAR("ra", 0),


	R_TEAM_ID("tid", 1),

	R_TEAM_NAME("tn", 1),

	R_MEDAL_COUNT("mc", 1),

	R_ITEMS("is", 0),

	R_ITEM_COMPOSES("ics", 1),

	R_EXTEND("ex", 1);

	String tag;
	int coreFlag;
	int type;

	/**
	 * No constant passes a type, so every one takes TYPE_STRING through this constructor.
	 */
	RUserExtModel(String attr, int isCore) {
		this(attr, isCore, TYPE_STRING);
	}

	RUserExtModel(String attr, int isCore, int type) {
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
		// Only R_ROLE_KEY, R_ROLE_AVATAR and R_ITEMS have flag 0 and count as core.
		return this.coreFlag == 0;
	}

}
