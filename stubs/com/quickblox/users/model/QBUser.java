// Stand-in for QuickBlox's user model: id, full name, login, password and tags.
package com.quickblox.users.model;

import com.quickblox.core.helper.StringifyArrayList;

import java.io.Serializable;

/**
 * The QuickBlox user also has email, phone and custom data, which this stub lacks.
 */
public class QBUser implements Serializable {

    private Integer id;
    private String fullName;
    private String login;
    private String password;
    private StringifyArrayList<String> tags;

    public QBUser() {
    }

    public QBUser(Integer id) {
        this.id = id;
    }

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    /** A copy of another user (its tags copied too). */
    public QBUser(QBUser other) {
        this.id = other.id;
        this.fullName = other.fullName;
        this.login = other.login;
        this.password = other.password;
        this.tags = other.tags == null ? null : new StringifyArrayList<>(other.tags);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public StringifyArrayList<String> getTags() {
        return tags;
    }

    public void setTags(StringifyArrayList<String> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "QBUser{id=" + id + ", login=" + login + ", fullName=" + fullName + ", tags=" + tags + "}";
    }
}
