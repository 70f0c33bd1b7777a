/*
 * Lists the tags, core flags and value types of an item composition record that ItemComposeImpl
 * fills.
 */
package org.cyritra.bloc.usercenter.model;

import org.cyritra.bloc.usercenter.IDataModel;

public enum RItemComposeModel implements IDataModel {

	R_CID("cid", 1),

	R_NAME("name", 1),

	R_TYPE("type", 1, 1),

	R_ITEMS("items", 0);

	String tag;
	int coreFlag;
	int type;

	RItemComposeModel(String attr, int isCore) {
		this(attr, isCore, TYPE_STRING);
	}

	RItemComposeModel(String attr, int isCore, int type) {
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
		// With flag 0, only R_ITEMS is core; R_TYPE is the one constant given an explicit type.
		return this.coreFlag == 0;
	}

}
