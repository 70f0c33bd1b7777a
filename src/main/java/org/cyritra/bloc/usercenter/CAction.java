package org.cyritra.bloc.usercenter;

public enum  CAction {
    NORMAL, // 普通事件
    /**
     * 主动向服务器 尝试  更新用户属性数据
     */
    GAME_TRY_UPLOAD_ATTR,
    /**
     * 主动向服务器 尝试  更新推送token
     */
    GAME_TRY_UPLOAD_TOKEN,

    /**
     * 主动向服务器 上报匹配行为
     */
    GAME_TRY_UPLOAD_MATCH,

    /**
     * 主动向服务器 尝试获取推送消息
     */
    GAME_TRY_OBTAIN_MESSAGE,

    GAME_TRY_INIT_LIVE,

    GAME_TRY_FETCH_ACTSTATE;

    // id 从 2015 开始，按声明顺序递增
    public int id(){
        // The ids depend on declaration order, so inserting or reordering constants changes the id
        // of every later action.
        return 2015 + ordinal();
    }

    public static CAction fromId(int id){
        CAction[] aTypes = values();
        // Returns null for any id outside 2015..2014+values().length, so the caller has to handle
        // an unknown action.
        return id >= 2015 && id < 2015 + aTypes.length ? aTypes[id - 2015] : null;
    }

}
