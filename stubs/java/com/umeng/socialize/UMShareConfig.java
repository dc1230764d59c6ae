// Stand-in for Umeng's share SDK (share-core is not served): per-share settings.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean openEditPage;

    public UMShareConfig isOpenShareEditActivity(boolean open) {
        openEditPage = open;
        return this;
    }

    public boolean isOpenEditPage() { return openEditPage; }
}
