/*
 * Callbacks to add or remove an app, identified by package name and app name.
 */
package com.melvivia.cyberprotectionpro.listener;

public interface SelectappUpdate {
    void addApp(String packagename, String appname);

    void removeApp(String packagename, String appname);
}
