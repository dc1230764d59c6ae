// Stand-in for Umeng's share SDK (share-core is not served): a WeChat mini program share.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private String path, userName;

    /** url: the web page for WeChat versions without mini programs. */
    public UMMin(String url) { this.url = url; }

    public void setPath(String path) { this.path = path; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPath() { return path; }
    public String getUserName() { return userName; }
}
