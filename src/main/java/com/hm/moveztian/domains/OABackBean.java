package com.hm.moveztian.domains;

/**
 * OA 认证返回：id 即 OA 的认证 token
 */
public class OABackBean extends BaseParserBean {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
