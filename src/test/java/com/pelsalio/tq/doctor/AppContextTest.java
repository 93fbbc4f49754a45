/*
 * Checks that Robolectric, by running the application's onCreate before the test, leaves
 * AppContext as the singleton with chat set up and the friend database usable.
 */
package com.pelsalio.tq.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelsalio.tq.doctor.db.FriendDao;
import com.pelsalio.tq.doctor.model.FriendInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AppContext.onCreate's init chain: the instance, the chat helper and the database it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	@Test
	public void onCreateInitsInstanceChatAndDatabase() {
		// The cast holds only when the manifest's application class is AppContext.
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		assertSame(app, AppContext.getInstance());
		assertTrue(app.isHXinit());
		FriendInfo friend = new FriendInfo();
		friend.setUsername("10002");
		friend.setNick("王医生");
		// The contact list is keyed by username, so the friend is read back under "10002".
		FriendDao.getInstance().addFriend(friend);
		assertEquals("王医生", FriendDao.getInstance().getContactList().get("10002").getNick());
	}
}
