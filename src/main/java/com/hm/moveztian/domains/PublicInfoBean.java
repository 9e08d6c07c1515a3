/*
 * Serializable response listing service accounts. The list starts empty, and its items compare
 * equal by id alone. List operations such as contains, indexOf and remove therefore match an item
 * even when its other fields differ.
 */
package com.hm.moveztian.domains;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务号列表，data 预先创建为空列表
 */
public class PublicInfoBean extends BaseParserBean implements Serializable {
    /**
     * Non-null on a fresh instance; setData can still set it to null.
     */
    private List<PublicInfoDataBean> data = new ArrayList<>();

    public List<PublicInfoDataBean> getData() {
        return data;
    }

    public void setData(List<PublicInfoDataBean> data) {
        this.data = data;
    }

    /**
     * 服务号；doFollowed 为 0 未关注、1 已关注、2 已关注且不可取消
     */
    public class PublicInfoDataBean implements Serializable {
        private int id;
        private String name;
        private String icon;
        private String content;
        private int doFollowed;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getDoFollowed() {
            return doFollowed;
        }

        public void setDoFollowed(int doFollowed) {
            this.doFollowed = doFollowed;
        }

        /**
         * 按 id 判断相等，分页合并时用来替换已有的条目
         */
        @Override
        public boolean equals(Object obj) {
            // instanceof is false for null, so equals(null) returns false without a separate null
            // check.
            if (!(obj instanceof PublicInfoDataBean)) {
                return false;
            }
            // Only id counts. For example, items with id 5 named A and B are equal, so
            // list.indexOf(B) finds A.
            return id == ((PublicInfoDataBean) obj).getId();
        }

        @Override
        public int hashCode() {
            // Returns the id itself, so equal items share a hash code, as HashSet and HashMap
            // require.
            return id;
        }
    }
}
