/*
 * Defines the short tags, core flags and value types of a user's progress statistics, such as
 * levels, ranks, currencies, kill counts and weapon ids.
 */
package org.cyritra.bloc.usercenter.model;

import org.cyritra.bloc.usercenter.IDataModel;

public enum RUserDataModel implements IDataModel {

	R_ROLE_KEY("rk", 0),

	R_LEVEL("l", 0, 1),
	R_LEVEL_EXP("le", 0, 2),

	R_VIP_LEVEL("vl", 0, 1),
	R_VIP_SCORE("vle", 0, 2),

	R_RANK_LEVEL("rl", 0, 1),
	R_RANK_EXP("rle", 0, 2),

	R_RANK_LEVEL2("rl2", 0, 1),
	R_RANK_EXP2("rle2", 0, 2),

	R_GOLD1("g1", 0, 2),
	R_GOLD2("g2", 1, 2),

	R_CUP_COUNT1("cc1", 1, 1),
	R_CUP_COUNT2("cc2", 1, 1),

	R_TOTAL_KILL("tk", 0, 1),

	R_TOTAL_HEAD("th", 0, 1),

	R_AVG_KD("akd", 0, 1),
	R_MAX_KD("mkd", 0, 1),

	R_MAX_CK("mck", 0, 1),

	R_MAIN_WEAPON_ID("mwid", 1, 1),
	R_VICE_WEAPON_ID("vwid", 1, 1);

	String tag;
	int coreFlag;
	int type;

	RUserDataModel(String attr, int isCore) {
		this(attr, isCore, TYPE_STRING);
	}

	RUserDataModel(String attr, int isCore, int type) {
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
		// Flag 1, and so non-core, marks R_GOLD2, both cup counts and both weapon ids; R_ROLE_KEY
		// alone falls back to TYPE_STRING.
		return this.coreFlag == 0;
	}

}
