/*
 * Stand-in for xUtils 2's DbException (the library is not served by any registry here):
 * thrown by DbUtils when a bean cannot be stored or read.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
