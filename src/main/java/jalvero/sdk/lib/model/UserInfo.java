/*
 * Holds the data of one signed-in user as plain fields with getters and setters, plus a loginOut
 * flag and a nested GameInfo. GameInfo carries a second set of user values together with a
 * timestamp, ext_param and signature. Both classes implement Serializable, so a UserInfo and its
 * login_data can be written together with Java object serialization. Nothing here checks values:
 * unset ints stay 0, and unset Strings and login_data stay null.
 */
package jalvero.sdk.lib.model;

import java.io.Serializable;

/**
 * 用户实体类
 */
public class UserInfo implements Serializable {

    /**
     * indent_id and user_id are ints here, while GameInfo.user_id is a String; any conversion
     * between the two is left to callers.
     */
    private int indent_id;
    private String ws_url;
    private int user_id;
    private int is_register;//是否新注册用户
    private String username;

    private int user_type;
    private String user_token;
    private String created_at;
    private int is_adult;//是否成年
    private int is_real_name;//是否实名认证
    private int is_bind_mobile;//是否绑定手机号
    private String time;
    private String nickname;//用户昵称
    private String mobile;//手机号码
    /**
     * This object is serialized along with UserInfo, which is why GameInfo also implements
     * Serializable; a non-null value of a non-serializable type here would make writeObject throw
     * NotSerializableException.
     */
    private GameInfo login_data;

    /**
     * The explicit 0 equals the int default, so a new object and one whose setter was given 0
     * cannot be told apart.
     */
    private int login_type = 0;//登录类型


    /**
     * Reads the loginOut field declared further down; where a field is declared does not matter in
     * Java, so a new object already returns false.
     */
    public boolean isLoginOut() {
        return loginOut;
    }

    public int getIs_register() {
        return is_register;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    public void setLoginOut(boolean loginOut) {
        this.loginOut = loginOut;
    }

    /**
     * Starts false and changes only through setLoginOut.
     */
    private boolean loginOut = false;

    public String getWs_url() {
        return ws_url;
    }

    public void setWs_url(String ws_url) {
        this.ws_url = ws_url;
    }

    public int getIndent_id() {
        return indent_id;
    }

    public void setIndent_id(int indent_id) {
        this.indent_id = indent_id;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public String getTime() {
        return time;
    }

    /**
     * time is kept as a String and never parsed here, so whatever format the caller passes is
     * stored as is.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getIs_adult() {
        return is_adult;
    }

    public void setIs_adult(int is_adult) {
        this.is_adult = is_adult;
    }

    public int getIs_real_name() {
        return is_real_name;
    }

    public void setIs_real_name(int is_real_name) {
        this.is_real_name = is_real_name;
    }

    public int getIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(int is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public GameInfo getLogin_data() {
        return login_data;
    }

    public void setLogin_data(GameInfo login_data) {
        this.login_data = login_data;
    }

    /**
     * Prints every field except ws_url and is_register, with Strings in single quotes; login_data
     * is printed through GameInfo.toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "indent_id=" + indent_id +
                ", user_id=" + user_id +
                ", username='" + username + '\'' +
                ", user_type=" + user_type +
                ", user_token='" + user_token + '\'' +
                ", created_at='" + created_at + '\'' +
                ", is_adult=" + is_adult +
                ", is_real_name=" + is_real_name +
                ", is_bind_mobile=" + is_bind_mobile +
                ", time='" + time + '\'' +
                ", nickname='" + nickname + '\'' +
                ", mobile='" + mobile + '\'' +
                ", login_data=" + login_data +
                ", login_type=" + login_type +
                ", loginOut=" + loginOut +
                '}';
    }

    /**
     * Static nested and Serializable, so it can be stored inside a serialized UserInfo; user_id
     * and timestamp are Strings here, unlike the outer int user_id.
     */
    public static class GameInfo implements Serializable {
        private String user_id;
        private int user_type;
        /**
         * age and is_adult are separate fields, and nothing here derives one from the other, so
         * they can disagree.
         */
        private int age;
        private int is_adult;
        private int is_bind_mobile;//是否绑定手机
        private String timestamp;
        private String ext_param;
        /**
         * signature is stored and returned as given; this class neither computes nor checks it.
         */
        private String signature;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public int getIs_adult() {
            return is_adult;
        }

        public void setIs_adult(int is_adult) {
            this.is_adult = is_adult;
        }

        public String getExt_param() {
            return ext_param;
        }

        public void setExt_param(String ext_param) {
            this.ext_param = ext_param;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public int getIs_bind_mobile() {
            return is_bind_mobile;
        }

        public void setIs_bind_mobile(int is_bind_mobile) {
            this.is_bind_mobile = is_bind_mobile;
        }

        /**
         * Prints all eight fields and puts the four String fields in single quotes.
         */
        @Override
        public String toString() {
            return "GameInfo{" +
                    "user_id='" + user_id + '\'' +
                    ", user_type=" + user_type +
                    ", age=" + age +
                    ", is_adult=" + is_adult +
                    ", is_bind_mobile=" + is_bind_mobile +
                    ", timestamp='" + timestamp + '\'' +
                    ", ext_param='" + ext_param + '\'' +
                    ", signature='" + signature + '\'' +
                    '}';
        }
    }

}
