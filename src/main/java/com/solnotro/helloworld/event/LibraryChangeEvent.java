package com.solnotro.helloworld.event;

/**
 * 库的改变事件通知
 */
public class LibraryChangeEvent {
}
