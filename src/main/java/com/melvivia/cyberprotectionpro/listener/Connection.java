/*
 * Declares a single no-argument connect callback that implementing classes provide.
 */
package com.melvivia.cyberprotectionpro.listener;

public interface Connection {
    void connect();
}
