/*
 * Checked exception whose message TestCommand shows to the sender after "Error: ".
 */
package com.zalrovio.customdeathmessages.command.test;

class TestException extends Exception {
    public TestException(String message) {
        super(message);
    }
}
