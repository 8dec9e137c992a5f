/*
 * Holds one conversation's display data as plain public fields, filled from a users row.
 */
package app.callbacks.core.chat;

/**
 * One row of the conversation list: the opponent, the last message and its time, and the unread
 * count read from the conversation's own table.
 */
public class Conversation {
    public String uuid;
    public String name;
    public String gender;
    public String country;
    public String time;
    public String message;
    /**
     * The constructor does not set this, so it stays 0 until a caller assigns the count.
     */
    public int unreadCount;

    public Conversation(String uuid, String name, String gender, String country, String time, String message) {
        this.uuid = uuid;
        this.name = name;
        this.gender = gender;
        this.country = country;
        this.time = time;
        this.message = message;
    }
}
