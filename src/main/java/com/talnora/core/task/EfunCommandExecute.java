package com.talnora.core.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talnora.core.task.command.abstracts.EfunCommand;

/**
 * Runs commands off the main thread and hands them back to their callback on the main thread.
 */
public class EfunCommandExecute {

    private static final EfunCommandExecute instance = new EfunCommandExecute();

    private EfunCommandExecute() {
    }

    public static EfunCommandExecute getInstance() {
        return instance;
    }

    /**
     * Runs command.execute() on a new thread. When the context is an Activity and the command has
     * a message, a progress dialog with that message shows until the command ends. Then, on the
     * main thread, the dialog is dismissed and the command's callback (if any) is called. A command
     * that throws is logged and keeps the response it had (null unless it set one).
     * Call it from the main thread.
     */
    public void asynExecute(Context context, final EfunCommand command) {
        final ProgressDialog dialog = showDialog(context, command.getCommandMsg());
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    command.execute();
                } catch (Exception e) {
                    Log.e("efun", "command failed: " + command.getClass().getName() + " " + e);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (command.getCallback() != null) {
                            command.getCallback().cmdCallBack(command);
                        }
                    }
                });
            }
        }, "efun-command").start();
    }

    private ProgressDialog showDialog(Context context, String message) {
        if (!(context instanceof Activity) || message == null || "".equals(message)) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
