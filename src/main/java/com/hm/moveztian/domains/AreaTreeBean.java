/*
 * Holds a region tree parsed from a response, four levels deep: a root data node holds provinces,
 * each province holds cities, and each city holds areas. Every level carries a cityCode, an id, a
 * lvl and a name. Provinces and cities also store a parentId, and every level except the area leaf
 * has a children list. The nested classes are non-static inner classes, so each instance must be
 * created through an instance of the class that encloses it. The response code, msg and text come
 * from BaseParserBean.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * The response envelope. Its single data field is the root of the tree, and that root stays null
 * until setData is called.
 */
public class AreaTreeBean extends BaseParserBean {

    // ========================================================================
    // Inner classes
    // ========================================================================
    public class AreaTreeDataBean {
        /**
         * Has no default value, so getChildren returns null until a list is set.
         */
        private List<ProvinceBean> children;
        private String cityCode;
        private long id;
        /**
         * lvl is stored exactly as given. Nothing here checks it against the node's actual depth
         * in the tree.
         */
        private int lvl;
        private String name;

        public List<ProvinceBean> getChildren() {
            return children;
        }

        public String getCityCode() {
            return cityCode;
        }

        public long getId() {
            return id;
        }

        public int getLvl() {
            return lvl;
        }

        public String getName() {
            return name;
        }

        public void setChildren(List<ProvinceBean> children) {
            this.children = children;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLvl(int lvl) {
            this.lvl = lvl;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Second level of the tree. As an inner class, a ProvinceBean keeps a reference to the
         * AreaTreeDataBean instance that created it.
         */
        public class ProvinceBean {
            private List<CityBean> children;
            private String cityCode;
            private long id;
            private int lvl;
            private String name;
            /**
             * parentId is a plain stored value. It is not filled from, or checked against, the id
             * of the enclosing node.
             */
            private long parentId;

            public List<CityBean> getChildren() {
                return children;
            }

            public String getCityCode() {
                return cityCode;
            }

            public long getId() {
                return id;
            }

            public int getLvl() {
                return lvl;
            }

            public String getName() {
                return name;
            }

            public long getParentId() {
                return parentId;
            }

            public void setChildren(List<CityBean> children) {
                this.children = children;
            }

            public void setCityCode(String cityCode) {
                this.cityCode = cityCode;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setLvl(int lvl) {
                this.lvl = lvl;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setParentId(long parentId) {
                this.parentId = parentId;
            }

            /**
             * Third level. Its children are AreaBean leaves, and creating a CityBean needs an
             * enclosing ProvinceBean instance.
             */
            public class CityBean {
                private List<AreaBean> children;
                private String cityCode;
                private long id;
                private int lvl;
                private String name;
                private long parentId;

                public List<AreaBean> getChildren() {
                    return children;
                }

                public String getCityCode() {
                    return cityCode;
                }

                public long getId() {
                    return id;
                }

                public int getLvl() {
                    return lvl;
                }

                public String getName() {
                    return name;
                }

                public long getParentId() {
                    return parentId;
                }

                public void setChildren(List<AreaBean> children) {
                    this.children = children;
                }

                public void setCityCode(String cityCode) {
                    this.cityCode = cityCode;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public void setLvl(int lvl) {
                    this.lvl = lvl;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setParentId(long parentId) {
                    this.parentId = parentId;
                }

                /**
                 * Leaf level of the tree. It has no children list and no parentId field, unlike
                 * the two levels above it.
                 */
                public class AreaBean {
                    private String cityCode;
                    private long id;
                    private int lvl;
                    private String name;

                    public String getCityCode() {
                        return cityCode;
                    }

                    public long getId() {
                        return id;
                    }

                    public int getLvl() {
                        return lvl;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setCityCode(String cityCode) {
                        this.cityCode = cityCode;
                    }

                    public void setId(long id) {
                        this.id = id;
                    }

                    public void setLvl(int lvl) {
                        this.lvl = lvl;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }
            }
        }
    }


    // ========================================================================
    // Instance Variables
    // ========================================================================
    private AreaTreeDataBean data;


    // ========================================================================
    // Getter & Setter
    // ========================================================================
    public AreaTreeDataBean getData() {
        // Returns null when no data has been set, since the field has no initial value.
        return data;
    }

    public void setData(AreaTreeDataBean data) {
        this.data = data;
    }

}
