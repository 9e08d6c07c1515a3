/*
 * Response holding a company organisation tree as three fixed levels of nested inner classes. Each
 * node repeats the same four fields: code, parent code, name and level. The first two levels also
 * hold a children list typed to the next level down. The third level has no list, so the tree
 * can't grow deeper than three. For example, reading the first leaf's name takes
 * getData().get(0).getChildren().get(0).getChildren().get(0).getName().
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * 企业通讯录组织树：三级，level 依次为 1、2、3
 */
public class OrgContactParserBean extends BaseParserBean {
    private List<OrgContactDataParserBean> data;

    public List<OrgContactDataParserBean> getData() {
        return data;
    }

    public void setData(List<OrgContactDataParserBean> data) {
        this.data = data;
    }

    /**
     * Top-level node. Its children list is null until set, so walking the tree needs a null check
     * at each level.
     */
    public class OrgContactDataParserBean {
        private String code;
        private String parentCode;
        private String name;
        /**
         * level is a plain int stored as received, not derived from the nesting. Nothing checks
         * that a node's level value matches its position in the tree.
         */
        private int level;
        private List<OrgContactSecondParserBean> children;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public List<OrgContactSecondParserBean> getChildren() {
            return children;
        }

        public void setChildren(List<OrgContactSecondParserBean> children) {
            this.children = children;
        }

        /**
         * Second-level node nested inside the first-level class. Constructing one needs an
         * enclosing first-level node, which in turn needs an OrgContactParserBean.
         */
        public class OrgContactSecondParserBean {
            private String code;
            private String parentCode;
            private String name;
            private int level;
            /**
             * Typed to the third-level class, so a node placed here can't hold children of its
             * own.
             */
            private List<OrgContactThirdParserBean> children;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getParentCode() {
                return parentCode;
            }

            public void setParentCode(String parentCode) {
                this.parentCode = parentCode;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public List<OrgContactThirdParserBean> getChildren() {
                return children;
            }

            public void setChildren(List<OrgContactThirdParserBean> children) {
                this.children = children;
            }

            /**
             * Leaf level: the same four fields and no children list. Any deeper level would need
             * another inner class nested here.
             */
            public class OrgContactThirdParserBean {
                private String code;
                private String parentCode;
                private String name;
                private int level;

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getParentCode() {
                    return parentCode;
                }

                public void setParentCode(String parentCode) {
                    this.parentCode = parentCode;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }
            }
        }
    }
}
