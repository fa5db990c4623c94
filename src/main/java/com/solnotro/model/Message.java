package com.solnotro.model;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;

import java.util.Arrays;
import java.util.List;

/**
 * A message in the cloud "message" class, keyed by a user pointer and an index string.
 */
public class Message {
    private String index;
    private String content;

    private Message(AVObject avObject) {
        this.index = avObject.getString("index");
        this.content = avObject.getString("content");
    }

    public String getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }

    /**
     * get the contents of the messages with the given index sent to the user
     * @param user the receiver
     * @param index the message index
     * @param limit the message max size
     * @return the message list, or null if the query failed
     */
    public static String[] getMessage(AVUser user, String index, int limit) {
        // Combines an equality on "index" with an equality on "user" using AND. limit caps how
        // many rows come back.
        AVQuery<AVObject> query0 = AVQuery.getQuery("message");
        query0.whereEqualTo("index", index);
        AVQuery<AVObject> query1 = AVQuery.getQuery("message");
        query1.whereEqualTo("user", user);
        AVQuery<AVObject> query = AVQuery.and(Arrays.asList(new AVQuery[]{query0, query1}));
        query.setLimit(limit);
        query.whereEqualTo("index", index);

        List<AVObject> messageAVObjects = null;
        try {
            messageAVObjects = query.find();
        } catch (AVException e) {
            e.printStackTrace();
            return null;
        }
        // Contents keep the query's order. When nothing matches the result is an empty array. null
        // comes back only when the query throws.
        String[] strings = new String[messageAVObjects.size()];
        int i = 0;
        for (AVObject avObject: messageAVObjects)
            strings[i++] = avObject.getString("content");
        return strings;
    }


    /**
     * send a message to the user with the given username
     * @param user the receiver's username
     * @param index the message index
     * @param content the message content
     * @return true if operation success
     */
    public static boolean sendMessage(String user, String index, String content) {
        // The receiver is looked up by username in "_User" and the first match is used. Returns
        // false when no user matches or the lookup or save fails.
        boolean sendSuccessfully = false;
        AVQuery<AVObject> userAVQuery = AVQuery.getQuery("_User");
        userAVQuery.whereEqualTo("username", user);
        List<AVObject> users = null;
        try {
            users = userAVQuery.find();
            if (users == null || users.size() == 0) return false;

            AVObject receiver = users.get(0);
            AVObject messageAVObject = new AVObject("message");
            messageAVObject.put("user", receiver);
            messageAVObject.put("index", index);
            messageAVObject.put("content", content);
            messageAVObject.save();
            sendSuccessfully = true;
        } catch (AVException e) {
            e.printStackTrace();
        }
        return sendSuccessfully;
    }
}
