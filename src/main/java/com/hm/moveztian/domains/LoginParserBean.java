/*
 * Holds one login data object on top of BaseParserBean. That object stores a flat set of account
 * fields and, next to several ids, the matching nested objects: AreaBean for area, city and pro,
 * DepartBean for dept, and OrgBean, which itself nests an OrgParent. All nested classes are
 * non-static inner classes, so an OrgParent can only be built through an OrgBean, a
 * LoginDataParserBean and a LoginParserBean, in that chain. Every method is a plain getter or
 * setter with no checks.
 */
package com.hm.moveztian.domains;

/**
 * @description 登录解析实体bean
 */

public class LoginParserBean extends BaseParserBean {
    /**
     * Null until setData is called, so callers reading nested fields need a null check at each
     * level.
     */
    private LoginDataParserBean data;

    public LoginDataParserBean getData() {
        return data;
    }

    public void setData(LoginDataParserBean data) {
        this.data = data;
    }

    /**
     * Ids appear twice: once as a plain field (areaId, cityId, proId, deptId, orgId) and once
     * inside the nested object. Each setter writes one field only and never syncs the pair.
     */
    public class LoginDataParserBean {
        private String account;
        private String appid;
        /**
         * The same AreaBean type is used for area, city and pro; each is a separate reference and
         * may be null on its own.
         */
        private AreaBean area;
        /**
         * areaId, cityId and proId are ints that pair with the int id inside AreaBean. For
         * example, setArea with an AreaBean whose id is 5 leaves getAreaId() at 0 until
         * setAreaId(5) is also called.
         */
        private int areaId;
        private int authState;
        /**
         * birthday, createTime, joinDate and lastLoginTime are longs that default to 0 when unset;
         * no unit is stated or converted here.
         */
        private long birthday;
        private AreaBean city;
        private int cityId;
        private long createTime;
        private DepartBean dept;
        /**
         * deptId and orgId are Strings, matching the String ids of DepartBean and OrgBean, while
         * the area ids are ints; compare the Strings with equals, not ==.
         */
        private String deptId;
        private String empId;
        private String fullName;
        private String headImg;
        /**
         * This id is an int, unlike the String ids of the department and organisation objects.
         */
        private int id;
        private String idCardNo;
        private String imId;
        private long joinDate;
        private long lastLoginTime;
        private int level;
        private String nickName;
        private OrgBean org;
        private String orgId;
        private int platform;
        private AreaBean pro;
        private int proId;
        /**
         * pswd, salt and token are stored and returned exactly as given; the class neither
         * transforms nor clears them.
         */
        private String pswd;
        private String salt;
        /**
         * status, type, level, platform and authState are ints that default to 0; no value is
         * given a meaning here.
         */
        private int status;
        private String token;
        private int type;

        public String getAccount() {
            return account;
        }

        public String getAppid() {
            return appid;
        }

        public AreaBean getArea() {
            return area;
        }

        public int getAreaId() {
            return areaId;
        }

        public int getAuthState() {
            return authState;
        }

        public long getBirthday() {
            return birthday;
        }

        public AreaBean getCity() {
            return city;
        }

        public int getCityId() {
            return cityId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public DepartBean getDept() {
            return dept;
        }

        public String getDeptId() {
            return deptId;
        }

        public String getEmpId() {
            return empId;
        }

        public String getFullName() {
            return fullName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public int getId() {
            return id;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public String getImId() {
            return imId;
        }

        public long getJoinDate() {
            return joinDate;
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public int getLevel() {
            return level;
        }

        public String getNickName() {
            return nickName;
        }

        public OrgBean getOrg() {
            return org;
        }

        public String getOrgId() {
            return orgId;
        }

        public int getPlatform() {
            return platform;
        }

        public AreaBean getPro() {
            return pro;
        }

        public int getProId() {
            return proId;
        }

        public String getPswd() {
            return pswd;
        }

        public String getSalt() {
            return salt;
        }

        public int getStatus() {
            return status;
        }

        public String getToken() {
            return token;
        }

        public int getType() {
            return type;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        /**
         * Replaces only the area reference and leaves areaId untouched.
         */
        public void setArea(AreaBean area) {
            this.area = area;
        }

        /**
         * Changes only the int id; the area object keeps its own id.
         */
        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public void setAuthState(int authState) {
            this.authState = authState;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setCity(AreaBean city) {
            this.city = city;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDept(DepartBean dept) {
            this.dept = dept;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public void setEmpId(String empId) {
            this.empId = empId;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIdCardNo(String idCardNo) {
            this.idCardNo = idCardNo;
        }

        public void setImId(String imId) {
            this.imId = imId;
        }

        public void setJoinDate(long joinDate) {
            this.joinDate = joinDate;
        }

        public void setLastLoginTime(long lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOrg(OrgBean org) {
            this.org = org;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public void setPro(AreaBean pro) {
            this.pro = pro;
        }

        public void setProId(int proId) {
            this.proId = proId;
        }

        public void setPswd(String pswd) {
            this.pswd = pswd;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Shared shape for the area, city and pro references. The class stores lvl and cityCode
         * but does not check them against which reference holds the object.
         */
        public class AreaBean {
            private String cityCode;
            /**
             * An int id, the counterpart of areaId, cityId or proId depending on which reference
             * holds this object.
             */
            private int id;
            private int lvl;
            private String name;

            public String getCityCode() {
                return cityCode;
            }

            public int getId() {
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

            public void setId(int id) {
                this.id = id;
            }

            public void setLvl(int lvl) {
                this.lvl = lvl;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Has the same fields as OrgBean except parent; parentId is a String and no object for the
         * parent is held here.
         */
        public class DepartBean {
            private String addr;
            private String headImg;
            private String id;
            private int level;
            private String name;
            /**
             * Only an id string is kept and no parent object, so this class alone cannot walk up
             * the hierarchy.
             */
            private String parentId;
            private String tel;
            private int type;

            public String getAddr() {
                return addr;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getId() {
                return id;
            }

            public int getLevel() {
                return level;
            }

            public String getName() {
                return name;
            }

            public String getParentId() {
                return parentId;
            }

            public String getTel() {
                return tel;
            }

            public int getType() {
                return type;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Like DepartBean, but also holds the parent as an OrgParent object next to parentId; the
         * two are set separately and may disagree.
         */
        public class OrgBean {
            private String addr;
            private String headImg;
            private String id;
            private int level;
            private String name;
            /**
             * May be null while parentId is set, or the reverse, because setParent does not update
             * parentId.
             */
            private OrgParent parent;
            private String parentId;
            private String tel;
            private int type;

            public String getAddr() {
                return addr;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getId() {
                return id;
            }

            public int getLevel() {
                return level;
            }

            public String getName() {
                return name;
            }

            public OrgParent getParent() {
                return parent;
            }

            public String getParentId() {
                return parentId;
            }

            public String getTel() {
                return tel;
            }

            public int getType() {
                return type;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setParent(OrgParent parent) {
                this.parent = parent;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * A smaller shape than OrgBean, with sort, state and leave instead of headImg, level
             * and a further parent, so the chain stops after one level.
             */
            public class OrgParent {
                private String addr;
                private String id;
                /**
                 * An int named leave, separate from OrgBean's level; the class gives it no
                 * meaning.
                 */
                private int leave;
                private String name;
                /**
                 * sort and state are ints that default to 0 when unset.
                 */
                private int sort;
                private int state;
                private String tel;
                private int type;

                public String getAddr() {
                    return addr;
                }

                public String getId() {
                    return id;
                }

                public int getLeave() {
                    return leave;
                }

                public String getName() {
                    return name;
                }

                public int getSort() {
                    return sort;
                }

                public int getState() {
                    return state;
                }

                public String getTel() {
                    return tel;
                }

                public int getType() {
                    return type;
                }

                public void setAddr(String addr) {
                    this.addr = addr;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setLeave(int leave) {
                    this.leave = leave;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setSort(int sort) {
                    this.sort = sort;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public void setTel(String tel) {
                    this.tel = tel;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }
    }
}
