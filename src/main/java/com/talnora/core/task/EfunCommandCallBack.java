/*
 * Receives a finished EfunCommand from whatever ran it.
 */
package com.talnora.core.task;

import com.talnora.core.task.command.abstracts.EfunCommand;

public interface EfunCommandCallBack {

	void cmdCallBack(EfunCommand cmd);
}
