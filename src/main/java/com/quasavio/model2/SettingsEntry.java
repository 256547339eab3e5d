package com.quasavio.model2;

/**
 * Setting status or message never touches success; callers must mark it themselves.
 */
public class SettingsEntry {
    public String status;
    public String message;
    public boolean success = false;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
