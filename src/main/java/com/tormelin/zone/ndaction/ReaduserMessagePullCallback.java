/*
 * Turns the response to a user-profile request into an opened UserMessageActivity. onPulled casts
 * the data to Response_1015 and copies its fields into locals that default to empty or zero. The
 * activity opens only for a non-empty user id that is not "0" and differs from the logged-in
 * user's id. A request error shows a network-error toast instead.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.bookshelf.usergrade.UserMessageActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

import java.io.Serializable;
import java.util.ArrayList;

class ReaduserMessagePullCallback implements LoadCallback {
    final ReaduserMessageNdAction action;

    ReaduserMessagePullCallback(ReaduserMessageNdAction action) {
        this.action = action;
    }

    @Override
    public void onPulled(int cmd, Object dataGet, NetRequestHandler.RequestOptions op) {
        onUserMessagePulled(cmd, (ProtocolData.Response_1015) dataGet, op);
    }

    public void onUserMessagePulled(int cmd, ProtocolData.Response_1015 response, NetRequestHandler.RequestOptions op) {
        // These defaults remain when response is null, and the empty userId then keeps the page
        // from opening.
        String userId = "";
        String nickName = "";
        String avatar = "";
        String moreLink = "";
        String expImg = "";
        int vipLv = 0;
        int expLv = 0;
        int sex = 0;
        ArrayList<ProtocolData.BookPair> bookPairs = new ArrayList<>();
        if (response != null) {
            // Concatenating with "" turns the numeric id into text, so it can be compared with "0"
            // and with the current user's id.
            userId = "" + response.userId;
            nickName = response.nickName;
            avatar = response.headImgUrl;
            moreLink = response.moreLink;
            bookPairs = response.items;
            vipLv = response.vipLv;
            expLv = response.expLv;
            sex = response.sex;
            expImg = response.expImg;
        }
        // With nobody logged in the current id is "", so any valid non-zero id passes. For
        // example, a logged-in user 42 who fetches profile 42 gets no page.
        String currentUserId = UserSession.isLoggedIn() ? "" + UserSession.getCurrentUser().getUserId() : "";
        // Only open the page for another, valid user.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId) && !currentUserId.equals(userId)) {
            Intent intent = new Intent(action.getActivity(), UserMessageActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("nickname", nickName);
            intent.putExtra("avatar", avatar);
            intent.putExtra("more_link", moreLink);
            intent.putExtra("SOURCE", action.source);
            intent.putExtra("viplv", vipLv);
            intent.putExtra("explv", expLv);
            intent.putExtra("sex", sex);
            intent.putExtra("expImg", expImg);
            // The cast makes putExtra store the book list as a Serializable extra under book_pair.
            intent.putExtra("book_pair", (Serializable) bookPairs);
            intent.putExtra("msg_jump", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            action.getActivity().startActivity(intent);
        }
    }
    
    @Override
    public void onError(int cmd, int errCode, NetRequestHandler.RequestOptions op) {
        ToastUtil.show(R.string.meta_network_error);
    }
}
