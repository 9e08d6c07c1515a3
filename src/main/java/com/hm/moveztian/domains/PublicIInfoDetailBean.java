/*
 * Response wrapping the details of a single service account: id, name, icon, description and
 * follow state.
 */
package com.hm.moveztian.domains;

/**
 * 服务号详情
 */
public class PublicIInfoDetailBean extends BaseParserBean {
    private PublicIInfoDetailDataBean data;

    public PublicIInfoDetailDataBean getData() {
        return data;
    }

    public void setData(PublicIInfoDetailDataBean data) {
        this.data = data;
    }

    /**
     * doFollowed 为 0 未关注、1 已关注、2 已关注且不可取消
     */
    public class PublicIInfoDetailDataBean {
        /**
         * Primitive int, so a missing id reads as 0. This class has no equals override, unlike the
         * list item class, so two detail objects for the same id are equal only when they are the
         * same instance.
         */
        private int id;
        private String name;
        private String icon;
        private String content;
        /**
         * Stored as an int with three meaningful values. Nothing limits it to them, and a missing
         * value reads as 0, the same as not followed.
         */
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
    }
}
