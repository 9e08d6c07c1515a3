/*
 * One contact record whose six strings are fixed by the constructor and read through getters; with
 * no setters, it can't be changed after construction.
 */
package com.hm.moveztian.domains;

/**
 * 写入系统通讯录的联系人
 */
public class ContactEntity {
    private String name;
    private String number;
    private String id;
    private String email;
    private String qq;
    private String descripe;

    /**
     * Stores each argument as given, with no null or format checks. All six are strings, so
     * passing two of them in the wrong order, such as number and id, still compiles.
     */
    public ContactEntity(String name, String number, String id, String email, String qq, String descripe) {
        this.name = name;
        this.number = number;
        this.id = id;
        this.email = email;
        this.qq = qq;
        this.descripe = descripe;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getQq() {
        return qq;
    }

    public String getDescripe() {
        return descripe;
    }
}
