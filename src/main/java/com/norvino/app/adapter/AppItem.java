/*
 * Carries one tool-list entry as plain data. The constructor stores three resource ids and the
 * tool id, and the getters hand them back unchanged for the list and its click handler to read.
 */
package com.norvino.app.adapter;

/**
 * One entry of the tool list: string resources for its name and description, a drawable for its
 * icon, and the tool id that ToolMenuActivity.onItemClick opens (-1 for a category header).
 */
public class AppItem {
    private int name;
    private int description;
    private int iconResId;
    private int id;
    private boolean enabled;
    private boolean favorite;
    private String packageName;

    /**
     * Only the four ids are set here, so enabled and favorite start false and packageName starts
     * null, as Java defaults them.
     */
    public AppItem(int name, int description, int iconResId, int id) {
        this.name = name;
        this.description = description;
        this.iconResId = iconResId;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public int getDescription() {
        return description;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPackageName() {
        return packageName;
    }
}
