/*
 * Singleton that holds a list of image URLs and a selected index so screens can share them. The
 * constructor registers a system-exit listener, and its destroy only clears the static instance.
 * After that, the next getInstance creates an empty manager and registers another listener. The
 * list is kept by reference and stays null until setPhotoUrls is called.
 */
package com.obmelin.ui.manager;

import com.obmelin.constants.EventConstant;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;

import java.util.List;

/**
 * 查看游戏详细信息的界面使用的数据
 * 
 */
public class GameInfoManager {

    /**
     * 定义为单例模式
     */
    private static GameInfoManager gameInfoManager;

    /**
     * 需要显示的图片Urls
     */
    private List<String> photoUrls;

    /**
     * 点击进到大图页面时候，在小图列表中的位置
     */
    private int photoPosition;

    private GameInfoManager() {
        UiEventManager uiEventManger = UiEventManager.getInstance();
        UiEvent eue = new UiEvent(EventConstant.CATEGORY_SYSTEM, EventConstant.SYSTEM_ACTION_EXIT);
        uiEventManger.registerUiEventListener(eue, new UiEventListener() {
            public void onUiEvent(UiEvent uiEvent) {
                destroy();
            }
        });
    }

    public static synchronized GameInfoManager getInstance() {
        if (gameInfoManager == null) {
            gameInfoManager = new GameInfoManager();
        }
        return gameInfoManager;
    }

    private void destroy() {
        gameInfoManager = null;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public int getPhotoPosition() {
        return photoPosition;
    }

    /**
     * No check against the list size is made here, so readers must bound the index themselves.
     */
    public void setPhotoPosition(int photoPosition) {
        this.photoPosition = photoPosition;
    }

}
