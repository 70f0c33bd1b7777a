/*
 * Stand-in for the com.shizhefei MVCHelper list-refresh library (no registry serves it): a small
 * working replacement with the members the user centre uses.
 */
package com.shizhefei.mvc;

/**
 * A request in flight.
 */
public interface RequestHandle {

	/** Stops the request from delivering its result. */
	void cancel();
}
