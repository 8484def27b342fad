/*
 * Checked exception whose getMessage always returns the fixed text "out of memory!".
 */
package com.zenverex.vr.excepiton;

public class MemoryshortageException extends Exception {

    @Override
    public String getMessage() {
        return "out of memory!";
    }
}
