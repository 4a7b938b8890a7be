/*
 * Lazily creates one process-wide helper and, on first request, its chat-settings model bound to
 * the application instance, so every caller shares the same settings object.
 */
package com.belvito.entity.HxModule;

import com.belvito.entity.HxModule.model.HXSDKModel;
import com.belvito.entity.JJobApplication;

/**
 * 聊天模块的全局入口, 持有聊天设置
 */
public class DemoHelper {

    private static DemoHelper instance;
    private HXSDKModel model;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public HXSDKModel getModel() {
        if (model == null) {
            model = new HXSDKModel(JJobApplication.getInstance());
        }
        return model;
    }
}
