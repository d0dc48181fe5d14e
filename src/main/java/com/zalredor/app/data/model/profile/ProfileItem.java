/*
 * Getters only: pid, name and link are read as the reply gives them, and nothing here sets them.
 */
package com.zalredor.app.data.model.profile;

/**
 * One profile of the account, as the backend's profile reply lists it.
 */
public class ProfileItem {
    private int pid;
    private String name;
    private String link;

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
