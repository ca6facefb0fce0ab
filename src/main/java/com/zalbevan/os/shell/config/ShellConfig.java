/*
 * Mutable settings holder with a count, a name and an enabled flag, exposed both as public fields
 * and through plain getters and setters; enabled starts true, count 0 and name null.
 */
package com.zalbevan.os.shell.config;

public class ShellConfig {
    public int count;
    public String name;
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCount() {
        return count;
    }
}
