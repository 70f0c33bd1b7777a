/*
 * Stand-in for the com.shizhefei MVCHelper list-refresh library (no registry serves it): a small
 * working replacement with the members the user centre uses.
 */
package com.shizhefei.mvc;

/**
 * Pages of DATA for a list. MVCHelper calls refresh and loadMore off the main thread; an
 * exception is shown as a failed load.
 */
public interface IDataSource<DATA> {

	/** The first page. */
	DATA refresh() throws Exception;

	/** The page after the last one loaded. */
	DATA loadMore() throws Exception;

	/** Whether loadMore has another page to give. */
	boolean hasMore();
}
