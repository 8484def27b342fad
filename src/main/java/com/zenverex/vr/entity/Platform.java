/*
 * Serializable bundle of login bindings for three providers, Sina, Tencent and Qzone. Each
 * provider is an inner object with the same four strings: openid, openkey, secretkey and extinfo.
 * A Platform creates one of each at construction, so its getters return a usable object unless a
 * setter later stores null. The three inner types are separate classes with identical members, so
 * a value of one cannot be passed where another is expected.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

public class Platform implements Serializable {
    /**
     * 绑定对象
     */
    private Sina sina = new Sina();
    private Tencent tencent = new Tencent();
    private Qzone qzone = new Qzone();

    public Platform() {
    }

    public Sina getSina() {
        return sina;
    }

    public void setSina(Sina sina) {
        this.sina = sina;
    }

    public Tencent getTencent() {
        return tencent;
    }

    public void setTencent(Tencent tencent) {
        this.tencent = tencent;
    }

    public Qzone getQzone() {
        return qzone;
    }

    public void setQzone(Qzone qzone) {
        this.qzone = qzone;
    }

    /**
     * A non-static inner class: each instance keeps a hidden reference to its enclosing Platform.
     * Code outside must therefore write platform.new Qzone(), and serializing a Qzone also
     * serializes that Platform.
     */
    public class Qzone implements Serializable {
        private String openid = "";
        private String openkey = "";
        private String secretkey = "";
        private String extinfo = "";

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getOpenkey() {
            return openkey;
        }

        public void setOpenkey(String openkey) {
            this.openkey = openkey;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        public String getExtinfo() {
            return extinfo;
        }

        public void setExtinfo(String extinfo) {
            this.extinfo = extinfo;
        }
    }

    /**
     * Same layout as Qzone; its four fields start empty, so an unbound provider reads as empty
     * strings rather than null.
     */
    public class Sina implements Serializable {
        private String openid = "";
        private String openkey = "";
        private String secretkey = "";
        private String extinfo = "";

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getOpenkey() {
            return openkey;
        }

        public void setOpenkey(String openkey) {
            this.openkey = openkey;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        public String getExtinfo() {
            return extinfo;
        }

        public void setExtinfo(String extinfo) {
            this.extinfo = extinfo;
        }
    }

    /**
     * Same layout as Sina and Qzone; setTencent accepts any Tencent, including one whose enclosing
     * Platform is a different instance.
     */
    public class Tencent implements Serializable {
        private String openid = "";
        private String openkey = "";
        private String secretkey = "";
        private String extinfo = "";

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getOpenkey() {
            return openkey;
        }

        public void setOpenkey(String openkey) {
            this.openkey = openkey;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        public String getExtinfo() {
            return extinfo;
        }

        public void setExtinfo(String extinfo) {
            this.extinfo = extinfo;
        }
    }
}
