/*
 * Stand-in for the com.shizhefei MVCHelper list-refresh library (no registry serves it): a small
 * working replacement with the members the user centre uses.
 */
package com.shizhefei.mvc;

/**
 * The list's adapter as MVCHelper feeds it; called on the main thread.
 */
public interface IDataAdapter<DATA> {

	/**
	 * @param data the page loaded
	 * @param isRefresh true for the first page, which replaces what the adapter holds; false for
	 *            a further page, which is appended
	 */
	void notifyDataChanged(DATA data, boolean isRefresh);

	DATA getData();

	/** Whether the adapter holds nothing, so that a failed or empty load takes the whole view. */
	boolean isEmpty();
}
