/*
 * Holds one chat message as values set once in the constructor: its text, whether the computer
 * sent it, and whether the text is a URL.
 */
package com.solnotro.helloworld.item;

/**
 * 一条消息的内容
 */
public class TalkContent {

    private boolean isComputer;     //消息是来自电脑的
    private String content;         //具体内容
    private boolean isUrl;          //消息是一个Url

    public TalkContent(boolean isComputer, String content, boolean isUrl) {
        this.isComputer = isComputer;
        this.content = content;
        this.isUrl = isUrl;
    }

    public boolean isComputer() {
        return isComputer;
    }

    public String getContent() {
        return content;
    }

    public boolean isUrl() {
        return isUrl;
    }
}
