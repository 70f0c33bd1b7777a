package org.cyritra.bloc;

import java.util.List;

/**
 * Fluent setters return this interface so calls can be chained; items is a list of item ids.
 */
public interface IItemCompose {
	/**
	 * API: cid</br>
	 * COMMENT: 合体装置 id</br>
	 *
	 * @param cid
	 * @return
	 */
	public IItemCompose setCid(String cid);
	
	/**
	 * API: name</br>
	 * COMMENT: 合体装置 名字</br>
	 *
	 * @param name
	 * @return
	 */
	public IItemCompose setName(String name);
	
	/**
	 * API: type</br>
	 * COMMENT: 合体装置 类型</br>
	 *
	 * @param type
	 * @return
	 */
	public IItemCompose setType(int type);
	
	/**
	 * API: items</br>
	 * COMMENT: 合体列表</br>
	 *
	 * @param items
	 * @return
	 */
	public IItemCompose setItems(List<Integer> items);
}
