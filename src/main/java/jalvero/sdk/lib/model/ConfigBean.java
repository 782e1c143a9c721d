/*
 * Holds one configuration record as plain fields, each with a getter and setter, plus a nested
 * AdsBean that carries an app id, an app name and an ad type. Nothing here checks or converts
 * values. Each int field stays 0, and each String or AdsBean field stays null, until its setter
 * runs, so callers must treat 0 and null as "not set". toString prints only part of this state.
 */
package jalvero.sdk.lib.model;

public class ConfigBean {

    /**
     * qq_login
     * weixin_login
     * real_auth
     * register
     * trial_login
     * mobile_login
     * ball_switch
     * alipay_app
     * wxpay_app
     * wxpay_h5
     * yeepay
     * game_id
     * slug
     */

    private int qq_login;
    private int weixin_login;
    /**
     * Unlike its neighbours this is a String, so its unset value is null rather than 0, and
     * toString never prints it.
     */
    private String oaid_md5;
    private int real_auth;
    private int register;
    private int trial_login;
    private int mobile_login;
    private int ball_switch;
    private int alipay_app;
    private int wxpay_app;
    private int wxpay_h5;
    private int yeepay;
    private int game_id;
    private String slug;
    private int real_auth_bind_mobile;//是否用手机号进行实名认证
    private int init_view;
    /**
     * tsafe_status and tcaptcha_url sit side by side, but nothing in this class links them, so
     * setting one never changes the other.
     */
    private int tsafe_status;
    private String tcaptcha_url;
    private int taptap_login;//TapTap登录
    /**
     * Null until setAds runs, so a caller of getAds must check for null before reading app_id,
     * app_name or ad_type.
     */
    private AdsBean ads;

    public int getTaptap_login() {
        return taptap_login;
    }

    /**
     * Like every setter here it stores the value as given with no range check; for example,
     * setTaptap_login(-1) keeps -1.
     */
    public void setTaptap_login(int taptap_login) {
        this.taptap_login = taptap_login;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned AdsBean are
     * visible through this ConfigBean too.
     */
    public AdsBean getAds() {
        return ads;
    }

    public String getOaid_md5() {
        return oaid_md5;
    }

    public void setOaid_md5(String oaid_md5) {
        this.oaid_md5 = oaid_md5;
    }

    public String getTcaptcha_url() {
        return tcaptcha_url;
    }

    public void setTcaptcha_url(String tcaptcha_url) {
        this.tcaptcha_url = tcaptcha_url;
    }

    /**
     * Replaces the reference, so passing null clears all the nested ad values at once.
     */
    public void setAds(AdsBean ads) {
        this.ads = ads;
    }

    public int getReal_auth_bind_mobile() {
        return real_auth_bind_mobile;
    }

    public void setReal_auth_bind_mobile(int real_auth_bind_mobile) {
        this.real_auth_bind_mobile = real_auth_bind_mobile;
    }

    public int getTsafe_status() {
        return tsafe_status;
    }

    public void setTsafe_status(int tsafe_status) {
        this.tsafe_status = tsafe_status;
    }

    public int getInit_view() {
        return init_view;
    }

    public void setInit_view(int init_view) {
        this.init_view = init_view;
    }

    public int getQq_login() {
        return qq_login;
    }

    public void setQq_login(int qq_login) {
        this.qq_login = qq_login;
    }

    public int getWeixin_login() {
        return weixin_login;
    }

    public void setWeixin_login(int weixin_login) {
        this.weixin_login = weixin_login;
    }

    public int getReal_auth() {
        return real_auth;
    }

    public void setReal_auth(int real_auth) {
        this.real_auth = real_auth;
    }

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public int getTrial_login() {
        return trial_login;
    }

    public void setTrial_login(int trial_login) {
        this.trial_login = trial_login;
    }

    public int getMobile_login() {
        return mobile_login;
    }

    public void setMobile_login(int mobile_login) {
        this.mobile_login = mobile_login;
    }

    public int getBall_switch() {
        return ball_switch;
    }

    public void setBall_switch(int ball_switch) {
        this.ball_switch = ball_switch;
    }

    public int getAlipay_app() {
        return alipay_app;
    }

    public void setAlipay_app(int alipay_app) {
        this.alipay_app = alipay_app;
    }

    public int getWxpay_app() {
        return wxpay_app;
    }

    public void setWxpay_app(int wxpay_app) {
        this.wxpay_app = wxpay_app;
    }

    public int getWxpay_h5() {
        return wxpay_h5;
    }

    public void setWxpay_h5(int wxpay_h5) {
        this.wxpay_h5 = wxpay_h5;
    }

    public int getYeepay() {
        return yeepay;
    }

    public void setYeepay(int yeepay) {
        this.yeepay = yeepay;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getSlug() {
        return slug;
    }

    /**
     * Stored as given, so a null slug and an empty slug are kept as two different values.
     */
    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Prints 15 of the 20 fields: oaid_md5, tsafe_status, tcaptcha_url, taptap_login and ads are
     * left out, so a log line built from this cannot show them. slug is wrapped in single quotes,
     * so an unset slug prints as 'null'.
     */
    @Override
    public String toString() {
        return "ConfigBean{" +
                "qq_login=" + qq_login +
                ", weixin_login=" + weixin_login +
                ", real_auth=" + real_auth +
                ", register=" + register +
                ", trial_login=" + trial_login +
                ", mobile_login=" + mobile_login +
                ", ball_switch=" + ball_switch +
                ", alipay_app=" + alipay_app +
                ", wxpay_app=" + wxpay_app +
                ", wxpay_h5=" + wxpay_h5 +
                ", yeepay=" + yeepay +
                ", game_id=" + game_id +
                ", slug='" + slug + '\'' +
                ", init_view=" + init_view +
                ", real_auth_bind_mobile=" + real_auth_bind_mobile +
                '}';
    }

    /**
     * Static nested class, so it can be created without an outer ConfigBean instance, which is the
     * case when it is built on its own before setAds is called.
     */
    public static class AdsBean {

        private String app_id;
        private String app_name;
        /**
         * ad_type reads 0 until setAd_type runs, while app_id and app_name read null until they
         * are set.
         */
        private int ad_type;

        public int getAd_type() {
            return ad_type;
        }

        public void setAd_type(int ad_type) {
            this.ad_type = ad_type;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }
    }
}
