package org.cyritra.hdc;

/**
 * 战斗事件：类型、模式、地图、音乐、等级。
 */
public interface IPlayerFight extends IBase {
    IPlayerFight setFightLevel(int fightLevel);

    IPlayerFight setFightMap(String fightMap);

    IPlayerFight setFightMode(String fightMode);

    IPlayerFight setFightMusic(String fightMusic);

    /**
     * Type and level are ints, while mode, map and music are Strings.
     */
    IPlayerFight setFightType(int fightType);
}
