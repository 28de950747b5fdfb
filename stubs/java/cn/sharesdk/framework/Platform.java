// Stand-in for ShareSDK (cn.sharesdk.framework.Platform), the share and sign-in service. It answers as a phone
// without the platform's client does: the client is not valid, no account is stored, and every sign-in, user
// query or share reports onError to the listener.
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public boolean isClientValid() {
        return false;
    }

    public boolean isValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, new IllegalStateException(getName() + " client is not installed"));
        }
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
