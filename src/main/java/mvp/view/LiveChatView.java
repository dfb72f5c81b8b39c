/*
 * Callbacks that a live chat screen implements on top of the follow and booking ones. Through them
 * a presenter shows history, new and merged message lists, scrolls to a position, appends single
 * messages, passes the last message id, and shows red packets, status changes, counter updates and
 * send failures. Each list-based method takes the whole list in one call rather than item by item.
 */
package mvp.view;

import com.melritec.libnews.entity.LiveMessagesEntity;
import com.melritec.libnews.entity.RedPacketEntity;

import java.util.ArrayList;

public interface LiveChatView extends FollowView {

    void showHistoryMessages(ArrayList<LiveMessagesEntity.Message> messages);

    void showNewMessages(ArrayList<LiveMessagesEntity.Message> messages);

    void showMergedMessages(ArrayList<LiveMessagesEntity.Message> allMessages,
                            ArrayList<LiveMessagesEntity.Message> newMessages);

    void scrollToPosition(int position);

    /**
     * Reports one page load in a single call: the hasMore flag together with four message lists,
     * so the view receives all of them at once.
     */
    void onGetMessagesPage(boolean hasMore,
                           ArrayList<LiveMessagesEntity.Message> allMessages,
                           ArrayList<LiveMessagesEntity.Message> newMessages,
                           ArrayList<LiveMessagesEntity.Message> msgList,
                           ArrayList<LiveMessagesEntity.Message> array);

    void appendMessage(LiveMessagesEntity.Message news);

    void onGetLastMessageId(long id);

    void showRedPacket(RedPacketEntity red_packets);

    void onGetStatus(int status);

    void updateCounter(int counter_id, long counter);

    void sendMessageFail(String errorMsg);
}
