package com.quasavio.model2;

/**
 * Setting key or value never touches dirty; callers must mark it themselves.
 */
public class SettingsEntry {
    public String key;
    public String value;
    public boolean dirty = false;

    public void setValue(String value) {
        this.value = value;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
