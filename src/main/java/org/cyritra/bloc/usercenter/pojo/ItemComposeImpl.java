/*
 * Records an item composition: an id, a name, a type and a list of item numbers, each stored in
 * the shared data bean by a chainable setter. Like FighterImpl, it returns null for both the
 * request message and the key, so its data is only sent where another object reads it.
 * createItemCompose returns a new object on every call.
 */
package org.cyritra.bloc.usercenter.pojo;

import android.content.Context;

import java.util.List;

import org.cyritra.bloc.IItemCompose;
import org.cyritra.bloc.usercenter.model.RItemComposeModel;
import org.cyritra.bloc.usercenter.util.Utils;

public class ItemComposeImpl extends UserDataBean implements IItemCompose {

	/////////////////////////////////////////////////////////////
	// BEGIN CONSTRUCTION FUNCTION
	private ItemComposeImpl(Context context) {
		super(context);
	}

	public static IItemCompose createItemCompose(Context context) {
		return new ItemComposeImpl(context);
	}
	// END CONSTRUCTION FUNCTION


	/////////////////////////////////////////////////////////////
	// BEGIN INHERIT
	@Override
	protected String kit_getReqMsg() {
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
	public IItemCompose setCid(String val) {
		super.putAttr(RItemComposeModel.R_CID, val);
		return this;
	}

	@Override
	public IItemCompose setName(String val) {
		super.putAttr(RItemComposeModel.R_NAME, val);
		return this;
	}

	@Override
	public IItemCompose setType(int val) {
		super.putAttr(RItemComposeModel.R_TYPE, val);
		return this;
	}

	@Override
	public IItemCompose setItems(List<Integer> itemList) {
		// Utils.list2String flattens the integer list before storing, so the attribute holds a
		// string rather than a JSON array.
		super.putAttr(RItemComposeModel.R_ITEMS, Utils.list2String(itemList));
		return this;
	}
	// END INTERFACE
}
