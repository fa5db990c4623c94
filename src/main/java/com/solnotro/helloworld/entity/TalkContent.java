/*
 * One message of a conversation: its text and whether the computer, rather than the user, produced
 * it.
 */
package com.solnotro.helloworld.entity;

public class TalkContent {

    private boolean isComputer;

    private String content;

    public TalkContent(boolean isComputer, String content) {
        this.isComputer = isComputer;
        this.content = content;
    }

    public boolean isComputer() {
        return isComputer;
    }

    public String getContent() {
        return content;
    }
}
