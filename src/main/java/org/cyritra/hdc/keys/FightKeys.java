package org.cyritra.hdc.keys;

/**
 * 战斗事件的参数。
 */
public class FightKeys extends BaseKeys {
    public static final FightKeys FIGHT_TYPE = new FightKeys("fighttype");
    public static final FightKeys FIGHT_MODE = new FightKeys("fightmode");
    public static final FightKeys FIGHT_MAP = new FightKeys("fightmap");
    public static final FightKeys FIGHT_MUSIC = new FightKeys("fightmusic");
    public static final FightKeys FIGHT_LEVEL = new FightKeys("fightlevel");

    /**
     * Private, so these five constants are the only FightKeys.
     */
    private FightKeys(String key) {
        super(key);
    }
}
