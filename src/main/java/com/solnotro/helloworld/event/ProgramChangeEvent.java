package com.solnotro.helloworld.event;

/**
 * 程序变化事件
 */
public class ProgramChangeEvent {
}
