package com.solnotro.helloworld.event;

/**
 * 账户变化事件: a login or a register, with the username
 */
public class AccountChangeEvent {
    public enum Type {
        LOGIN, REGISTER
    }

    private Type type;
    private String username;

    public AccountChangeEvent(Type type, String username) {
        this.type = type;
        this.username = username;
    }
}
