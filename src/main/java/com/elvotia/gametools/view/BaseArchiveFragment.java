package com.elvotia.gametools.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.kymjs.aframe.ui.BindView;

/**
 * Base of the Manage tab's pages. onCreateView runs createView, binds the @BindView fields the
 * way KJFrame's BaseActivity does (found by id; click = true sends the view's clicks to
 * onWidgetClick), then runs initData and initWidget. It runs again each time the view is recreated.
 */
public abstract class BaseArchiveFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        bindViews(view);
        initData();
        initWidget(view);
        return view;
    }

    /**
     * 创建界面
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    /**
     * 初始化数据, 在控件绑定之后调用
     */
    protected void initData() {
    }

    /**
     * 初始化控件, 在initData之后调用
     */
    protected void initWidget(View view) {
    }

    /**
     * 控件点击事件
     */
    protected void onWidgetClick(View view) {
    }

    @Override
    public void onClick(View view) {
        onWidgetClick(view);
    }

    private void bindViews(View root) {
        for (Class<?> clazz = getClass(); clazz != null && clazz != BaseArchiveFragment.class;
                clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView != null) {
                    View view = root.findViewById(bindView.id());
                    try {
                        field.setAccessible(true);
                        field.set(this, view);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("绑定控件失败: " + field.getName(), e);
                    }
                    if (bindView.click() && view != null) {
                        view.setOnClickListener(this);
                    }
                }
            }
        }
    }
}
