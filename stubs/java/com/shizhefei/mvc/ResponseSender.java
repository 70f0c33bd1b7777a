/*
 * Stand-in for the com.shizhefei MVCHelper list-refresh library (no registry serves it): a small
 * working replacement with the members the user centre uses.
 */
package com.shizhefei.mvc;

/**
 * Delivers the outcome of one request: exactly one of the two calls, from any thread.
 */
public interface ResponseSender<DATA> {

	void sendData(DATA data);

	void sendError(Exception exception);
}
