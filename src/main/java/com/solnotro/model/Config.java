/*
 * Holds the SQLite file name that LocalClass and LocalProgram both open.
 */
package com.solnotro.model;

public class Config {
    public final static String database_name = "hello_world.db";

}
