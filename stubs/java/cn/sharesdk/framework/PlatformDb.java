// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): the stored account of a platform; none is ever stored.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return null;
    }
}
