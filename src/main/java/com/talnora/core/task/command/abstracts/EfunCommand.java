package com.talnora.core.task.command.abstracts;

import com.talnora.core.task.EfunCommandCallBack;

/**
 * One piece of blocking work (usually a request) run off the main thread by EfunCommandExecute.
 */
public abstract class EfunCommand {

    private String commandMsg;
    private EfunCommandCallBack callback;
    private String response;

    public void setCommandMsg(String commandMsg) {
        this.commandMsg = commandMsg;
    }

    /**
     * The text of the progress dialog shown while the command runs.
     */
    public String getCommandMsg() {
        return commandMsg;
    }

    public void setCallback(EfunCommandCallBack callback) {
        this.callback = callback;
    }

    public EfunCommandCallBack getCallback() {
        return callback;
    }

    public String getResponse() {
        return response;
    }

    protected void setResponse(String response) {
        this.response = response;
    }

    /**
     * Does the blocking work; called off the main thread.
     */
    public abstract void execute() throws Exception;
}
