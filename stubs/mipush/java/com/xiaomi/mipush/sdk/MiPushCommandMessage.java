// Stand-in for the Xiaomi push command result (com.xiaomi.mipush.sdk.MiPushCommandMessage): command, result code and
// arguments, carried in a broadcast's extras.
package com.xiaomi.mipush.sdk;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage {
    static final String EXTRA_COMMAND = "mipush_command";
    private static final String EXTRA_RESULT_CODE = "mipush_result_code";
    private static final String EXTRA_ARGUMENTS = "mipush_command_arguments";

    private final String command;
    private final long resultCode;
    private final List<String> commandArguments;

    public MiPushCommandMessage(String command, long resultCode, List<String> commandArguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.commandArguments = commandArguments;
    }

    /**
     * readFrom and writeTo are this stub's own package-private helpers, not members of the Xiaomi
     * SDK class, and a missing result code reads as -1.
     */
    static MiPushCommandMessage readFrom(Intent intent) {
        return new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                intent.getLongExtra(EXTRA_RESULT_CODE, -1), intent.getStringArrayListExtra(EXTRA_ARGUMENTS));
    }

    void writeTo(Intent intent) {
        intent.putExtra(EXTRA_COMMAND, command);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putStringArrayListExtra(EXTRA_ARGUMENTS,
                commandArguments == null ? null : new ArrayList<String>(commandArguments));
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode
                + ", commandArguments=" + commandArguments + "}";
    }
}
