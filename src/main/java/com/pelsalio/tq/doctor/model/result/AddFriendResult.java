package com.pelsalio.tq.doctor.model.result;

import com.pelsalio.tq.doctor.model.Base;

/**
 * The answer to a friend request. Callers only check that it parses; the request is confirmed by
 * the call succeeding.
 */
public class AddFriendResult extends Base {
}
