package com.talnora.core.task;

import com.talnora.core.task.command.abstracts.EfunCommand;

public interface EfunCommandCallBack {

    /**
     * Called on the main thread once the command has run; the command's response is then set
     * (null when the request failed).
     */
    void cmdCallBack(EfunCommand command);
}
