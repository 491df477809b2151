/*
 * Second level of the menu tree below AuthBodyData, with three more levels nested as static inner
 * classes: ChildrenBeanX, then ChildrenBean, then ChildrenBeanM, whose children are an untyped
 * List<?>. Each level repeats the same node fields, and going down the tree frontName, frontRoute
 * and icon narrow from Object to String. A node's parentId is a plain stored int, separate from
 * the nesting that the children lists express, and no method here walks or links the levels.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

/**
 * @Description : parent 的children
 */
public class AuthData {

    /**
     * Child nodes of type ChildrenBeanX, returned by reference; null until set.
     */
    private List<ChildrenBeanX> children;

    private String code;

    /**
     * Kept as Object at this level, so callers cast the values they read; the deeper levels use
     * String for them.
     */
    private Object frontName;

    private Object frontRoute;

    private Object icon;

    /**
     * id and parentId are ints stored as given; nothing here checks that a child's parentId
     * matches the id of its enclosing node.
     */
    private int id;

    /**
     * isLinkRote and isMenu are plain ints with no range check; their meaning is left to the code
     * that reads them.
     */
    private int isLinkRote;

    private int isMenu;

    private String menuName;

    private int parentId;

    public List<ChildrenBeanX> getChildren() {
        return children;
    }

    public String getCode() {
        return code;
    }

    public Object getFrontName() {
        return frontName;
    }

    public Object getFrontRoute() {
        return frontRoute;
    }

    public Object getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getIsLinkRote() {
        return isLinkRote;
    }

    public int getIsMenu() {
        return isMenu;
    }

    public String getMenuName() {
        return menuName;
    }

    public int getParentId() {
        return parentId;
    }

    public void setChildren(List<ChildrenBeanX> children) {
        this.children = children;
    }

    public void setCode(String code) {
    }

    public void setFrontName(Object frontName) {
        this.frontName = frontName;
    }

    public void setFrontRoute(Object frontRoute) {
        this.frontRoute = frontRoute;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLinkRote(int isLinkRote) {
        this.isLinkRote = isLinkRote;
    }

    public void setIsMenu(int isMenu) {
        this.isMenu = isMenu;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Third level of the menu tree. Here frontName and frontRoute are String while icon stays
     * Object, and children are ChildrenBean nodes.
     */
    public static class ChildrenBeanX {


        private List<ChildrenBean> children;

        private String code;

        /**
         * Typed String at this level, unlike the Object fields one level up, so a value arriving
         * as another type cannot be stored here.
         */
        private String frontName;

        private String frontRoute;

        private Object icon;

        private int id;

        private int isLinkRote;

        private int isMenu;

        private String menuName;

        /**
         * Stored as given, with the same lack of linking to the parent node's id as at the other
         * levels.
         */
        private int parentId;

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public String getCode() {
            return code;
        }

        public String getFrontName() {
            return frontName;
        }

        public String getFrontRoute() {
            return frontRoute;
        }

        public Object getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public int getIsLinkRote() {
            return isLinkRote;
        }

        public int getIsMenu() {
            return isMenu;
        }

        public String getMenuName() {
            return menuName;
        }

        public int getParentId() {
            return parentId;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public void setCode(String code) {
        }

        public void setFrontName(String frontName) {
            this.frontName = frontName;
        }

        public void setFrontRoute(String frontRoute) {
            this.frontRoute = frontRoute;
        }

        public void setIcon(Object icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsLinkRote(int isLinkRote) {
            this.isLinkRote = isLinkRote;
        }

        public void setIsMenu(int isMenu) {
            this.isMenu = isMenu;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        /**
         * Fourth level of the menu tree. Every text field, icon included, is a String here, and
         * its children are ChildrenBeanM nodes.
         */
        public static class ChildrenBean {


            private List<ChildrenBeanM> children;

            private String code;

            private String frontName;

            private String frontRoute;

            private String icon;

            private int id;

            private int isLinkRote;

            private int isMenu;

            private String menuName;

            /**
             * Stored as given; as at the other levels, nothing compares it with the enclosing
             * node's id.
             */
            private int parentId;

            public List<ChildrenBeanM> getChildren() {
                return children;
            }

            public String getCode() {
                return code;
            }

            public String getFrontName() {
                return frontName;
            }

            public String getFrontRoute() {
                return frontRoute;
            }

            public String getIcon() {
                return icon;
            }

            public int getId() {
                return id;
            }

            public int getIsLinkRote() {
                return isLinkRote;
            }

            public int getIsMenu() {
                return isMenu;
            }

            public String getMenuName() {
                return menuName;
            }

            public int getParentId() {
                return parentId;
            }

            public void setChildren(List<ChildrenBeanM> children) {
                this.children = children;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setFrontName(String frontName) {
                this.frontName = frontName;
            }

            public void setFrontRoute(String frontRoute) {
                this.frontRoute = frontRoute;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIsLinkRote(int isLinkRote) {
                this.isLinkRote = isLinkRote;
            }

            public void setIsMenu(int isMenu) {
                this.isMenu = isMenu;
            }

            public void setMenuName(String menuName) {
                this.menuName = menuName;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            /**
             * Fifth and deepest typed level. children is declared List<?>, so any nodes below this
             * one come back untyped and must be cast by the caller.
             */
            public static class ChildrenBeanM {

                /**
                 * The wildcard type accepts a list of any element type; reading from it yields
                 * Object.
                 */
                private List<?> children;

                private String code;

                private String frontName;

                private String frontRoute;

                private String icon;

                private int id;

                private int isLinkRote;

                private int isMenu;

                private String menuName;

                private int parentId;

                public List<?> getChildren() {
                    return children;
                }

                public String getFrontName() {
                    return frontName;
                }

                public String getFrontRoute() {
                    return frontRoute;
                }

                public String getIcon() {
                    return icon;
                }

                public int getId() {
                    return id;
                }

                public int getIsLinkRote() {
                    return isLinkRote;
                }

                public int getIsMenu() {
                    return isMenu;
                }

                public String getMenuName() {
                    return menuName;
                }

                public int getParentId() {
                    return parentId;
                }

                public void setChildren(List<?> children) {
                    this.children = children;
                }

                public void setFrontName(String frontName) {
                    this.frontName = frontName;
                }

                public void setFrontRoute(String frontRoute) {
                    this.frontRoute = frontRoute;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setIsLinkRote(int isLinkRote) {
                    this.isLinkRote = isLinkRote;
                }

                public void setIsMenu(int isMenu) {
                    this.isMenu = isMenu;
                }

                public void setMenuName(String menuName) {
                    this.menuName = menuName;
                }

                public void setParentId(int parentId) {
                    this.parentId = parentId;
                }
            }
        }
    }
}
