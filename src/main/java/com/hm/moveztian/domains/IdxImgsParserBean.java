/*
 * Response listing home-page carousel images, each wrapped in an object with one string field.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * 首页轮播图：data 为图片列表
 */
public class IdxImgsParserBean extends BaseParserBean {
    private List<IdxImgsParserDataBean> data;

    public List<IdxImgsParserDataBean> getData() {
        return data;
    }

    public void setData(List<IdxImgsParserDataBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class; img is an unchecked string and stays null until set.
     */
    public class IdxImgsParserDataBean {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
