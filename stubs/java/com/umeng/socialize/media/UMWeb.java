// Stand-in for Umeng's share SDK (share-core is not served): a web link share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) { this.url = url; }
}
