/*
 * Checks UserDao's stored account list on Robolectric's application. The list keeps at most five
 * accounts, newest first, and saving an existing account again moves it to the front.
 * getUserTypeTwo returns the newest account of user type 2, or null while there is none.
 */
package jalvero.sdk.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jalvero.sdk.lib.model.UserInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    private static UserInfo user(int id, int userType) {
        UserInfo u = new UserInfo();
        u.setUser_id(id);
        u.setUsername("user" + id);
        u.setUser_token("token" + id);
        u.setUser_type(userType);
        // User type 2 gets login type 2, and every other user type gets login type 1.
        u.setLogin_type(userType == 2 ? 2 : 1);
        return u;
    }

    @Test
    public void keepsTheNewestAccountsAndFindsTheNewestTrial() {
        UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
        assertNull(dao.getUserTypeTwo());
        dao.saveUser(user(1, 2));
        dao.saveUser(user(2, 2));
        for (int id = 3; id <= 8; id++) {
            dao.saveUser(user(id, 1));
        }
        // Saving again moves an account to the front instead of adding a second row.
        dao.saveUser(user(5, 1));
        dao.getAllUsers();
        List<UserInfo> users = dao.getAllUsers();
        // Eight ids are saved in order and then 5 again, giving the newest-first order 5, 8, 7, 6,
        // 4, 3, 2, 1. Only the first five remain, so ids 1 to 3, including both type-2 accounts,
        // are gone.
        assertEquals(5, users.size());
        assertEquals(5, users.get(0).getUser_id());
        assertEquals(8, users.get(1).getUser_id());
        assertEquals(4, users.get(4).getUser_id());

        dao.saveUser(user(9, 2));
        dao.saveUser(user(10, 2));
        dao.saveUser(user(11, 1));
        // Of the type-2 accounts, 10 was saved after 9, and the later type-1 save of 11 does not
        // change which type-2 account is newest.
        assertEquals(10, dao.getUserTypeTwo().getUser_id());
    }
}
