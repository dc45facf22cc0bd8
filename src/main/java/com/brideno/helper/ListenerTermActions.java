/*
 * Each callback receives the class name that opened the terms screen, so one listener can serve
 * several screens.
 */
package com.brideno.helper;

/**
 * Told which terms button was pressed; the argument names the class that opened the terms screen.
 */
public interface ListenerTermActions {
    void onClickAccept(String classNameParent);

    void onClickDecline(String classNameParent);
}
