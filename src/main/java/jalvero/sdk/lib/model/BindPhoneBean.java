/*
 * Holds the reply data when a phone number is already bound to accounts: the account list and the
 * token used to bind one. phone is null until the view calls setPhone.
 */
package jalvero.sdk.lib.model;

import java.util.List;

/**
 * The data of a 206 reply: the accounts already bound to the phone and the token for binding one
 * of them. phone is not in the reply; the view sets it.
 */
public class BindPhoneBean {

    private List<AccountListBean> account_list;
    private String bind_account_token;
    private String phone;

    public List<AccountListBean> getAccount_list() {
        return account_list;
    }

    public String getBind_account_token() {
        return bind_account_token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * One bound account; user_id is kept as a string, the same as in the reply.
     */
    public static class AccountListBean {
        private String user_id;
        private String username;

        public AccountListBean() {
        }

        public AccountListBean(String user_id, String username) {
            this.user_id = user_id;
            this.username = username;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }
    }
}
