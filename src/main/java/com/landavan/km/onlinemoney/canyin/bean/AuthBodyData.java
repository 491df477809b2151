/*
 * Top node of the menu-management tree: its children are AuthData nodes, and those nest further
 * through AuthData's inner classes. Every level repeats the same fields (id, parentId, menuName,
 * menu and link flags, front name, route and icon), and the accessors only store and return them.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import java.util.List;

/**
 * @Description :  Data的一层 数据--菜单管理
 */
public class AuthBodyData {
    /**
     * Returned by reference and null until set, so callers walking the tree must handle a missing
     * children list.
     */
    private List<AuthData> children;
    private String code;
    /**
     * frontName, frontRoute and icon are typed Object, so they accept any value, and callers must
     * cast what the getters return.
     */
    private Object frontName;
    private Object frontRoute;
    private Object icon;
    private int id;
    private int isLinkRote;
    private int isMenu;
    private String menuName;
    /**
     * Stored as given; nothing here checks it against the id of any node.
     */
    private int parentId;

    public List<AuthData> getChildren() {
        return children;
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

    public void setChildren(List<AuthData> children) {
        this.children = children;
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
}
