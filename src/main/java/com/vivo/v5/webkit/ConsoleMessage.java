package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IConsoleMessage;

/**
 * A message the page wrote to its JavaScript console.
 */
public class ConsoleMessage {
    private final IConsoleMessage message;

    /**
     * Package-private, so only this package builds it. A null message is allowed and handled by
     * every getter.
     */
    ConsoleMessage(IConsoleMessage message) {
        this.message = message;
    }

    public String message() {
        return message != null ? message.message() : null;
    }

    public String sourceId() {
        return message != null ? message.sourceId() : null;
    }

    public int lineNumber() {
        // 0 is the fallback when no message is wrapped.
        return message != null ? message.lineNumber() : 0;
    }

    public IConsoleMessage.MessageLevel messageLevel() {
        return message != null ? message.messageLevel() : null;
    }
}
