package com.talnora.core.task.command.abstracts;

/**
 * A finished background command, handed to its EfunCommandCallBack.
 */
public abstract class EfunCommand {
}
