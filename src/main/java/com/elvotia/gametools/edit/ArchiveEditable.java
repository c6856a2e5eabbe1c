package com.elvotia.gametools.edit;

/**
 * A list screen that has an edit mode in which its items can be checked and deleted.
 * ManagerView drives MyArchive and ShareArchive through it; GameManage drives itself.
 */
public interface ArchiveEditable {

    /**
     * 进入编辑状态
     */
    void doEdit();

    /**
     * 退出编辑状态
     */
    void quitEdit();

    /**
     * 是否处于编辑状态
     */
    boolean isEditing();

    /**
     * 当前是否可以进入编辑状态 (false when the list is empty or busy)
     */
    boolean selectable();

    /**
     * 全选
     */
    void selectAll();
}
