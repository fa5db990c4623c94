/*
 * Plain name-and-script holder, both empty by default, that LocalClass and LocalProgram extend.
 */
package com.solnotro.model;

public class BaseProgram {
    public String name = "";
    public String script = "";

    public BaseProgram(String name, String script) {
        this.name = name;
        this.script = script;
    }


    public BaseProgram() {

    }
}
